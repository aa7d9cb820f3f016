package app.receiver

import app.call.ReceiverWebRTCClient
import app.drawing.AnnotationStroke
import app.drawing.ToolMode
import chat.PointerEventType
import chat.PointerMessage
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ReceiverPointerHandler(
    private val client: ReceiverWebRTCClient,
    private val scope: CoroutineScope,
    private val pointers: SnapshotStateList<AnnotationStroke>,
    private val pointerPressed: MutableState<ToolMode>,
    private val position: MutableState<Offset?>,
    private val dragState: MutableState<AnnotationStroke?>,
) : (PointerMessage) -> Unit {
    /**
     * Every event is forwarded to the peer before local state changes, whatever the tool mode.
     */
    override fun invoke(event: PointerMessage) {
        client.sendPointer(event)

        fun offsetOf(e: PointerMessage) = Offset(e.x.toFloat(), e.y.toFloat())

        when (pointerPressed.value) {
            ToolMode.POINTER -> {
                when (event.type) {
                    // In pointer mode only the position moves; no stroke is recorded.
                    PointerEventType.PRESS, PointerEventType.MOVE -> {
                        position.value = offsetOf(event)
                    }

                    PointerEventType.RELEASE -> {
                        // Clearing runs in a coroutine, so the pointer may stay visible briefly
                        // after release.
                        scope.launch { ClearPointerAction(position) }
                    }
                }
            }

            ToolMode.DRAW -> {
                // In draw mode the position follows every event type, including release.
                position.value = offsetOf(event)
                when (event.type) {
                    PointerEventType.PRESS -> {
                        val newStroke = AnnotationStroke(points = listOf(offsetOf(event)))
                        dragState.value = newStroke
                        // The same stroke is kept in dragState and appended to the list so later
                        // moves can find it by strokeId.
                        pointers.add(newStroke)
                    }

                    PointerEventType.MOVE -> {
                        val current = dragState.value
                        if (current != null) {
                            // Strokes are replaced, not mutated, so the snapshot list sees a new
                            // element and recomposes.
                            val updated = current.withPoints(current.points + offsetOf(event))
                            dragState.value = updated
                            // A stroke already removed from the list, e.g. by the delayed removal,
                            // is not re-added; only dragState is updated.
                            val index = pointers.indexOfFirst { it.strokeId == current.strokeId }
                            if (index >= 0) pointers[index] = updated
                        }
                    }

                    PointerEventType.RELEASE -> {
                        val current = dragState.value
                        if (current != null) {
                            scope.launch { DelayedAction(pointers, current.strokeId) }
                        }
                        // Cleared at once so a move after release starts no extension of the
                        // finished stroke.
                        dragState.value = null
                        scope.launch { ClearMessageAction(position) }
                    }
                }
            }
        }
    }
}
