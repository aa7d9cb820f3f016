/*
 * Sends one push token, tagged fcm, under the current device uuid; any exception from the request
 * is caught and dropped.
 */
package app.api

import org.json.JSONObject

internal class RegisterPushTokenJob(private val token: String) {
    suspend fun run() {
        try {
            val uuid = AuthManager.deviceUuidFlow.value
            ApiClient.post("/api/auth/push-token", JSONObject().apply {
                put("token", token)
                put("platform", "fcm")
            }, uuid)
        } catch (e: Exception) {
            // Push token registration failures are ignored
        }
    }
}
