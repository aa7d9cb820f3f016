/*
 * Installs receiver-side handlers on the peer connection and the signalling client, then starts
 * the peer connection, connects signalling as RECEIVER for the room and starts the voice call.
 * Incoming video is published through videoTrack and isReceiving, and a failed or closed
 * connection clears both.
 */
package app.receiver

import androidx.compose.runtime.MutableState
import app.call.PeerConnectionWrapper
import app.call.VoiceCallClient
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.signaling.IceEvent
import app.signaling.OfferEvent
import app.signaling.Role
import app.signaling.SignalingClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.webrtc.PeerConnection
import org.webrtc.VideoTrack

/** Joins the receiver to the room: wires the peer connection and signalling, then connects and starts the voice call. */
class ReceiverEffect(
    val peerConnection: PeerConnectionWrapper,
    val signaling: SignalingClient,
    val roomId: String,
    val voiceCall: VoiceCallClient,
    val videoTrack: MutableState<VideoTrack?>,
    val isReceiving: MutableState<Boolean>,
    val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        val iceHandler = IceCandidateHandler(signaling, roomId, 0)
        // Local ICE candidates are handed to an IceCandidateHandler holding this signalling client
        // and room.
        peerConnection.onLocalIceCandidate = iceHandler
        // The argument must be a VideoTrack, or the cast throws.
        peerConnection.onTrack = { arg ->
            val track = arg as VideoTrack
            videoTrack.value = track
            isReceiving.value = true
            AppLogger.log(LogLevel.INFO, LogCategory.WEBRTC, "Video track received", null)
        }
        // Every state is logged at DEBUG; only FAILED and CLOSED reset the track and the receiving
        // flag, and other states change nothing.
        peerConnection.onConnectionState = { state ->
            AppLogger.log(
                LogLevel.DEBUG,
                LogCategory.WEBRTC,
                "Receiver connection state changed",
                mapOf("state" to state.name),
            )
            if (state == PeerConnection.IceConnectionState.FAILED || state == PeerConnection.IceConnectionState.CLOSED) {
                AppLogger.log(
                    LogLevel.WARN,
                    LogCategory.WEBRTC,
                    "Receiver connection lost",
                    mapOf("state" to state.name),
                )
                isReceiving.value = false
                videoTrack.value = null
            }
        }
        // Offers are answered inside scope.launch, while ICE candidates are added synchronously;
        // any other message type is ignored.
        signaling.listener = { message ->
            if (message is OfferEvent) {
                scope.launch { sendAnswer(peerConnection, message, signaling, roomId) }
            } else if (message is IceEvent) {
                peerConnection.addIceCandidate(message.candidate)
            }
        }

        // The handlers above are assigned before this call and before connect, so events raised
        // once these begin already have a handler.
        peerConnection.start()
        signaling.connect(Role.RECEIVER, roomId)
        voiceCall.startCall(roomId, false, true)
    }
}
