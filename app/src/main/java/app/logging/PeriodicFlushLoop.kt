package app.logging

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Periodic flush loop. Calls [AppLogger.flush] every 30 seconds while
 * [scope] is active.
 */
internal class PeriodicFlushLoop(private val scope: CoroutineScope) {
    suspend operator fun invoke() {
        while (scope.isActive) {
            // Delay comes first, so the first flush happens 30s after start. flush() itself skips
            // the upload while backoff is open.
            delay(30_000)
            AppLogger.flush()
        }
    }
}
