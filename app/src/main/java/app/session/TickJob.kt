package app.session

import app.runtime.ElapsedTimeProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** Increments [counter] once per second while the scope is active. */
private class TickJob(private val counter: ElapsedTimeProvider) {
    /**
     * The delay comes first, so the first increment lands after one second.
     */
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            delay(1_000)
            counter.value += 1
        }
    }
}
