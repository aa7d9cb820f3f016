package app.call

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The sender's session status messages: notify hands a status ("disconnected", "failed") to the local
 * handler and sends it to the peer. job is the pending delayed status, cancelled when the session ends.
 */
class SessionNegotiator(
    val scope: CoroutineScope,
    private val onMessage: (String) -> Unit,
    private val send: (String) -> Unit,
) {
    var delayMillis = 2000L
    var job: Job? = null

    fun notify(message: String) {
        onMessage(message)
        send(message)
    }
}
