package app.receiver

import kotlinx.coroutines.delay
import androidx.compose.runtime.MutableState

// Clears the shown message after two seconds.
suspend fun <T> clearMessageAction(messageState: MutableState<T?>) {
    // Suspends rather than blocks, so cancelling the coroutine leaves the message shown.
    delay(2000L)
    messageState.value = null
}
