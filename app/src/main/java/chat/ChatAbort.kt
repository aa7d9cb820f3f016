package chat

/** The sharing side stopped on its own: {c} on the control channel, c one of the AbortKind values. */
data class ChatAbort(val kind: AbortKind)

enum class AbortKind(val value: String) {
    /**
     * value is the c sent on the control channel.
     */
    ABORT_LOW_MEMORY("low_memory"),
}
