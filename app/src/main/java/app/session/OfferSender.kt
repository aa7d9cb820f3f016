package app.session

import app.call.CaptureSession
import app.signaling.SignalingClient
import org.json.JSONObject

class OfferSender(
    private val connection: CaptureSession,
    private val session: SignalingClient,
    private val room: String,
) {
    suspend fun send() {
        // Creates the offer as the offerer, then sends it over the current socket; nothing is sent
        // when there is no socket.
        val sdp = connection.createOffer(iceRestart = true).description
        session.webSocket?.send(JSONObject().apply {
            put("type", "offer")
            put("room", room)
            put("sdp", sdp)
        }.toString())
    }
}
