/*
 * Clears the store's latest message after six seconds, unless another message replaced it
 * meanwhile.
 */
package app.helper

import kotlinx.coroutines.delay
import chat.ChatMessage

suspend fun expireMessage(
    message: ChatMessage?,
    store: MessageStore
) {
    if (message == null) return
    delay(6000)
    if (store.latestMessage.value?.id == message.id) {
        store.latestMessage.value = null
    }
}
