package app.drawing

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap

/** Draws the finished strokes and the pointer over the video; points are fractions of the layer. */
@Composable
fun StrokeLayer(strokes: List<AnnotationStroke>, pointer: Pair<Float, Float>?) {
    Canvas(Modifier.fillMaxSize()) {
        // Points are fractions of the layer. On a 400 by 800 px layer, (0.5, 0.25) lands at (200,
        // 200).
        fun place(point: Offset) = Offset(point.x * size.width, point.y * size.height)
        // A stroke with fewer than two points draws nothing, because zipWithNext yields no pairs.
        strokes.forEach { stroke ->
            stroke.points.zipWithNext { a, b ->
                drawLine(stroke.color, place(a), place(b), 6f, StrokeCap.Round, alpha = stroke.opacity.toFloat())
            }
        }
        if (pointer != null) {
            // The 12f radius and the 6f line width are in pixels, not dp.
            drawCircle(Color.Red, 12f, Offset(pointer.first * size.width, pointer.second * size.height))
        }
    }
}
