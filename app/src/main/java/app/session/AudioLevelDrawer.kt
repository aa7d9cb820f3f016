/*
 * Draws a level-driven ring around the drawing area. It reads a Float from Compose State each time
 * it is invoked and strokes two circles, a faint outer glow and a solid inner ring, both scaled by
 * that level.
 */
package app.session

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

// Draws the animated audio-level ring.
class AudioLevelDrawer(
    private val color: Color,
    private val audioLevelState: State<Float>,
) : Function1<DrawScope, kotlin.Unit> {
    override fun invoke(drawScope: DrawScope) {
        // Levels at or below 0.005 draw nothing.
        if (audioLevelState.value > 0.005f) {
            // Stroke width is 1 dp plus 3 dp per unit of level, converted to pixels with the
            // scope's density. For example, level 0.5 gives 2.5 dp.
            val ringWidth = (1f + audioLevelState.value * 3f).dp.run { with(drawScope) { toPx() } }
            // Pulsing glow based on audio input
            val glowAlpha = (audioLevelState.value * 0.3f).coerceIn(0f, 0.3f)
            val glowColor = color.copy(alpha = glowAlpha)
            // The glow sits ringWidth plus 2 dp outside half the smaller side. The solid ring sits
            // only 1 dp outside, so the glow wraps it.
            val radius = drawScope.size.minDimension / 2 + ringWidth
            drawScope.drawCircle(
                color = glowColor,
                radius = radius + (2.dp.run { with(drawScope) { toPx() } }),
                style = Stroke(width = ringWidth),
            )
            drawScope.drawCircle(
                color = color,
                radius = drawScope.size.minDimension / 2 + (1.dp.run { with(drawScope) { toPx() } }),
                style = Stroke(width = ringWidth),
            )
        }
    }
}
