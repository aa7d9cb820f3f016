/*
 * Verifies the entered code with the server and branches on the reply's status. "login" restores
 * an existing account, "active-elsewhere" offers a takeover, and any other status registers a new
 * account under the typed name. Every outcome writes to Compose state owned by the caller, and
 * thrown failures become a visible error message.
 */
package app.auth

import org.json.JSONObject

import app.api.ApiClient
import app.api.AuthManager
import androidx.compose.runtime.MutableState

class VerifyOtpAction(
    private val onSuccess: () -> Unit,
    private val phoneState: MutableState<String>,
    private val codeState: MutableState<String>,
    private val loadingState: MutableState<Boolean>,
    private val takeoverState: MutableState<Pair<String, String>?>,
    private val nameState: MutableState<String>,
    private val errorMessage: MutableState<String>,
    private val errorVisible: MutableState<Boolean>
) {
    suspend fun invoke() {
        try {
            val phone = phoneState.value
            val code = codeState.value

            val payload = JSONObject().apply {
                put("phone", phone)
                put("code", code)
            }

            // A reply that is not a JSON object fails this cast, and that exception is caught
            // below like any request error.
            val response = ApiClient.post("/api/auth/verify-otp", payload, null) as JSONObject
            val status = response.optString("status", "")

            if (status == "login") {
                val uuid = response.optString("uuid", "")
                val existingName = response.optString("name", "")
                val sessionToken = if (response.has("sessionToken")) response.getString("sessionToken") else null
                
                // If either uuid or name is empty, nothing is restored and onSuccess is not
                // called, so the screen only stops loading and shows no error.
                if (uuid.isNotEmpty() && existingName.isNotEmpty()) {
                    AuthManager.restoreAccount(uuid, existingName, phoneState.value, sessionToken)
                    onSuccess.invoke()
                }
                loadingState.value = false
                return
            } else if (status == "active-elsewhere") {
                val takeoverId = response.optString("takeoverId", "")
                val activeOn = response.optString("activeOn", "Another device")
                if (takeoverId.isNotEmpty()) {
                    // The pair holds the takeover id and the device label, which is "Another
                    // device" when the reply omits it.
                    takeoverState.value = Pair(takeoverId, activeOn)
                }
                loadingState.value = false
                return
            }

            // Any other status, including a missing one read as an empty string, falls through to
            // registering a new account.
            val userName = nameState.value.trim()
            val userPhone = phoneState.value
            AuthManager.register(name = userName, phone = userPhone, persona = "user")
            onSuccess.invoke()
        } catch (exception: Exception) {
            errorMessage.value = exception.message ?: "Could not complete registration."
            errorVisible.value = true
        }
        loadingState.value = false
    }
}
