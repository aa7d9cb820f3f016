/* Stand-in (stubs/webrtc) for org.webrtc, which has no build for this JVM: only the members the app calls. See PeerConnection.java. */
package org.webrtc.audio;

import android.content.Context;

/** No sound device: it only carries the echo-canceller and noise-suppressor choices. */
public class JavaAudioDeviceModule implements AudioDeviceModule {
    public final boolean hardwareAcousticEchoCanceler;
    public final boolean hardwareNoiseSuppressor;

    private JavaAudioDeviceModule(Builder b) {
        hardwareAcousticEchoCanceler = b.aec;
        hardwareNoiseSuppressor = b.ns;
    }

    public static Builder builder(Context context) { return new Builder(); }

    @Override
    public void release() {}

    public static class Builder {
        private boolean aec = true;
        private boolean ns = true;

        public Builder setUseHardwareAcousticEchoCanceler(boolean use) { aec = use; return this; }

        public Builder setUseHardwareNoiseSuppressor(boolean use) { ns = use; return this; }

        public AudioDeviceModule createAudioDeviceModule() { return new JavaAudioDeviceModule(this); }
    }
}
