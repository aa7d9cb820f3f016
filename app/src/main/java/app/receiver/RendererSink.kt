/*
 * Manages a video view around one VideoTrack: the view made from a Context shares EglContext's
 * base context, keeps the aspect ratio when scaling, and is the object later passed back for
 * teardown.
 */
package app.receiver

import android.content.Context
import app.call.EglContext
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

// kind 0 creates a renderer attached to the track, any other kind detaches and releases it.
class RendererSink(
    val track: VideoTrack,
    val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val ctx: Context = arg as Context
                return SurfaceViewRenderer(ctx).apply {
                    init(EglContext.eglBaseContext(), null)
                    setEnableHardwareScaler(true)
                    setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
                    track.addSink(this)
                }
            }
            else -> {
                val view: SurfaceViewRenderer = arg as SurfaceViewRenderer
                // The sink is removed before release so the track no longer hands frames to a
                // released view.
                track.removeSink(view)
                view.release()
                return Unit
            }
        }
    }
}
