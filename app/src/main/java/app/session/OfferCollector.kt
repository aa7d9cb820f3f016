/*
 * Watches signaling states and reacts to two of them. A close after the peer connected sets
 * helperLeft. A PeerPresentState creates an offer without ICE restart and sends it with the room
 * as JSON over the web socket. All offer errors are swallowed.
 */
package app.session

import androidx.compose.runtime.MutableState
import app.call.CaptureSession
import app.signaling.ClosedState
import app.signaling.PeerPresentState
import app.signaling.SignalingClient
import app.signaling.SignalingState
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

class OfferCollector(
    private val captureSession: CaptureSession,
    private val signaling: SignalingClient,
    private val room: String,
    private val peerConnected: MutableState<Boolean>,
    private val helperLeft: MutableState<Boolean>,
) : FlowCollector<SignalingState> {
    override suspend fun emit(value: SignalingState) {
        // A close seen once the helper had connected counts as the helper leaving.
        if (value is ClosedState && peerConnected.value) {
            helperLeft.value = true
        }
        if (value is PeerPresentState) {
            try {
                // Each PeerPresentState emission builds and sends a fresh offer, so repeated
                // presence states send repeated offers.
                val sdp = captureSession.createOffer(iceRestart = false).description
                // When webSocket is null the offer is created but never sent.
                signaling.webSocket?.send(JSONObject().apply {
                    put("type", "offer")
                    put("room", room)
                    put("sdp", sdp)
                }.toString())
            } catch (_: Exception) {
            }
        }
    }
}
