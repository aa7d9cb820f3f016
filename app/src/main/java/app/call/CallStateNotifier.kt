/*
 * Drives ICE restarts from ICE connection-state changes. A disconnect or failure schedules one
 * restart after a 2-second delay, and a connected or completed state cancels any pending restart
 * and resets the counter. Each delayed restart counts one attempt and calls onRestartNeeded for
 * the first five; from the sixth onward it calls onBudgetExhausted instead. Only one restart job
 * is pending at a time, since each new schedule cancels the previous one.
 */
package app.call

import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.webrtc.PeerConnection.IceConnectionState

class CallStateNotifier(
    private val scope: CoroutineScope,
    private val onRestartNeeded: suspend () -> Unit,
    private val onBudgetExhausted: () -> Unit
) {
    /**
     * Counts restarts since the last CONNECTED or COMPLETED state. Exhaustion does not reset it,
     * so every later delayed restart reports exhaustion again.
     */
    private var attempts = 0
    private val maxAttempts = 5
    private var restartJob: Job? = null
    private val delayMs = 2000L

    fun onIceConnectionStateChanged(state: IceConnectionState) {
        when (state) {
            IceConnectionState.CONNECTED, IceConnectionState.COMPLETED -> {
                attempts = 0
                restartJob?.cancel()
                restartJob = null
            }
            IceConnectionState.DISCONNECTED -> {
                // Cancelling first collapses bursts: DISCONNECTED followed by FAILED within 2 s
                // yields a single restart, counted once, with reason "failed".
                restartJob?.cancel()
                restartJob = scope.launch {
                    delay(delayMs)
                    performRestart("disconnected")
                }
            }
            IceConnectionState.FAILED -> {
                restartJob?.cancel()
                restartJob = scope.launch {
                    delay(delayMs)
                    performRestart("failed")
                }
            }
            else -> {}
        }
    }

    private suspend fun performRestart(reason: String) {
        attempts++
        if (attempts <= maxAttempts) {
            AppLogger.log(
                LogLevel.INFO, LogCategory.WEBRTC, "ICE restart attempt",
                mapOf("reason" to reason, "attempt" to attempts, "max" to maxAttempts)
            )
            try {
                onRestartNeeded()
            } catch (t: Throwable) {
                AppLogger.log(
                    LogLevel.ERROR, LogCategory.WEBRTC, "ICE restart onRestartNeeded threw",
                    mapOf("error" to (t.message ?: t.javaClass.simpleName))
                )
            }
        } else {
            AppLogger.log(
                LogLevel.ERROR, LogCategory.WEBRTC, "ICE restart budget exhausted",
                mapOf("reason" to reason, "attempts" to attempts)
            )
            onBudgetExhausted()
        }
    }
}
