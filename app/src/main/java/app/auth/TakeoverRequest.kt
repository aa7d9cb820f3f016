/*
 * Completes a takeover sign-in by posting the takeover id to the server. A "login" reply that has
 * both a uuid and a name restores the account with the phone already entered, then calls the
 * success callback. Any other reply or thrown exception fills in the error text and sets the
 * failure flag.
 */
package app.auth

import org.json.JSONObject
import androidx.compose.runtime.MutableState
import app.api.ApiClient
import app.api.AuthManager

object TakeoverRequest {

    /**
     * POSTs [takeoverId] to /api/auth/takeover. On success, restores the account in
     * [AuthManager] and calls [onSuccess]. On failure, populates [error] and sets [failed] = true.
     * Sets [loading] = false afterwards.
     */
    suspend fun run(
        takeoverId: String,
        onSuccess: () -> Unit,
        phone: MutableState<String>,
        error: MutableState<String>,
        failed: MutableState<Boolean>,
        loading: MutableState<Boolean>
    ) {
        try {
            val body = JSONObject().apply { put("takeoverId", takeoverId) }
            // The reply is cast to JSONObject, so a result of another type throws inside the try
            // and is reported through the catch.
            val resp = ApiClient.post("/api/auth/takeover", body, null) as JSONObject
            val uuid = resp.optString("uuid", "")
            val name = resp.optString("name", "")
            // When the key is absent, the token stays null rather than becoming an empty string.
            val sessionToken = if (resp.has("sessionToken")) resp.getString("sessionToken") else null
            // An empty uuid or name counts as failure even when the status is "login".
            if (resp.optString("status") == "login" && uuid.isNotEmpty() && name.isNotEmpty()) {
                AuthManager.restoreAccount(uuid, name, phone.value, sessionToken)
                onSuccess()
            } else {
                error.value = "Could not complete sign-in. Try again."
                failed.value = true
            }
        } catch (e: Exception) {
            error.value = e.message ?: "Could not complete sign-in. Try again."
            failed.value = true
        }
        loading.value = false
    }
}
