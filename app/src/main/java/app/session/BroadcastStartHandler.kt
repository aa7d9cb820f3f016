/*
 * Handles a screen-projection result by starting capture on the given session at a size that fits
 * within 1280x720 without upscaling, then marks sharing as on and logs the size. With no session
 * it returns at once and leaves isSharing unchanged.
 */
package app.session

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import app.call.CaptureSession
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import kotlin.math.min

/** Starts screen capture with the projection result, scaled to fit within 1280x720 */
class BroadcastStartHandler(
    private val captureSession: CaptureSession?,
    private val context: Context,
    private val isSharing: MutableState<Boolean>
) : (Int, Intent) -> Unit {
    override fun invoke(resultCode: Int, data: Intent) {
        val session = captureSession ?: return
        val metrics = context.resources.displayMetrics
        val screenW = metrics.widthPixels
        val screenH = metrics.heightPixels
        // Example: a 1440x2560 portrait screen gives min(0.889, 0.28125, 1) = 0.28125, so capture
        // runs at 405x720; screens already within 1280x720 keep scale 1.
        val scale = min(1280f / screenW, min(720f / screenH, 1f))
        val captureWidth = (screenW * scale).toInt()
        val captureHeight = (screenH * scale).toInt()
        session.startCapture(resultCode, data, captureWidth, captureHeight)
        isSharing.value = true
        AppLogger.log(LogLevel.INFO, LogCategory.SESSION, "Senior broadcast started", mapOf("width" to captureWidth, "height" to captureHeight))
    }
}
