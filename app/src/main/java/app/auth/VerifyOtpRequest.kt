package app.auth

import org.json.JSONObject
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.api.ApiClient
import app.api.AuthManager

object VerifyOtpRequest {

    /**
     * Submits [code] for [phone] to /api/auth/verify-otp.
     * On "login": restores the account and calls [onSuccess].
     * On "active-elsewhere": populates [takeoverPrompt].
     * On "verified" (no account): populates [error] with the register-first message.
     * On any other status: populates [error] with a generic message.
     * On exception: populates [error] with the exception message or the fallback.
     * Sets [loading] = false afterwards.
     */
    suspend fun run(
        onSuccess: () -> Unit,
        phone: State<String>,
        code: MutableState<String>,
        takeoverPrompt: MutableState<Pair<String, String>?>,
        error: MutableState<String>,
        failed: MutableState<Boolean>,
        loading: MutableState<Boolean>
    ) {
        try {
            val resp = ApiClient.post("/api/auth/verify-otp", JSONObject().apply {
                put("phone", phone.value)
                put("code", code.value)
            }, null) as JSONObject
            // A missing status becomes an empty string and falls to the generic branch.
            when (resp.optString("status", "")) {
                "active-elsewhere" -> {
                    val takeoverId = resp.optString("takeoverId", "")
                    // Shown as the device label when the server omits activeOn.
                    val activeOn = resp.optString("activeOn", "Another device")
                    // An empty takeoverId shows no prompt and sets no error, so the request ends
                    // with only loading cleared.
                    if (takeoverId.isNotEmpty()) takeoverPrompt.value = takeoverId to activeOn
                }
                "login" -> {
                    val uuid = resp.optString("uuid", "")
                    val name = resp.optString("name", "")
                    val sessionToken = if (resp.has("sessionToken")) resp.getString("sessionToken") else null
                    // A "login" reply missing uuid or name does nothing, without setting error or
                    // failed.
                    if (uuid.isNotEmpty() && name.isNotEmpty()) {
                        AuthManager.restoreAccount(uuid, name, phone.value, sessionToken)
                        onSuccess()
                    }
                }
                "verified" -> {
                    // "verified" means the code was accepted but no account exists for the number.
                    error.value = "No account found with this number. Please register first."
                    failed.value = true
                }
                else -> {
                    error.value = "Unexpected response."
                    failed.value = true
                }
            }
        } catch (e: Exception) {
            // Verification errors thrown by the client land here, so the fallback assumes a bad or
            // expired code.
            error.value = e.message ?: "Invalid or expired code. Try again."
            failed.value = true
        }
        // Cleared on every path, including the silent no-op outcomes above.
        loading.value = false
    }
}
