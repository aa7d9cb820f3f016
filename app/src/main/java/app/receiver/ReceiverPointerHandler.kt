/*
 * Handles one pointer event on the receiver side. It forwards the event to the peer connection
 * first, then updates local annotation state according to the current tool mode. In pointer mode
 * only the shown position changes. In draw mode the event also starts, extends or ends a stroke,
 * and currentStroke links the DOWN, MOVE and UP of one gesture. The position, and each stroke once
 * it ends, are handed to coroutines launched on scope for delayed removal.
 */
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
    private val strokes: SnapshotStateList<AnnotationStroke>,
    private val toolMode: MutableState<ToolMode>,
    private val position: MutableState<Offset?>,
    private val currentStroke: MutableState<AnnotationStroke?>,
) : (PointerEvent) -> Unit {
    override fun invoke(event: PointerEvent) {
        // The event is forwarded before any local handling and in every tool mode, so the peer
        // receives it even when nothing changes here.
        client.sendPointerEvent(event)

        fun offsetOf(e: PointerEvent) = Offset(e.x.toFloat(), e.y.toFloat())

        when (toolMode.value) {
            ToolMode.POINTER -> {
                when (event.tool) {
                    AnnotationTool.DOWN, AnnotationTool.MOVE -> {
                        position.value = offsetOf(event)
                    }

                    AnnotationTool.UP -> {
                        scope.launch { clearAfterDelay(position) }
                    }
                }
            }

            ToolMode.DRAW -> {
                // In draw mode every event, UP included, moves the position, so a MOVE with no
                // stroke in progress still updates it.
                position.value = offsetOf(event)
                when (event.tool) {
                    AnnotationTool.DOWN -> {
                        val newStroke = AnnotationStroke(points = listOf(offsetOf(event)))
                        currentStroke.value = newStroke
                        // The same stroke is kept in currentStroke and appended to the list so later
                        // moves can find it by id.
                        strokes.add(newStroke)
                    }

                    AnnotationTool.MOVE -> {
                        val current = currentStroke.value
                        if (current != null) {
                            // Points are never changed in place: a stroke with 2 points is
                            // replaced by a copy with 3 that keeps the same id.
                            val updated = current.copy(points = current.points + offsetOf(event))
                            currentStroke.value = updated
                            // A stroke already removed from the list, e.g. by the delayed removal,
                            // is not re-added; only currentStroke is updated.
                            val index = strokes.indexOfFirst { it.id == current.id }
                            if (index >= 0) strokes[index] = updated
                        }
                    }

                    AnnotationTool.UP -> {
                        val current = currentStroke.value
                        if (current != null) {
                            // current.id is read before currentStroke is cleared below, so the
                            // launched removal targets the stroke that just ended.
                            scope.launch { RemoveStrokeAfterDelay(strokes, current.id).run() }
                        }
                        currentStroke.value = null
                        scope.launch { clearAfterDelay(position) }
                    }
                }
            }
        }
    }
}
