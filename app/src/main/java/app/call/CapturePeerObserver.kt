package app.call

import android.util.Log
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.signaling.SignalingIceCandidate
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpTransceiver

/** Sender-side observer: local ICE candidates to iceCandidateListener, ICE states to iceStateListener. */
class CapturePeerObserver(private val session: CaptureSession) : PeerConnection.Observer {
    override fun onIceCandidate(candidate: IceCandidate?) {
        // A null candidate is dropped rather than sent.
        candidate ?: return
        // Without a listener the candidate is lost, not queued for later.
        session.iceCandidateListener?.invoke(SignalingIceCandidate(candidate.sdpMid, candidate.sdpMLineIndex, candidate.sdp))
    }

    override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState?) {
        newState ?: return
        Log.i("PC-CAPTURE", "ICE connection state: $newState")
        AppLogger.log(LogLevel.INFO, LogCategory.WEBRTC, "ice state", mapOf("state" to newState.name, "side" to "sender"))
        // Logged to logcat and AppLogger before the listener runs, so the state is recorded even
        // when no listener is set.
        session.iceStateListener?.invoke(newState)
    }

    /**
     * The remaining callbacks are ignored on the sending side.
     */
    override fun onSignalingChange(newState: PeerConnection.SignalingState?) {}
    override fun onIceConnectionReceivingChange(receiving: Boolean) {}
    override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState?) {}
    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate?>?) {}
    override fun onAddStream(stream: MediaStream?) {}
    override fun onRemoveStream(stream: MediaStream?) {}
    override fun onDataChannel(dataChannel: DataChannel?) {}
    override fun onRenegotiationNeeded() {}
    override fun onTrack(transceiver: RtpTransceiver?) {}
}
