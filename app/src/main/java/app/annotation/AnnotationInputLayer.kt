package app.annotation

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import app.drawing.AnnotationStroke
import chat.AnnotationTool

/**
 * One touch on the remote video: where it is (x and y as fractions of the layer), the stroke drawn
 * so far in the gesture (in the same fractions), and whether the finger was lifted.
 */
data class AnnotationInputEvent(
    val position: Pair<Float, Float>?,
    val stroke: AnnotationStroke?,
    val isFinished: Boolean,
    val tool: AnnotationTool,
)

/** A full-size layer that turns taps and drags into AnnotationInputEvents. */
@Composable
fun AnnotationInputLayer(onEvent: (AnnotationInputEvent) -> Unit) {
    /**
     * rememberUpdatedState lets the pointerInput(Unit) blocks, which are never restarted on
     * recomposition, call the newest onEvent instead of the first one.
     */
    val handler = rememberUpdatedState(onEvent)
    /**
     * A one-slot array holds the stroke in progress across gesture callbacks. It survives
     * recomposition and is null between gestures.
     */
    val stroke = remember { arrayOfNulls<AnnotationStroke>(1) }
    Box(
        Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                // Pixels become fractions of the layer: 540,960 on a 1080x1920 layer gives
                // 0.5,0.5. A zero-size layer gives infinite or NaN values.
                fun fraction(offset: Offset) = Offset(offset.x / size.width, offset.y / size.height)
                fun emit(point: Offset, tool: AnnotationTool) {
                    val current = stroke[0]
                    val next = if (current == null) AnnotationStroke(points = listOf(point)) else current.copy(points = current.points + point)
                    // UP clears the slot so the next drag starts a fresh stroke, while the event
                    // still carries the finished stroke.
                    stroke[0] = if (tool == AnnotationTool.UP) null else next
                    handler.value(AnnotationInputEvent(point.x to point.y, next, tool == AnnotationTool.UP, tool))
                }
                // End and cancel finish at the last stored point, which is already a fraction and
                // is not divided again. With no stroke in progress they send nothing.
                detectDragGestures(
                    onDragStart = { emit(fraction(it), AnnotationTool.DOWN) },
                    onDragEnd = { stroke[0]?.points?.last()?.let { emit(it, AnnotationTool.UP) } },
                    onDragCancel = { stroke[0]?.points?.last()?.let { emit(it, AnnotationTool.UP) } },
                    onDrag = { change, _ -> emit(fraction(change.position), AnnotationTool.MOVE) },
                )
            }
            .pointerInput(Unit) {
                detectTapGestures { offset ->
                    val point = Offset(offset.x / size.width, offset.y / size.height)
                    // A tap sends DOWN then UP at one point with a one-point stroke, and leaves
                    // the drag slot untouched.
                    handler.value(AnnotationInputEvent(point.x to point.y, AnnotationStroke(points = listOf(point)), false, AnnotationTool.DOWN))
                    handler.value(AnnotationInputEvent(point.x to point.y, AnnotationStroke(points = listOf(point)), true, AnnotationTool.UP))
                }
            },
    )
}
