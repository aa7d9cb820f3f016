package app.signaling

import app.protocol.OutgoingMessage
import org.json.JSONObject

/** Sent on open: {type:"join", room, role, deviceUuid?, sessionToken?}; absent credentials are left out. */
data class JoinRequest(
    val room: String,
    val role: Role,
    val deviceUuid: String?,
    val sessionToken: String?,
) : OutgoingMessage {
    override fun serialize(): String = JSONObject().apply {
        put("type", "join")
        put("room", room)
        // SENDER goes out as "sender"; Role.parse accepts any case on the way back in.
        put("role", role.name.lowercase())
        deviceUuid?.let { put("deviceUuid", it) }
        sessionToken?.let { put("sessionToken", it) }
    }.toString()
}
