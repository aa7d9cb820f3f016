package app.signaling

import app.protocol.OutgoingMessage
import org.json.JSONObject

/** {type:"ice", room, candidate:{candidate, sdpMid?, sdpMLineIndex?}}, the shape SignalingListener parses. */
data class IceCandidateMessage(
    val room: String,
    val candidate: SignalingIceCandidate,
) : OutgoingMessage {
    override fun serialize(): String = JSONObject().apply {
        put("type", "ice")
        put("room", room)
        put("candidate", JSONObject().apply {
            put("candidate", candidate.candidate)
            // A missing sdpMid or line index is left out of the JSON rather than sent as null.
            candidate.sdpMid?.let { put("sdpMid", it) }
            candidate.sdpMLineIndex?.let { put("sdpMLineIndex", it) }
        })
    }.toString()
}
