/*
 * Creates an ICE-restart offer and sends it as JSON with type, room and sdp. Failures propagate to
 * the caller, and a null webSocket drops the message.
 */
package app.session

import app.call.CaptureSession
import app.signaling.SignalingClient
import org.json.JSONObject

class OfferSender(
    private val captureSession: CaptureSession,
    private val signaling: SignalingClient,
    private val room: String,
) {
    suspend fun send() {
        val sdp = captureSession.createOffer(iceRestart = true).description
        signaling.webSocket?.send(JSONObject().apply {
            put("type", "offer")
            put("room", room)
            put("sdp", sdp)
        }.toString())
    }
}
