package app.helper

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import chat.ChatMessage
import chat.ChatMessageFactory
import chat.Peer

/**
 * Holds Compose state, so a composable reading messages or latestMessage recomposes when it
 * changes.
 */
class MessageStore {
    val messages = mutableStateListOf<ChatMessage>()
    val latestMessage = mutableStateOf<ChatMessage?>(null)

    fun addMessage(msg: ChatMessage) {
        // Prevent duplicate messages
        if (messages.any { it.id == msg.id }) return
        // A message whose id is already in the list is dropped, so latestMessage keeps the earlier
        // one.
        messages.add(msg)
        latestMessage.value = msg
    }

    /** Stores a message this helper sent, as a new message from Peer.HELPER. */
    fun addOutgoing(text: String) {
        addMessage(ChatMessageFactory.create(Peer.HELPER, text))
    }
}
