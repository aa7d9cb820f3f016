/*
 * Relays WebRTC peer events into a VoiceCallClient. ICE connection changes set the client's
 * isIceConnected flag, write logs and start a stats polling job kept in client.statsPollJob. Each
 * local ICE candidate is wrapped with the client's room name and sent over client.signaling. The
 * other observer callbacks are empty.
 */
package app.call

import android.util.Log
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.signaling.SignalingIceCandidate
import app.signaling.IceCandidateMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RTCStatsCollectorCallback
import org.webrtc.RTCStatsReport
import org.webrtc.RtpTransceiver

class VoiceCallObserver(
    val client: VoiceCallClient,
) : PeerConnection.Observer {
    override fun onSignalingChange(newState: PeerConnection.SignalingState?) {}

    override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState?) {
        // A null state, and states other than the four listed, are ignored.
        when (newState) {
            PeerConnection.IceConnectionState.CONNECTED,
            PeerConnection.IceConnectionState.COMPLETED,
            -> {
                // The connected flag is set true on connect and false on failure or disconnect, so it
                // follows the ICE link and isMicMuted follows user choice.
                client.isIceConnected.value = true
                Log.d("VoiceCallClient", "voice call connected")
                AppLogger.log(LogLevel.INFO, LogCategory.VOICE, "Voice call connected", null)
                // CONNECTED can be followed by COMPLETED, so any earlier poll job is cancelled
                // first to keep only one loop running.
                client.statsPollJob?.cancel()
                // Captured by the stats callback and shared across its calls; the first report is
                // paired with null.
                var previousStats: RTCStatsReport? = null
                // Poll the connection statistics every 100 ms while the call is up
                client.statsPollJob = CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                    while (isActive) {
                        // The delay comes before the request, so the first stats call happens
                        // about 100 ms after connecting; a null peerConnection skips that round.
                        delay(100L)
                        client.peerConnection?.getStats(
                            RTCStatsCollectorCallback { report ->
                                client.onStatsReport(report, previousStats)
                                // Updating the field after the handler means that reports R1 then
                                // R2 reach it as (R1, null) and then (R2, R1).
                                previousStats = report
                            },
                        )
                    }
                }
            }
            PeerConnection.IceConnectionState.FAILED,
            PeerConnection.IceConnectionState.DISCONNECTED,
            -> {
                client.isIceConnected.value = false
                Log.d("VoiceCallClient", "voice call disconnected (state=$newState)")
                // FAILED is logged as ERROR and DISCONNECTED as WARN.
                val level = if (newState == PeerConnection.IceConnectionState.FAILED) LogLevel.ERROR else LogLevel.WARN
                AppLogger.log(level, LogCategory.VOICE, "Voice call disconnected", mapOf("state" to newState.name))
            }
            else -> Unit
        }
    }

    override fun onIceConnectionReceivingChange(receiving: Boolean) {}

    override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState?) {}

    override fun onIceCandidate(candidate: IceCandidate?) {
        // A null candidate is dropped without being sent.
        if (candidate == null) return
        val msg = IceCandidateMessage(
            room = client.roomName,
            candidate = SignalingIceCandidate(
                candidate = candidate.sdp,
                sdpMLineIndex = candidate.sdpMLineIndex,
                sdpMid = candidate.sdpMid,
            ),
        )
        // If signaling is null, the candidate is not sent and is lost.
        client.signaling?.send(msg)
    }

    /**
     * Removed candidates, streams, data channels, renegotiation and tracks are not acted on by
     * this observer.
     */
    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate?>?) {}

    override fun onAddStream(stream: MediaStream?) {}

    override fun onRemoveStream(stream: MediaStream?) {}

    override fun onDataChannel(dataChannel: DataChannel?) {}

    override fun onRenegotiationNeeded() {}

    override fun onTrack(transceiver: RtpTransceiver?) {}
}
