package chat

/**
 * Over-the-wire annotation event.
 */
data class AnnotationMessage(
    val kind: AnnotationKind,
    val tool: AnnotationTool,
    val x: Double,
    val y: Double,
    val color: String?
)
