/*
 * Holds one chat message and encodes it as UTF-8 JSON tagged type chat.
 */
package chat

import org.json.JSONObject

data class ChatMessage(
    val id: String,
    val from: Peer,
    val text: String,
    val ts: Long,
    val isCanned: Boolean
) {
    fun toBytes(): ByteArray {
        val json = JSONObject()
        json.put("type", "chat")
        json.put("id", id)
        // Only the peer id is sent; parsing resolves it back to a Peer.
        json.put("from", from.id)
        json.put("text", text)
        json.put("ts", ts)
        json.put("isCanned", isCanned)
        return json.toString().toByteArray(Charsets.UTF_8)
    }
}
