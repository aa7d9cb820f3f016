/* Stand-in (stubs/webrtc) for org.webrtc, which has no build for this JVM: only the members the app calls. See PeerConnection.java. */
package org.webrtc;

import android.content.Context;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import org.webrtc.audio.AudioDeviceModule;

public class PeerConnectionFactory {
    private static volatile boolean initialized;

    public static class InitializationOptions {
        private InitializationOptions() {}

        public static Builder builder(Context applicationContext) { return new Builder(); }

        public static class Builder {
            public Builder setEnableInternalTracer(boolean enable) { return this; }

            public InitializationOptions createInitializationOptions() { return new InitializationOptions(); }
        }
    }

    public static void initialize(InitializationOptions options) { initialized = true; }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private AudioDeviceModule audioDeviceModule;

        public Builder setAudioDeviceModule(AudioDeviceModule module) { audioDeviceModule = module; return this; }

        public Builder setVideoEncoderFactory(VideoEncoderFactory factory) { return this; }

        public Builder setVideoDecoderFactory(VideoDecoderFactory factory) { return this; }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
            }
            return new PeerConnectionFactory();
        }
    }

    /** The factory's signalling thread: every observer and SDP callback of its connections runs on it. */
    final ScheduledExecutorService thread;
    /** The thread that runs it now, so that work asked for on it runs in place. */
    volatile Thread signalingThread;

    private PeerConnectionFactory() {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, r -> {
            Thread t = new Thread(r, "signaling_thread");
            t.setDaemon(true);
            signalingThread = t;
            return t;
        });
        executor.setRemoveOnCancelPolicy(true);
        thread = executor;
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        return new PeerConnection(this, rtcConfig, observer);
    }

    public VideoSource createVideoSource(boolean isScreencast) { return new VideoSource(); }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        VideoTrack track = new VideoTrack(id);
        source.tracks.add(track);
        return track;
    }

    public AudioSource createAudioSource(MediaConstraints constraints) { return new AudioSource(); }

    public AudioTrack createAudioTrack(String id, AudioSource source) { return new AudioTrack(id); }

    public void dispose() { thread.shutdown(); }

    static String randomId() { return UUID.randomUUID().toString().replace("-", "").substring(0, 16); }
}
