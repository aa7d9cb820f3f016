package app.receiver

import app.call.PeerConnectionWrapper
import app.drawing.AnnotationStroke
import app.drawing.ToolMode
import chat.AnnotationTool
import chat.PointerEvent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ReceiverPointerHandler(
    private val client: PeerConnectionWrapper,
    private val scope: CoroutineScope,
    private val pointers: SnapshotStateList<AnnotationStroke>,
    private val pointerPressed: MutableState<ToolMode>,
    private val position: MutableState<Offset?>,
    private val dragState: MutableState<AnnotationStroke?>,
) : (PointerEvent) -> Unit {
    /**
     * Every event is forwarded to the peer before local state changes, whatever the tool mode.
     */
    override fun invoke(event: PointerEvent) {
        client.sendPointerEvent(event)

        fun offsetOf(e: PointerEvent) = Offset(e.x.toFloat(), e.y.toFloat())

        when (pointerPressed.value) {
            ToolMode.POINTER -> {
                when (event.tool) {
                    // In pointer mode only the position moves; no stroke is recorded.
                    AnnotationTool.DOWN, AnnotationTool.MOVE -> {
                        position.value = offsetOf(event)
                    }

                    AnnotationTool.UP -> {
                        // Clearing runs in a coroutine, so the pointer may stay visible briefly
                        // after release.
                        scope.launch { clearMessageAction(position) }
                    }
                }
            }

            ToolMode.DRAW -> {
                // In draw mode the position follows every event type, including release.
                position.value = offsetOf(event)
                when (event.tool) {
                    AnnotationTool.DOWN -> {
                        val newStroke = AnnotationStroke(points = listOf(offsetOf(event)))
                        dragState.value = newStroke
                        // The same stroke is kept in dragState and appended to the list so later
                        // moves can find it by id.
                        pointers.add(newStroke)
                    }

                    AnnotationTool.MOVE -> {
                        val current = dragState.value
                        if (current != null) {
                            // Strokes are replaced, not mutated, so the snapshot list sees a new
                            // element and recomposes.
                            val updated = current.copy(points = current.points + offsetOf(event))
                            dragState.value = updated
                            // A stroke already removed from the list, e.g. by the delayed removal,
                            // is not re-added; only dragState is updated.
                            val index = pointers.indexOfFirst { it.id == current.id }
                            if (index >= 0) pointers[index] = updated
                        }
                    }

                    AnnotationTool.UP -> {
                        val current = dragState.value
                        if (current != null) {
                            scope.launch { DelayedAction(pointers, current.id).run() }
                        }
                        // Cleared at once so a move after release starts no extension of the
                        // finished stroke.
                        dragState.value = null
                        scope.launch { clearMessageAction(position) }
                    }
                }
            }
        }
    }
}
