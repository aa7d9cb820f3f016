package app.mirror.widgets

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.CardBackground

/** The mirroring panel's audio card: the content, then the microphone level as a bar in the accent colour. */
@Composable
fun ControlCard(level: Float, accent: Color, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Column(
        modifier
            .width(280.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(CardBackground)
            .padding(16.dp),
    ) {
        content()
        Spacer(Modifier.height(12.dp))
        // Level is clamped, so 1.4 fills the whole bar and -0.2 draws no bar.
        Canvas(Modifier.fillMaxWidth().height(6.dp)) {
            // This is a full-width track at 10% white, with the level bar drawn over it.
            drawRect(Color.White.copy(alpha = 0.1f))
            drawRect(accent, size = size.copy(width = size.width * level.coerceIn(0f, 1f)))
        }
    }
}

/**
 * The helper's pointer over the panel: a dot at the given position (x and y as fractions of the
 * screen), none for a null position. The strokes are drawn as polylines in the given colour.
 */
@Composable
fun touchIndicator(offset: Offset?, strokes: List<List<Offset>>, color: Color?) {
    Canvas(Modifier.fillMaxSize()) {
        // A null colour falls back to the default red for both the strokes and the dot.
        val tint = color ?: Color(0xFFEF4444)
        strokes.forEach { points ->
            points.zipWithNext { a, b ->
                drawLine(tint, Offset(a.x * size.width, a.y * size.height), Offset(b.x * size.width, b.y * size.height), 4f)
            }
        }
        if (offset != null) {
            drawCircle(tint, 16.dp.toPx(), Offset(offset.x * size.width, offset.y * size.height))
        }
    }
}
