package app.session

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color

// Audio level indicator
@Composable
fun AudioLevelIndicator(
    audioLevel: Float, // 0.0 to 1.0
    color: Color,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // The input is clamped to 0..1 before animating, so out-of-range levels never widen the ring
    // past 4dp.
    val animatedLevel = animateFloatAsState(
        targetValue = audioLevel.coerceIn(0f, 1f),
        animationSpec = tween(100),
        label = "audioLevel"
    )

    // The drawer keeps the State rather than its value, so each animation frame redraws without
    // rebuilding the drawer.
    val drawer = remember(animatedLevel, color) {
        // A new audioLevel retargets the running animation from its current value, over 100 ms.
        AudioLevelDrawer(color = color, audioLevelState = animatedLevel)
    }
    // drawBehind paints the level under the content, so the content stays on top.
    Box(modifier = modifier.drawBehind(drawer)) {
        content()
    }
}
