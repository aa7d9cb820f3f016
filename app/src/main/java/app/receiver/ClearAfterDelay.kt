package app.receiver

import kotlinx.coroutines.delay
import androidx.compose.runtime.MutableState

// Clears the shown state (the pointer) after two seconds.
suspend fun <T> clearAfterDelay(state: MutableState<T?>) {
    // Suspends rather than blocks, so cancelling the coroutine leaves the state shown.
    delay(2000L)
    // Sets null unconditionally, even if the state changed during the delay.
    state.value = null
}
