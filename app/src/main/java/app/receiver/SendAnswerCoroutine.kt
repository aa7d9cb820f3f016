/*
 * Answers a WebRTC offer. The peer connection turns the offer SDP into a local description, and
 * its text is sent as a JSON message with type "answer", the room and the SDP.
 */
package app.receiver

import app.call.PeerConnectionWrapper
import app.signaling.OfferEvent
import app.signaling.SignalingClient
import app.signaling.SignalingMessage
import org.json.JSONObject

suspend fun sendAnswer(
    peerConnection: PeerConnectionWrapper,
    offer: SignalingMessage,
    signaling: SignalingClient,
    room: String
) {
    // Offer must be an OfferEvent; any other message throws ClassCastException.
    val offerSdp = (offer as OfferEvent).sdp
    val sessionDescription = peerConnection.handleOffer(offerSdp)
    val answerSdp = sessionDescription.description
    val socket = signaling.webSocket
    // With no socket, the answer is dropped silently, even though handleOffer has already run.
    if (socket != null) {
        JSONObject().apply {
            put("type", "answer")
            put("room", room)
            put("sdp", answerSdp)
        }.also {
            socket.send(it.toString())
        }
    }
}
