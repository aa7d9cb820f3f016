package app.call

import android.media.ImageReader
import org.webrtc.JavaI420Buffer
import org.webrtc.VideoFrame

/** ImageReader path: each RGBA image becomes an I420 VideoFrame for the video source. */
class ImageFrameListener(
    private val session: CaptureSession,
    private val width: Int,
    private val height: Int,
) : ImageReader.OnImageAvailableListener {
    override fun onImageAvailable(reader: ImageReader) {
        val image = reader.acquireLatestImage() ?: return
        try {
            val plane = image.planes[0]
            val rgba = plane.buffer
            val i420 = JavaI420Buffer.allocate(width, height)
            val y = i420.dataY
            val u = i420.dataU
            val v = i420.dataV
            for (row in 0 until height) {
                for (col in 0 until width) {
                    val p = row * plane.rowStride + col * plane.pixelStride
                    val r = rgba.get(p).toInt() and 0xff
                    val g = rgba.get(p + 1).toInt() and 0xff
                    val b = rgba.get(p + 2).toInt() and 0xff
                    y.put(row * i420.strideY + col, (((66 * r + 129 * g + 25 * b + 128) shr 8) + 16).toByte())
                    // One chroma sample per 2x2 block, from its top-left pixel.
                    if (row % 2 == 0 && col % 2 == 0) {
                        val c = (row / 2) * i420.strideU + col / 2
                        u.put(c, (((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128).toByte())
                        v.put(c, (((112 * r - 94 * g - 18 * b + 128) shr 8) + 128).toByte())
                    }
                }
            }
            val frame = VideoFrame(i420, 0, image.timestamp)
            session.videoSource?.capturerObserver?.onFrameCaptured(frame)
            frame.release()
        } finally {
            image.close()
        }
    }
}
