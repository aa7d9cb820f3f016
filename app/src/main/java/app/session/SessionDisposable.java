package app.session;

import app.call.PeerConnectionWrapper;
import app.call.VoiceCallClient;
import app.registry.SessionRegistry;
import app.signaling.SignalingClient;

/**
 * Tears down one help session when disposed.
 */
public final class SessionDisposable implements androidx.compose.runtime.DisposableEffectResult {
    public final PeerConnectionWrapper wrapper;
    public final SignalingClient signaling;
    public final VoiceCallClient voiceCall;
    public final String sessionId;

    public SessionDisposable(PeerConnectionWrapper wrapper, SignalingClient signaling,
                             VoiceCallClient voiceCall, String sessionId) {
        this.wrapper = wrapper;
        this.signaling = signaling;
        this.voiceCall = voiceCall;
        this.sessionId = sessionId;
    }

    @Override
    public final void dispose() {
        // Peer connection closes before signaling disconnects, and the registry entry goes last,
        // so the id stays registered until every resource is released.
        wrapper.close();
        signaling.disconnect();
        voiceCall.endCall();
        SessionRegistry.INSTANCE.remove(sessionId);
    }
}
