/*
 * Runs a suspend block as a prioritized mutation: the request claims state.current unless the
 * stored one has a higher priority, cancels the displaced job, then runs the block under
 * state.mutex.
 */
package billing.mutation

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import priority.MutationPriority

class MutationRunner<T>(
    private val source: MutationPriority,
    private val state: ScreenCaptureController,
    private val block: suspend () -> T,
) {

    suspend fun run(scope: CoroutineScope): T {
        // Throws if the scope carries no Job.
        val job = scope.coroutineContext[Job]!!
        val request = MutationRequest(source, job)
        while (true) {
            val original = state.current.get()
            // Equal priority does not block, so a newer request replaces an equal one.
            if (original != null
                && request.priority < original.priority
            ) {
                throw CancellationException("Current mutation had a higher priority")
            }
            // A failed swap means another caller changed the value, so the loop rereads it.
            if (state.current.compareAndSet(original, request)) {
                original?.job?.cancel()
                break
            }
        }
        state.mutex.lock()
        try {
            return block()
        } finally {
            release(request)
            state.mutex.unlock()
        }
    }

    // Clears the current request only while it is still this one.
    private fun release(request: MutationRequest) {
        while (!state.current.compareAndSet(request, null)) {
            if (state.current.get() != request) {
                break
            }
        }
    }
}
