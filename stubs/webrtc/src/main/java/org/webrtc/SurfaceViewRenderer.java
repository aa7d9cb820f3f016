/* Stand-in (stubs/webrtc) for org.webrtc, which has no build for this JVM: only the members the app calls. See PeerConnection.java. */
package org.webrtc;

import android.content.Context;
import android.view.SurfaceView;

/** A SurfaceView that takes a track's frames; with no GL here it counts them and reports sizes. */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private RendererCommon.RendererEvents events;
    private boolean initialized;
    private int frames;
    private int width;
    private int height;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        events = rendererEvents;
        initialized = true;
    }

    @Override
    public synchronized void onFrame(VideoFrame frame) {
        if (!initialized) return;
        frames++;
        if (events != null) {
            if (frames == 1) events.onFirstFrameRendered();
            if (frame.getBuffer().getWidth() != width || frame.getBuffer().getHeight() != height) {
                width = frame.getBuffer().getWidth();
                height = frame.getBuffer().getHeight();
                events.onFrameResolutionChanged(width, height, frame.getRotation());
            }
        }
    }

    public void release() {
        initialized = false;
        events = null;
    }
}
