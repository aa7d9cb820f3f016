package chat

/** The "t" of a pointer or annotation event on the wire: where the touch is in its gesture. */
enum class AnnotationTool(val value: String) {
    DOWN("down"),
    MOVE("move"),
    UP("up");

    companion object {
        /**
         * Matches the wire value exactly; any other string gives null.
         */
        fun fromName(name: String): AnnotationTool? = entries.find { it.value == name }
    }
}
