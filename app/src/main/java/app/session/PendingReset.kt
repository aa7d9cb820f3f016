/*
 * Clears a non-null pending value after two seconds. A null value returns immediately, and the
 * value is cleared whatever it holds once the delay ends.
 */
package app.session

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class PendingReset(
    private val pending: MutableState<I0.c_2?>,
) {
    suspend fun run() {
        if (pending.value != null) {
            delay(2000L)
            pending.value = null
        }
    }
}
