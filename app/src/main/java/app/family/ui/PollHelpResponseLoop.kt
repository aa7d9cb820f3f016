/*
 * Polls the help status for one room until the request is accepted or ended, and reports the
 * outcome through at most one of the three callbacks.
 */
package app.family.ui

import app.api.ApiClient
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.coroutines.coroutineContext

internal class PollHelpResponseLoop(
    private val roomCode: String,
    private val onAccepted: () -> Unit,
    private val onEnded: (String) -> Unit,
    private val onTimeout: () -> Unit
) {
    // Checks the request status every 3 seconds, at most 100 times.
    suspend fun poll() {
        // An empty room code ends polling at once, and no callback is called.
        if (roomCode.isEmpty()) {
            return
        }

        var attempts = 0
        while (true) {
            if (coroutineContext.isActive.not() || attempts >= 100) {
                break
            }

            try {
                val response = ApiClient.getHelpStatus(roomCode)
                val status = response.optString("status", "")
                if (status == "accepted") {
                    onAccepted.invoke()
                    return
                }

                if (status == "ended") {
                    onEnded.invoke(response.optString("endReason", ""))
                    return
                }
            } catch (ignored: Exception) {
            }

            // Failed requests also wait and count as attempts, so 100 attempts last at least 300
            // seconds.
            delay(3000L)
            attempts++
        }

        // A timeout is reported only when the attempt limit was reached while the coroutine is
        // still active, never after cancellation.
        if (coroutineContext.isActive) {
            onTimeout.invoke()
        }
    }
}
