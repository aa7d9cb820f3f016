package app.session

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** After five seconds, removes the entries matching the message from the list */
class DelayedMessagePoster(
    private val items: MutableList<String>,
    private val message: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Waits five seconds, then removes every entry equal to the message, so duplicates all go
        // at once.
        delay(5000)
        items.removeAll { it == message }
    }
}
