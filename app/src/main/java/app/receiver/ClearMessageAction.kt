package app.receiver

import kotlinx.coroutines.delay
import q0.U_2

// Clears the shown message after two seconds.
suspend fun clearMessageAction(messageState: U_2<Any?>) {
    // Suspends rather than blocks, so cancelling the coroutine leaves the message shown.
    delay(2000L)
    messageState.value = null
}
