/*
 * Keeps one SurfaceViewRenderer showing a WebRTC VideoTrack across Compose view callbacks, sharing
 * the renderer between them through rendererState.
 */
package app.session

import android.content.Context
import androidx.compose.runtime.MutableState
import app.call.EglHolder
import app.ui.RendererDisposeEffect
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

// kind 0: attaches the current renderer as a sink; 1: creates the renderer view; 2: releases it.
class VideoRendererEffect(
    private val rendererState: MutableState<SurfaceViewRenderer?>,
    private val videoTrack: VideoTrack,
    private val kind: Int
) : (Any?) -> Any? {
    /**
     * This two-argument form always builds the release variant (kind 2).
     */
    constructor(
        videoTrack: VideoTrack,
        rendererState: MutableState<SurfaceViewRenderer?>
    ) : this(rendererState, videoTrack, 2)

    override operator fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val renderer = rendererState.value
                if (renderer != null) videoTrack.addSink(renderer)
                // The renderer may be null. It is passed on as-is, together with the track, to the
                // returned dispose effect.
                return RendererDisposeEffect(11, renderer, videoTrack)
            }
            1 -> {
                val ctx: Context = p1 as Context
                val renderer = SurfaceViewRenderer(ctx)
                // The renderer is initialised with the shared EGL context before it receives
                // frames; null means no renderer event callbacks.
                renderer.init(EglHolder.eglBaseContext, null)
                renderer.setEnableHardwareScaler(true)
                renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
                rendererState.value = renderer
                videoTrack.addSink(renderer)
                return renderer
            }
            else -> {
                val renderer: SurfaceViewRenderer = p1 as SurfaceViewRenderer
                videoTrack.removeSink(renderer)
                renderer.release()
                // The identity check clears the state only if it still holds this renderer, so a
                // newer renderer stored there is left untouched.
                if (rendererState.value === renderer) rendererState.value = null
            }
        }
        return Unit
    }
}
