/*
 * Adapts PeerConnection callbacks to the wrapper's callback properties. ICE state changes are
 * logged and forwarded, remote video tracks and local ICE candidates are handed on, and each
 * incoming data channel is stored on the wrapper and given an observer chosen by its label.
 * Callbacks the receiver does not use are left empty, and onTrack never forwards audio tracks.
 */
package app.call

import android.util.Log
import app.call.PeerConnectionWrapper.Companion.TAG
import app.signaling.SignalingIceCandidate
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpTransceiver
import org.webrtc.VideoTrack

class ReceiverPeerObserver(private val receiver: PeerConnectionWrapper) : PeerConnection.Observer {
    override fun onIceConnectionChange(change: PeerConnection.IceConnectionState?) {
        change?.let {
            // FAILED and CLOSED log at ERROR and every other state at INFO; every non-null state
            // reaches onConnectionState either way.
            val level = if (it == PeerConnection.IceConnectionState.FAILED ||
                it == PeerConnection.IceConnectionState.CLOSED) LogLevel.ERROR else LogLevel.INFO
            AppLogger.log(level, LogCategory.WEBRTC, "ice state", mapOf("state" to it.name, "side" to "receiver"))
            receiver.onConnectionState?.invoke(it)
        }
    }
    override fun onAddStream(stream: MediaStream?) {}
    override fun onTrack(transceiver: RtpTransceiver?) {
        val rtpReceiver = transceiver?.receiver
        val track = rtpReceiver?.track()
        if (track is VideoTrack) {
            this.receiver.onTrack?.invoke(track)
        }
    }
    override fun onSignalingChange(change: PeerConnection.SignalingState?) {}
    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate?>?) {}
    override fun onIceGatheringChange(change: PeerConnection.IceGatheringState?) {}
    override fun onDataChannel(dc: DataChannel?) {
        Log.d(TAG, "onDataChannel: ${dc?.label()}")
        if (dc == null) return
        // Only the label "chat" is treated as the chat channel. Any other label becomes the
        // control channel, so a later non-chat channel replaces the stored one.
        if (dc.label() == "chat") {
            this.receiver.chatChannel = dc
            dc.registerObserver(ReceiverChatChannelObserver(dc, this.receiver))
        } else {
            this.receiver.controlChannel = dc
            dc.registerObserver(ControlChannelObserver(dc, this.receiver))
        }
    }
    override fun onRenegotiationNeeded() {}
    override fun onIceCandidate(candidate: IceCandidate?) {
        // Null candidates are skipped; the others are copied field by field into the signaling
        // form.
        candidate?.let { c ->
            this.receiver.onLocalIceCandidate?.invoke(
                SignalingIceCandidate(
                    candidate = c.sdp,
                    sdpMLineIndex = c.sdpMLineIndex,
                    sdpMid = c.sdpMid
                )
            )
        }
    }
    override fun onIceConnectionReceivingChange(change: Boolean) {}
    override fun onRemoveStream(stream: MediaStream?) {}
}
