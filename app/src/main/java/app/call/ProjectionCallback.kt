package app.call

import android.media.projection.MediaProjection
import android.util.Log
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel

/** MediaProjection callback; kind 1 (the ImageReader path) follows the captured content's size. */
class ProjectionCallback(private val session: CaptureSession, private val kind: Int) : MediaProjection.Callback() {
    override fun onStop() {
        Log.i("PC-CAPTURE", "MediaProjection stopped")
        AppLogger.log(LogLevel.INFO, LogCategory.SESSION, "Screen capture stopped", null)
    }

    override fun onCapturedContentResize(width: Int, height: Int) {
        if (kind == 1) session.rebuildSamsungSurface(width, height)
    }
}
