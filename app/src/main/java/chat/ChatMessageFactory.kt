/*
 * Decodes chat bytes back into a ChatMessage matched against Peer.peers, and builds new outgoing
 * messages with a random UUID and the current time.
 */
package chat

import java.util.UUID

import org.json.JSONObject

object ChatMessageFactory {
    fun parse(bytes: ByteArray): ChatMessage? {
        val decoded = bytes.toString(Charsets.UTF_8)
        return try {
            val json = JSONObject(decoded)
            val fromId = json.getString("from")
            // Messages from an unknown peer id are dropped
            val peer = Peer.peers.find { it.id == fromId } ?: return null
            // A missing ts falls back to the receive time, and a missing isCanned falls back to
            // false.
            ChatMessage(
                id = json.getString("id"),
                from = peer,
                text = json.getString("text"),
                ts = json.optLong("ts", System.currentTimeMillis()),
                isCanned = json.optBoolean("isCanned", false)
            )
        } catch (e: Exception) {
            null
        }
    }

    fun create(peer: Peer, text: String): ChatMessage {
        val id = UUID.randomUUID().toString()
        val ts = System.currentTimeMillis()
        // Messages built here are always marked canned.
        return ChatMessage(id = id, from = peer, text = text, ts = ts, isCanned = true)
    }
}
