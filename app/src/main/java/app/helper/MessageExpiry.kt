package app.helper

import kotlinx.coroutines.delay
import chat.ChatMessage

suspend fun expireMessage(
    message: ChatMessage?,
    controller: MessageStore
) {
    if (message == null) return
    // If a newer message arrives within 6000 ms, latestMessage is left alone because the ids
    // differ.
    delay(6000)
    if (controller.latestMessage.value?.id == message.id) {
        controller.latestMessage.value = null
    }
}
