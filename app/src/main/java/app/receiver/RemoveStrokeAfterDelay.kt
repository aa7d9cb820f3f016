package app.receiver

import androidx.compose.runtime.snapshots.SnapshotStateList
import app.drawing.AnnotationStroke
import kotlinx.coroutines.delay

/** After five seconds removes the strokes whose id equals [strokeId]. */
class RemoveStrokeAfterDelay(private val strokes: SnapshotStateList<AnnotationStroke>, private val strokeId: String) {
    /**
     * Must run in a coroutine. If no stroke has the id, for example because it was already
     * removed, nothing changes.
     */
    suspend fun run() {
        // Cancelling the coroutine during the delay keeps the strokes.
        delay(5000L)
        // Exact id equality, so every matching stroke is removed at once.
        strokes.removeAll { it.id == strokeId }
    }
}
