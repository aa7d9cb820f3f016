package chat

/** The "kind" of an annotation event on the wire. */
enum class AnnotationKind(val value: String) {
    /**
     * The wire string is value, not the enum name.
     */
    STROKE("stroke"),
    CLEAR("clear"),
}
