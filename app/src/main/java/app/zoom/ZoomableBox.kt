package app.zoom

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput

/**
 * Pinch, pan and double-tap zoom over the content while enabled; turning it off resets the view.
 */
@Composable
fun ZoomableBox(
    enabled: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Gesture modifiers are chained onto this empty chain; the whole chain then goes to the outer
    // box.
    val currentModifier: Modifier = Modifier
    // Scale starts at 1 and offset at zero. Both are remembered, so the gesture handlers and
    // the reset effect share the same state.
    val scaleState = remember { mutableFloatStateOf(1.0f) }
    val offsetState = remember { mutableStateOf(Offset.Zero) }
    // The effect is keyed on enabled, so a toggle gives it a new key.
    LaunchedEffect(enabled) {
        // Switching back on runs the effect as well, but only switching off resets; the view comes
        // back at 1x with no offset.
        if (!enabled) {
            scaleState.floatValue = 1.0f
            offsetState.value = Offset.Zero
        }
    }
    // Gesture handlers are attached only while enabled is true. They are keyed on
    // Unit and remembered once, so recomposition does not rebuild them.
    val gestureModifier = if (enabled) {
        currentModifier
            .pointerInput(Unit) {
                detectTransformGestures { _, pan, zoom, _ ->
                    scaleState.floatValue = (scaleState.floatValue * zoom).coerceIn(1f, 5f)
                    // At 1x the offset is dropped, so a fully zoomed-out view is never left
                    // shifted.
                    offsetState.value = if (scaleState.floatValue == 1f) Offset.Zero else offsetState.value + pan
                }
            }
            .pointerInput(Unit) {
                detectTapGestures(onDoubleTap = {
                    // A double tap zooms in to 2x, or back out to the whole picture.
                    if (scaleState.floatValue > 1f) {
                        scaleState.floatValue = 1f
                        offsetState.value = Offset.Zero
                    } else {
                        // Zooming in keeps the current offset, which is always zero at 1x: every
                        // path to 1x clears it.
                        scaleState.floatValue = 2f
                    }
                })
            }
    } else {
        currentModifier
    }
    // There are two nested boxes: the outer one fills the space and carries the
    // gesture modifiers, and the inner one applies the scale and translation read from
    // state.
    Box(gestureModifier.then(Modifier.fillMaxSize())) {
        Box(
            Modifier.fillMaxSize().graphicsLayer(
                scaleX = scaleState.floatValue,
                scaleY = scaleState.floatValue,
                translationX = offsetState.value.x,
                translationY = offsetState.value.y,
            ),
        ) {
            content()
        }
    }
}
