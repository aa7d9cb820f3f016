/*
 * Disposable-effect result that ends a help session when disposed. It closes the screen peer
 * connection, disconnects signaling, ends the voice call and then removes roomCode from
 * SessionRegistry, in that fixed order.
 */
package app.session;

import app.call.PeerConnectionWrapper;
import app.call.VoiceCallClient;
import app.registry.SessionRegistry;
import app.signaling.SignalingClient;

public final class SessionDisposable implements androidx.compose.runtime.DisposableEffectResult {
    public final PeerConnectionWrapper screenClient;
    public final SignalingClient signaling;
    public final VoiceCallClient voiceClient;
    /**
     * Key of the SessionRegistry entry that dispose removes.
     */
    public final String roomCode;

    public SessionDisposable(PeerConnectionWrapper screenClient, SignalingClient signaling,
                             VoiceCallClient voiceClient, String roomCode) {
        this.screenClient = screenClient;
        this.signaling = signaling;
        this.voiceClient = voiceClient;
        this.roomCode = roomCode;
    }

    @Override
    public final void dispose() {
        screenClient.close();
        signaling.disconnect();
        voiceClient.endCall();
        SessionRegistry.INSTANCE.remove(roomCode);
    }
}
