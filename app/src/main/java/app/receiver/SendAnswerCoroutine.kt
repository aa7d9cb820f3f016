package app.receiver

import app.call.PeerConnectionWrapper
import app.signaling.OfferEvent
import app.signaling.SignalingClient
import app.signaling.SignalingMessage
import org.json.JSONObject

suspend fun sendAnswer(
    repository: PeerConnectionWrapper,
    config: SignalingMessage,
    signaler: SignalingClient,
    room: String
) {
    // Config must be an OfferEvent; any other message throws ClassCastException.
    val offerSdp = (config as OfferEvent).sdp
    val sessionDescription = repository.handleOffer(offerSdp)
    val answerSdp = sessionDescription.description
    val socket = signaler.webSocket
    // With no open socket the answer is created but never sent, and nothing reports it.
    if (socket != null) {
        // Example payload: {"type":"answer","room":"r1","sdp":"v=0..."}.
        JSONObject().apply {
            put("type", "answer")
            put("room", room)
            put("sdp", answerSdp)
        }.also {
            socket.send(it.toString())
        }
    }
}
