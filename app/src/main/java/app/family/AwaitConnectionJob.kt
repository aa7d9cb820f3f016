package app.family

import collectors.EventCollector
import app.call.EventDispatcher
import state.ElapsedTimeProvider

// Collects dispatcher events for as long as the calling coroutine runs; the flow never completes.
suspend fun awaitConnectionJob(pairHelpActiveState: ElapsedTimeProvider) {
    // An exception from the collector propagates to the caller and ends collection.
    EventDispatcher.events.collect(EventCollector(pairHelpActiveState, 5))
}
