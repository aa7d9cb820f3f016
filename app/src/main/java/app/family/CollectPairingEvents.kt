package app.family

import androidx.compose.runtime.MutableIntState
import app.call.EventDispatcher

// Collects dispatcher events for as long as the calling coroutine runs; the flow never completes.
suspend fun collectPairingEvents(reloadCounter: MutableIntState) {
    // An exception from the collector propagates to the caller and ends collection.
    EventDispatcher.events.collect(EventDispatcher(reloadCounter, 5))
}
