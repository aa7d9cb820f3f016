package app.receiver

import androidx.compose.runtime.snapshots.SnapshotStateList
import app.drawing.AnnotationStroke
import kotlinx.coroutines.delay

/** After five seconds removes the strokes whose id equals [query]. */
class DelayedAction(private val items: SnapshotStateList<AnnotationStroke>, private val query: String) {
    suspend fun run() {
        // Cancelling the coroutine during the delay keeps the strokes.
        delay(5000L)
        // Exact id equality, so every matching stroke is removed at once.
        items.removeAll { it.id == query }
    }
}
