package app.session

import androidx.compose.runtime.MutableState
import app.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import org.json.JSONObject

/**
 * Poll every 5 s until the session status is "ended" or "cancelled".
 * Errors from polling are treated as terminal.
 */
internal class StatusPollJob(
    private val roomCode: String,
    private val finished: MutableState<Boolean>,
) {
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            // The first poll happens after 5 s, not at once.
            delay(5_000)
            try {
                val res: JSONObject = ApiClient.getHelpStatus(roomCode)
                // A missing status reads as empty and polling continues.
                val status = res.optString("status", "")
                if (status == "ended" || status == "cancelled") {
                    finished.value = true
                    return
                }
            } catch (_: Exception) {
                finished.value = true
                return
            }
        }
    }
}
