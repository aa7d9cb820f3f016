/*
 * Wraps the app's HTTP API as suspend functions that build JSON bodies or query paths and send
 * them through one shared OkHttp client. Replies come back as JSONObject, a Boolean, or decoded
 * config and TURN data. Every endpoint method funnels into get, post or delete. Each of those
 * picks a bearer token (an explicit argument, otherwise the stored device UUID), adds the session
 * token header, and awaits the call. Each then checks a 401 or 410 reply for a session-dead error
 * code before throwing a generic HttpException. The AuthManager flows are read when each request
 * is built, never cached.
 */
package app.api

import ru.gildor.coroutines.okhttp.await
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.settings.AppSettings
import com.prilevel.android.core.auth.RemoteConfigData
import com.prilevel.android.core.auth.TurnCredentials
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import okhttp3.CertificatePinner
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

object ApiClient {

    // A setting, so runs and tests can point it at a server on this machine.
    private val BASE_URL: String get() = System.getProperty("prilevel.api.url", "https://api.service.example")

    @OptIn(ExperimentalSerializationApi::class)
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        encodeDefaults = true
        coerceInputValues = true
    }

    /**
     * One client serves every request, so connections are pooled. The pinner accepts a TLS chain
     * for api.service.example if either pin matches. Hosts not listed, such as a local server set
     * through the base URL property, are not pinned.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .certificatePinner(
            CertificatePinner.Builder()
                .add("api.service.example", "sha256/y7xVm0TVJNahMr2sZydE2jQH8SquXV9yLF9seROHHHU=")
                .add("api.service.example", "sha256/C5+lpZ7tcVwmwQIMcRtPbsQtWLABXhQzejna0wHFr8M=")
                .build()
        )
        .build()

    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    // Sends X-Session-Token header when a session token is available.
    private fun Request.Builder.addSessionHeader() {
        // Read at the moment the request is built; an empty string means no session, and the
        // header is left out.
        val token = AuthManager.sessionTokenFlow.value
        if (token.isNotEmpty()) addHeader("X-Session-Token", token)
    }

    // ── Phone OTP auth ───────────────────────────────────────────────────────

    // POST /api/auth/request-otp
    suspend fun requestOtp(phone: String, purpose: String): JSONObject =
        post("/api/auth/request-otp", JSONObject().apply {
            // token = null makes post fall back to the stored device UUID, so OTP requests still
            // carry a bearer header when one exists.
            put("phone", phone)
            put("purpose", purpose)
        }, token = null)

    // ── Config ───────────────────────────────────────────────────────────────

    suspend fun getRemoteConfig(): RemoteConfigData =
        json.decodeFromString(RemoteConfigData.serializer(), get("/api/config"))

    // POST /api/help/end — sent with Bearer deviceUuid + X-Session-Token
    suspend fun endHelp(roomCode: String, reason: String? = null): JSONObject =
        post("/api/help/end", JSONObject().apply {
            put("roomCode", roomCode)
            // A null reason leaves the key out entirely rather than sending a JSON null.
            if (reason != null) put("reason", reason)
        }, token = "USE_DEFAULT")

    // POST /api/help/end without a reason: the server tells a decline, a cancel and an end apart.
    suspend fun endHelpForRoom(roomCode: String): JSONObject = endHelp(roomCode)

    // ── TURN credentials ─────────────────────────────────────────────────

    // GET /api/turn-credentials — roomCode is appended as a query parameter when present.
    suspend fun getTurnCredentials(roomCode: String? = null): TurnCredentials {
        // Null and empty both give the bare path. Otherwise the code is form-encoded, so "AB 12"
        // is sent as roomCode=AB+12.
        val path = if (roomCode.isNullOrEmpty()) "/api/turn-credentials"
                   else "/api/turn-credentials?roomCode=${URLEncoder.encode(roomCode, "UTF-8")}"
        return json.decodeFromString(TurnCredentials.serializer(), get(path))
    }

    // ── Help status ──────────────────────────────────────────────────────

    // GET /api/help/status — room code is sent in the X-Room-Code header.
    suspend fun getHelpStatus(roomCode: String): JSONObject {
        val body = get("/api/help/status", extraHeaders = mapOf("X-Room-Code" to roomCode))
        // A reply that isn't a JSON object gives an empty JSONObject; HTTP failures and session
        // expiry still throw from get.
        return try { JSONObject(body) } catch (_: Exception) { JSONObject() }
    }

    // ── Fallback help flow ────────────────────────────────────────────────────

    // GET /api/help/pending
    suspend fun getPendingHelp(): JSONObject {
        val body = get("/api/help/pending")
        return try { JSONObject(body) } catch (_: Exception) { JSONObject() }
    }

    // GET /api/pairing/pending
    suspend fun getPendingPairing(): JSONObject {
        val body = get("/api/pairing/pending")
        return try { JSONObject(body) } catch (_: Exception) { JSONObject() }
    }

    // POST /api/pairing/request — asks the account with this phone to be the caller's helper (answered
    // with POST /api/pairing/respond); 404 for a number with no account, 409 for a link or invite that exists.
    suspend fun requestPairing(phone: String, relationship: String, trustLevel: String): JSONObject =
        post("/api/pairing/request", JSONObject().apply {
            put("phone", phone)
            put("relationship", relationship)
            put("trustLevel", trustLevel)
        }, token = "USE_DEFAULT")

    // ── Subscription verification ─────────────────────────────────────────────

    // POST /api/subscription/verify — sends a Google Play purchase for server-side verification.
    suspend fun verifyGooglePurchase(
        productId: String,
        receipt: String,
        transactionId: String?,
        beneficiaryPhone: String?
    ): JSONObject =
        post("/api/subscription/verify", JSONObject().apply {
            put("platform", "google")
            put("productId", productId)
            put("receipt", receipt)
            if (transactionId != null) put("transactionId", transactionId)
            if (!beneficiaryPhone.isNullOrEmpty()) put("beneficiaryPhone", beneficiaryPhone)
        }, token = "USE_DEFAULT")

    // GET /api/subscription/status — isSubscribed flag.
    suspend fun getSubscriptionStatus(): Boolean {
        val body = get("/api/subscription/status")
        return try {
            // A missing key, a non-JSON body or a parse error all yield false, so callers see
            // unsubscribed; a non-success status still throws from get.
            JSONObject(body).optBoolean("subscribed", false)
        } catch (_: Exception) { false }
    }

    // ── Family ────────────────────────────────────────────────────────────────

    // GET /api/family
    suspend fun getFamily(): JSONObject {
        val body = get("/api/family")
        return try { JSONObject(body) } catch (_: Exception) { JSONObject() }
    }

    // ── Log upload ────────────────────────────────────────────────────────────

    suspend fun uploadLogs(logs: JSONObject) {
        // Returns without any request when AppSettings says now is not the time.
        if (!AppSettings.shouldUploadNow()) return
        // With no stored device UUID the literal "anonymous" is sent as the bearer token.
        val token = AuthManager.deviceUuidFlow.value.ifEmpty { "anonymous" }
        post("/api/logs", logs, token = token)
    }

    // ── Logout ───────────────────────────────────────────────────────────────

    suspend fun logout(token: String) {
        // Any failure from post, including HttpException and SessionExpiredException, is
        // discarded, so logout does not throw from the request.
        runCatching {
            post("/api/auth/logout", JSONObject(), token = token)
        }
    }

    suspend fun removeFamilyMember(id: Int) {
        // A null token here means the stored device UUID is used as the bearer, if one is stored.
        delete("/api/family/$id", token = null)
    }

    internal suspend fun delete(path: String, token: String?) {
        // An explicit token wins; otherwise the device UUID is used, and an empty UUID means no
        // Authorization header at all.
        val effectiveToken = token ?: AuthManager.deviceUuidFlow.value.takeIf { it.isNotEmpty() }
        val requestBuilder = Request.Builder()
            .url("$BASE_URL$path")
            .delete()
        if (effectiveToken != null) requestBuilder.addHeader("Authorization", "Bearer $effectiveToken")
        requestBuilder.addSessionHeader()

        val response = httpClient.newCall(requestBuilder.build()).await()
        // The body is read before the status checks so isSessionExpired can inspect it; a missing
        // body becomes an empty string.
        val body = response.body?.string() ?: ""
        if (response.isSessionExpired(body)) throw SessionExpiredException
        if (!response.isSuccessful) {
            AppLogger.log(LogLevel.ERROR, LogCategory.NETWORK, "HTTP DELETE failed", mapOf("path" to path, "status" to response.code))
            throw HttpException(response.code)
        }
    }

    // ── HTTP helpers ─────────────────────────────────────────────────────────

    private suspend fun get(path: String, token: String? = null, extraHeaders: Map<String, String> = emptyMap()): String {
        val effectiveToken = token ?: AuthManager.deviceUuidFlow.value.takeIf { it.isNotEmpty() }
        val requestBuilder = Request.Builder()
            .url("$BASE_URL$path")
            .get()
        if (effectiveToken != null) requestBuilder.addHeader("Authorization", "Bearer $effectiveToken")
        requestBuilder.addSessionHeader()
        // Added after the standard headers with addHeader, which appends rather than replaces.
        extraHeaders.forEach { (k, v) -> requestBuilder.addHeader(k, v) }

        val response = httpClient.newCall(requestBuilder.build()).await()
        val responseBody = response.body?.string() ?: ""
        if (response.isSessionExpired(responseBody)) throw SessionExpiredException
        if (!response.isSuccessful) {
            AppLogger.log(LogLevel.ERROR, LogCategory.NETWORK, "HTTP GET failed", mapOf("path" to path, "status" to response.code))
            throw HttpException(response.code)
        }
        return responseBody
    }

    // Returns true when a 401/410 response carries one of the session-dead error codes
    // in its body. If a session token is held, listeners are notified on the main dispatcher.
    private suspend fun Response.isSessionExpired(body: String): Boolean {
        // Any other status never counts as expiry, even if the body carries one of the listed
        // error codes.
        if (code != 401 && code != 410) return false
        // A body that isn't JSON gives an empty code, which is not in the list. Example: 401 with
        // {"error":"bad-token"} returns true, while 401 with {"error":"other"} returns false and
        // the caller throws HttpException(401).
        val bodyError = try { JSONObject(body).optString("error", "") } catch (_: Exception) { "" }
        val isSessionDead = bodyError in listOf(
            "session-expired",
            "device-not-found",
            "unauthorized",
            "auth-required",
            "bad-token",
            "role-not-authorized",
            "stop-polling"
        )
        if (!isSessionDead) return false
        // Only signal expiry when there is a session token to clear.
        if (AuthManager.sessionTokenFlow.value.isNotEmpty()) {
            // The emission runs on the main dispatcher. The method still returns true without a
            // session token, so the caller throws SessionExpiredException either way.
            withContext(Dispatchers.Main) { AuthManager.sessionExpiredEvent.emit(Unit) }
        }
        return true
    }

    internal suspend fun post(path: String, body: JSONObject, token: String?): JSONObject {
        // token = "USE_DEFAULT" or null both fall back to the stored deviceUuid
        val effectiveToken = (if (token == "USE_DEFAULT") null else token)
            ?: AuthManager.deviceUuidFlow.value.takeIf { it.isNotEmpty() }
        val requestBuilder = Request.Builder()
            .url("$BASE_URL$path")
            .post(body.toString().toRequestBody(jsonMediaType))
            .addHeader("Content-Type", "application/json")
        if (effectiveToken != null) requestBuilder.addHeader("Authorization", "Bearer $effectiveToken")
        requestBuilder.addSessionHeader()

        val response = httpClient.newCall(requestBuilder.build()).await()
        // Unlike get and delete, a missing body defaults to "{}" so the final parse yields an
        // empty object.
        val responseBody = response.body?.string() ?: "{}"
        if (response.isSessionExpired(responseBody)) throw SessionExpiredException
        if (!response.isSuccessful) {
            AppLogger.log(LogLevel.ERROR, LogCategory.NETWORK, "HTTP POST failed", mapOf("path" to path, "status" to response.code))
            throw HttpException(response.code)
        }
        // A success reply that isn't a JSON object, such as plain text, returns an empty
        // JSONObject instead of throwing.
        return try { JSONObject(responseBody) } catch (_: Exception) { JSONObject() }
    }
}
