package app.signaling

/** The two sides of a room; on the wire they are the lower-case names. */
enum class Role {
    SENDER,
    RECEIVER;

    companion object {
        /** Null for anything that is not a role, so the listener can drop the message. */
        fun parse(value: String): Role? = entries.find { it.name.equals(value, ignoreCase = true) }
    }
}
