/*
 * Keeps this device's account state (registered flag, name, phone, device uuid, session token) in
 * state flows and mirrors it into two SharedPreferences stores. The registered flag goes to
 * plainPrefs, and the other values go to encryptedPrefs. register and restoreAccount fill this
 * state and then send the push token. logout and SessionExpiredJob clear it. Server calls go
 * through ApiClient with the current device uuid.
 */
package app.api

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

// ── Auth Manager ────────────────────────────────────────

internal object AuthManager {

    /**
     * Each state has a public mutable flow that other classes in the package write, plus a
     * read-only view for observers.
     */
    val registeredMutable = MutableStateFlow(false)
    val registered = registeredMutable.asStateFlow()

    val nameMutable = MutableStateFlow("")
    val name = nameMutable.asStateFlow()

    val phoneMutable = MutableStateFlow("")
    val phone = phoneMutable.asStateFlow()

    /**
     * Must be assigned before logout runs, because logout opens three more stores through it; a
     * lateinit read before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var appContext: Context

    val sessionTokenFlow = MutableStateFlow("")

    /**
     * Used when an existing account signs in on this device: it makes no request of its own, and
     * the caller supplies the uuid. A null sessionToken leaves any saved token in place.
     */
    fun restoreAccount(deviceUuid: String, name: String, phone: String, sessionToken: String?) {
        AppLogger.log(LogLevel.INFO, LogCategory.AUTH, "Account restored (login on new device)")

        encryptedPrefs.edit { putString("com.prilevel.device-uuid", deviceUuid) }
        deviceUuidFlow.value = deviceUuid

        nameMutable.value = name
        phoneMutable.value = phone

        encryptedPrefs.edit {
            putString("PCDisplayName", name)
            putString("PCPhoneNumber", phone)
        }

        if (sessionToken != null) {
            sessionTokenFlow.value = sessionToken
            encryptedPrefs.edit { putString("PCSessionToken", sessionToken) }
        }

        plainPrefs.edit { putBoolean("PCRegistered", true) }
        registeredMutable.value = true
        registerCurrentPushToken()
    }

    val deviceUuidFlow = MutableStateFlow("")

    /**
     * Name and phone are stored before the request, so if ApiClient.post throws they stay set
     * while registered stays false. The uuid sent is whatever deviceUuidFlow holds at call time.
     */
    suspend fun register(name: String, phone: String, persona: String) {
        AppLogger.log(LogLevel.INFO, LogCategory.AUTH, "Registration started", mapOf("persona" to persona))

        nameMutable.value = name
        phoneMutable.value = phone

        encryptedPrefs.edit {
            putString("PCDisplayName", name)
            putString("PCPhoneNumber", phone)
        }

        val uuid = deviceUuidFlow.value
        val json = ApiClient.post("/api/auth/register", JSONObject().apply {
            put("uuid", uuid)
            put("name", name)
            put("phone", phone)
            put("persona", persona)
            put("appVersion", "3.14.3")
            put("platform", "android")
        }, uuid)

        // An absent or empty token in the reply is not stored, but the device is still marked
        // registered below.
        val sessionToken = json.optString("sessionToken", "")
        if (sessionToken.isNotEmpty()) {
            sessionTokenFlow.value = sessionToken
            encryptedPrefs.edit { putString("PCSessionToken", sessionToken) }
        }

        plainPrefs.edit { putBoolean("PCRegistered", true) }
        registeredMutable.value = true
        registerCurrentPushToken()
        AppLogger.log(LogLevel.INFO, LogCategory.AUTH, "Registration completed")
    }

    suspend fun updateName(newName: String) {
        // Trims before checking: "  Ann " becomes "Ann". An empty or 51-character result throws
        // IllegalArgumentException before any request.
        val trimmed = newName.trim()
        require(trimmed.isNotEmpty() && trimmed.length <= 50) { "Name must be between 1 and 50 characters." }

        val uuid = deviceUuidFlow.value
        ApiClient.post("/api/auth/update-name", JSONObject().put("name", trimmed), uuid)

        // Local state changes only after the server call returns, so a failed post keeps the old
        // name.
        nameMutable.value = trimmed
        encryptedPrefs.edit { putString("PCDisplayName", trimmed) }
        AppLogger.log(LogLevel.INFO, LogCategory.AUTH, "Name updated")
    }

    /**
     * At UI start: asks the server whether the saved session still holds. A dead one makes
     * ApiClient raise [sessionExpiredEvent]; any other failure (offline) keeps the session.
     */
    suspend fun refreshSession() {
        // Without registration or a token there is nothing to check, so no request is made.
        if (!registeredMutable.value || sessionTokenFlow.value.isEmpty()) return
        try {
            ApiClient.getFamily()
        } catch (e: Exception) {
            AppLogger.log(LogLevel.WARN, LogCategory.AUTH, "Session refresh failed: ${e.message}")
        }
    }

    /** After sign-in: sends the saved display name, so the server shows the name this device shows. */
    suspend fun syncProfile() {
        val saved = nameMutable.value
        if (saved.isEmpty()) return
        try {
            // A name of only spaces fails updateName's check and ends up in this log.
            updateName(saved)
        } catch (e: Exception) {
            AppLogger.log(LogLevel.WARN, LogCategory.AUTH, "Profile sync failed: ${e.message}")
        }
    }

    fun registerPushToken(token: String) {
        scope.launch { RegisterPushTokenJob(token).run() }
    }

    /** After sign-in or registration: the device's current push token, so the server can reach this device. */
    private fun registerCurrentPushToken() {
        // Only a success listener is attached, so a failed token fetch registers nothing.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { registerPushToken(it) }
    }

    fun logout() {
        AppLogger.log(LogLevel.INFO, LogCategory.AUTH, "User logged out")

        val uuid = deviceUuidFlow.value
        val session = sessionTokenFlow.value
        // Unregistering needs both a uuid and a session; otherwise only local state is cleared.
        // deviceUuidFlow itself is not reset.
        if (uuid.isNotEmpty() && session.isNotEmpty()) {
            scope.launch(start = CoroutineStart.UNDISPATCHED) { UnregisterDeviceJob(uuid).run() }
        }

        registeredMutable.value = false
        sessionExpiredMutable.value = false
        nameMutable.value = ""
        phoneMutable.value = ""

        // Cleared after the job, started at once, has built its request, so the call still carries
        // the session token.
        sessionTokenFlow.value = ""

        encryptedPrefs.edit {
            remove("PCDisplayName")
            remove("PCPhoneNumber")
            remove("PCSessionToken")
        }

        plainPrefs.edit { remove("PCRegistered") }

        // Clear logging, crash and remote config preferences
        appContext.getSharedPreferences("com.prilevel.logging", Context.MODE_PRIVATE)
            .edit { clear() }
        appContext.getSharedPreferences("com.prilevel.crash", Context.MODE_PRIVATE)
            .edit { clear() }
        appContext.getSharedPreferences("com.prilevel.remoteconfig", Context.MODE_PRIVATE)
            .edit { clear() }
    }

    /**
     * Both stores must be assigned before any method here reads or writes them.
     */
    lateinit var encryptedPrefs: SharedPreferences
    lateinit var plainPrefs: SharedPreferences

    /**
     * Set true only by SessionExpiredJob and cleared by logout, so observers can tell an expiry
     * from a normal sign-out.
     */
    val sessionExpiredMutable = MutableStateFlow(false)
    val sessionExpired = sessionExpiredMutable.asStateFlow()

    /** Emitted by ApiClient when the server declares the session dead; PrileVelApp runs SessionExpiredJob on it. */
    val sessionExpiredEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /**
     * SupervisorJob keeps one failed launch from cancelling the others on this scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
