package app.signaling

/** An ICE candidate as it travels through signalling; candidate is the "candidate:…" line. */
data class SignalingIceCandidate(
    val sdpMid: String?,
    val sdpMLineIndex: Int?,
    val candidate: String,
)
