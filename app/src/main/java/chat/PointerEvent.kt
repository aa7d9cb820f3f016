package chat

/** A pointer event {t, x, y} on the control channel; x and y as the sender gives them. */
data class PointerEvent(
    val tool: AnnotationTool,
    val x: Double,
    val y: Double,
)
