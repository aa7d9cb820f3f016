package app.drawing

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import java.util.UUID

/**
 * Freehand annotation stroke.
 */
data class AnnotationStroke(
    /**
     * Unique stroke identifier, a random UUID by default.
     */
    val id: String = UUID.randomUUID().toString(),

    /** Ordered list of points that make up this stroke's polyline. */
    val points: List<Offset>,

    /** Stroke colour. */
    val color: Color = Color.Red,

    /** Stroke opacity. */
    val opacity: Double = 1.0,
)
