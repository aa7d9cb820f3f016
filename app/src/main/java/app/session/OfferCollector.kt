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
    private val connection: CaptureSession,
    private val session: SignalingClient,
    private val room: String,
    private val connecting: MutableState<Boolean>,
    private val offerSent: MutableState<Boolean>,
) : FlowCollector<SignalingState> {
    override suspend fun emit(value: SignalingState) {
        // A close seen while still connecting marks the offer as sent, so it is not retried.
        if (value is ClosedState && connecting.value) {
            offerSent.value = true
        }
        if (value is PeerPresentState) {
            try {
                // Each PeerPresentState triggers a new non-offerer offer; failures are swallowed
                // and no offer is sent for that state.
                val sdp = connection.createOffer(iceRestart = false).description
                session.webSocket?.send(JSONObject().apply {
                    put("type", "offer")
                    put("room", room)
                    put("sdp", sdp)
                }.toString())
            } catch (_: Exception) {
            }
        }
    }
}
