package app.registry

/** The rooms of the live sessions on this device; a session's teardown takes its room out. */
object SessionRegistry {
    /**
     * A set, so each room is held at most once.
     */
    private val rooms = mutableSetOf<String>()

    fun remove(room: String) {
        // Removing a room that is absent does nothing.
        rooms.remove(room)
    }
}
