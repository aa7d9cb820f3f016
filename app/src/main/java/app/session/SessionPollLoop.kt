/*
 * Checks the room's help status every five seconds while the scope is active. When the status
 * reads ended or cancelled, or three polls in a row throw, it stops capture, signaling and the
 * pointer overlay, calls onFinished and brings the main activity to the front. The loop returns
 * after teardown, so it runs at most once per invocation.
 */
package app.session

import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.api.ApiClient
import app.call.CaptureSession
import app.signaling.SignalingClient
import com.prilevel.android.capture.ScreenCaptureService
import com.prilevel.android.overlay.PointerOverlayService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** Polls the session status and tears the session down when it ends or polling fails three times in a row */
class SessionPollLoop(
    private val roomCode: String,
    private val context: Context,
    private val signaling: SignalingClient,
    private val userName: String,
    private val onFinished: () -> Unit,
    private val captureState: MutableState<CaptureSession?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var consecutiveFailures = 0
        while (scope.isActive) {
            // The wait comes before the request, so the first poll happens five seconds after
            // start.
            delay(5000)
            try {
                val status = ApiClient.getHelpStatus(roomCode)
                // A missing status field reads as an empty string, which counts as a success and
                // keeps polling.
                val currentStatus = status.optString("status", "")
                Log.i("PC-POLL", "SeniorSession poll status=$currentStatus room=$roomCode")
                consecutiveFailures = 0
                if (currentStatus == "ended" || currentStatus == "cancelled") {
                    Log.i("PC-POLL", "Session ended, cleaning up")
                    teardown()
                    Toast.makeText(context, "$userName has disconnected. Session ended.", Toast.LENGTH_LONG).show()
                    onFinished()
                    context.startActivity(Intent().setClassName(context, "com.prilevel.android.MainActivity").apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT })
                    return
                }
            } catch (e: Exception) {
                consecutiveFailures++
                Log.w("PC-POLL", "SeniorSession poll error #$consecutiveFailures: ${e.message}")
                // Any successful poll resets the count: fail, fail, succeed, fail leaves it at 1,
                // while three failures in a row tear down without the toast.
                if (consecutiveFailures >= 3) {
                    teardown()
                    onFinished()
                    context.startActivity(Intent().setClassName(context, "com.prilevel.android.MainActivity").apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT })
                    return
                }
            }
        }
    }

    /**
     * Closes whatever capture session SeniorSessionEffect stored in captureState, skipping the
     * close when none is set.
     */
    private fun teardown() {
        context.startService(ScreenCaptureService.buildIntent(context, ScreenCaptureService.ACTION_STOP))
        captureState.value?.close()
        signaling.disconnect()
        PointerOverlayBridge.stop()
        context.stopService(Intent(context, PointerOverlayService::class.java))
    }
}
