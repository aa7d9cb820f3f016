/* Stand-in (stubs/webrtc) for org.webrtc, which has no build for this JVM: only the members the app calls. See PeerConnection.java. */
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the frames its capturer gives it to the sinks of its local tracks (frames never leave this process). */
public class VideoSource extends MediaSource {
    final List<VideoTrack> tracks = new CopyOnWriteArrayList<>();
    private volatile boolean capturing;
    private final CapturerObserver observer = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) { capturing = success; }

        @Override
        public void onCapturerStopped() { capturing = false; }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            if (!capturing || isDisposed()) return;
            for (VideoTrack track : tracks) track.deliver(frame);
        }
    };

    VideoSource() {}

    public CapturerObserver getCapturerObserver() { return observer; }
}
