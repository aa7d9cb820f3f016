package app.gestures

import androidx.compose.runtime.Composable
import app.annotation.AnnotationInputLayer
import chat.PointerEvent

/**
 * A full-size touch layer over the remote screen: each tap or drag point becomes a PointerEvent
 * {t, x, y}, with x and y as fractions of the layer.
 */
@Composable
fun GestureLayer(onGesture: (PointerEvent) -> Unit) {
    // Events without a position are dropped, and event.tool becomes the PointerEvent's t.
    AnnotationInputLayer { event ->
        event.position?.let { (x, y) -> onGesture(PointerEvent(event.tool, x.toDouble(), y.toDouble())) }
    }
}
