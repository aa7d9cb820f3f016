package app.tools

import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Environment
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Records the screen to an MP4 file in the app's Movies folder: the user's capture consent gives a
 * MediaProjection, whose virtual display draws into a MediaRecorder.
 */
class ScreenRecorder(private val context: Context) {
    val projectionManager = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
    private var projection: MediaProjection? = null
    private var recorder: MediaRecorder? = null
    private var display: VirtualDisplay? = null

    fun createCaptureIntent(): Intent = projectionManager.createScreenCaptureIntent()

    /** Starts recording with the consent result; false when the projection or the recorder cannot start. */
    fun start(resultCode: Int, data: Intent): Boolean = try {
        val metrics = context.resources.displayMetrics
        // Integer division rounds down to an even size, for example 1081 to 1080; H.264 in 4:2:0
        // needs even dimensions.
        val width = metrics.widthPixels / 2 * 2
        val height = metrics.heightPixels / 2 * 2
        // Null when external storage is unavailable; the internal files folder is used then.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: context.filesDir
        // MediaRecorder needs this order: source, then output format, then encoder and size, then
        // prepare.
        val mediaRecorder = MediaRecorder(context).apply {
            setVideoSource(MediaRecorder.VideoSource.SURFACE)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            setVideoSize(width, height)
            setVideoFrameRate(30)
            setVideoEncodingBitRate(4_000_000)
            setOutputFile(File(dir, "PrileVel_${System.currentTimeMillis()}.mp4").absolutePath)
            prepare()
        }
        val mediaProjection = projectionManager.getMediaProjection(resultCode, data) ?: error("No projection")
        // From Android 14, createVirtualDisplay throws unless a callback is registered first.
        mediaProjection.registerCallback(object : MediaProjection.Callback() {}, Handler(Looper.getMainLooper()))
        // mediaRecorder.surface exists only after prepare, so the recorder is built first.
        display = mediaProjection.createVirtualDisplay(
            "PrileVel-Recorder", width, height, metrics.densityDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.surface, null, null,
        )
        mediaRecorder.start()
        // The fields are set only after every step has succeeded. A failed start leaves them null,
        // and stop then returns false.
        recorder = mediaRecorder
        projection = mediaProjection
        true
    } catch (e: Exception) {
        false
    }

    /** Stops and saves the recording; false when none was running or the file could not be finished. */
    suspend fun stop(): Boolean = withContext(Dispatchers.IO) {
        val mediaRecorder = recorder ?: return@withContext false
        val saved = try {
            // stop throws when no valid data was recorded. The recorder, display and projection
            // are still released below.
            mediaRecorder.stop()
            true
        } catch (e: Exception) {
            false
        }
        mediaRecorder.release()
        display?.release()
        projection?.stop()
        // Cleared so that a second stop returns false.
        recorder = null
        display = null
        projection = null
        saved
    }
}
