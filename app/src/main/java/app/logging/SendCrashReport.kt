package app.logging

import android.content.SharedPreferences
import android.util.Log
import app.api.ApiClient
import org.json.JSONObject

/**
 * Uploads a crash payload previously persisted by [CrashHandler].
 * On failure, the payload goes back into SP so it survives another
 * process death.
 */
internal class SendCrashReport(
    private val payload: String,
    private val prefs: SharedPreferences,
) {
    suspend operator fun invoke() {
        try {
            ApiClient.uploadLogs(JSONObject(payload))
            Log.i("CrashHandler", "Crash report sent successfully")
        } catch (e: Exception) {
            Log.e("CrashHandler", "Failed to send crash report: ${e.message}")
            try {
                // Putting the payload back lets the next attempt retry it. A failure while writing
                // is swallowed so it cannot escape the retry path.
                prefs.edit().putString("crash_data", payload).apply()
            } catch (_: Exception) {
            }
        }
    }
}
