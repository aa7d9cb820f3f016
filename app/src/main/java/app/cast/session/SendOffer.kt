package app.cast.session

import org.json.JSONObject

// Creates a new offer on the current connection and sends it to the current room.
internal suspend fun SenderViewModel.deferredOfferSend() {
    // A missing connection or room code makes this a silent no-op; nothing is sent and status
    // stays unchanged.
    val offerConnection = connection ?: return
    val code = roomId ?: return
    val sdp = offerConnection.createOffer(true).description
    signaling.webSocket?.let {
        it.send(
            JSONObject().apply {
                put("type", "offer")
                put("room", code)
                put("sdp", sdp)
            }.toString()
        )
    }
}
