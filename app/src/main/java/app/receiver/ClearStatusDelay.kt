package app.receiver

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Clears the message state after two seconds. */
class ClearStatusDelay(private val messageState: MutableState<String?>) {
    suspend fun run() {
        // Cancelling the coroutine during the delay leaves the message in place.
        delay(2000L)
        messageState.value = null
    }
}
