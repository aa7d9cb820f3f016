package app.pointer

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** How the helper's pointer is drawn: a filled dot of this colour and radius. */
class PointerStyle(val color: Color, val radius: Dp)

val DefaultPointerStyle = PointerStyle(Color(0xFFEF4444), 16.dp)

/** The helper's pointer over the whole area; offset holds fractions of its width and height, null hides it. */
@Composable
fun HelperPointer(offset: Offset?, style: PointerStyle) {
    /**
     * Null draws nothing, so no Canvas and no accessibility node are added to the tree.
     */
    if (offset == null) return
    Canvas(Modifier.fillMaxSize().semantics { contentDescription = "Helper pointer" }) {
        // Fractions scale to pixels: offset (0.5, 0.25) on a 1000 by 800 canvas draws the dot at
        // (500, 200).
        drawCircle(style.color, style.radius.toPx(), Offset(offset.x * size.width, offset.y * size.height))
    }
}
