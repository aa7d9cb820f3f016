package app.receiver

import app.call.PeerConnectionWrapper
import app.call.VoiceCallClient
import app.signaling.Role
import app.signaling.SignalingClient
import q0.U_2

class ReceiverEffect(
    val peerConnection: PeerConnectionWrapper,
    val signaling: SignalingClient,
    val roomId: String,
    val voiceCall: VoiceCallClient,
    val videoTrack: U_2<Any?>,
    val isReceiving: U_2<Any?>,
    val scope: l5.c_2,
) : (Any?) -> Any? {
    override fun invoke(effectScope: Any?): Any? {
        // All callbacks are wired before the peer connection is created and signaling connects, so
        // no early candidate, track or message is lost.
        val iceHandler = IceCandidateHandler(signaling, roomId, 0)
        peerConnection.onIceCandidate = iceHandler
        peerConnection.onVideoTrack = StateCallback(videoTrack, isReceiving, 0)
        peerConnection.onIceStateChange = StateCallback(isReceiving, videoTrack, 1)
        signaling.listener = ActionCallback(scope, peerConnection, signaling, roomId)

        peerConnection.createPeerConnection()
        // Joins as the receiver in the same room used for ICE candidates and offers.
        signaling.connect(Role.RECEIVER, roomId)
        voiceCall.startCall(roomId, false, true)

        // The returned object disposes the peer connection, signaling and voice call when the
        // effect leaves composition.
        return AnimatedVector(peerConnection, signaling, voiceCall, 0)
    }
}
