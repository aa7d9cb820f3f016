package app.call

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

class EventDispatcher(val target: Any?, val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(state: Any?) {
        when (kind) {
            // Kinds 1 to 4, library internals, are in EventDispatcherLibraryKinds.kt, out of the build.
            5 -> {
                val counter = target as MutableIntState
                counter.intValue = counter.intValue + 1
            }
        }
    }

    companion object {
        /**
         * The app's events: push messages without a room (an invite, or the answer to one), emitted by
         * the messaging service on the main thread; the buffer keeps them until the collector runs.
         */
        val events = MutableSharedFlow<Map<String, String>>(extraBufferCapacity = 8)
    }
}
