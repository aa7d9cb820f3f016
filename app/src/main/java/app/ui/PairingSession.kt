package app.ui

/**
 * The helper's open live session, as HomeScreen starts it: the room, the senior's name and the
 * trust level that the session screen reads.
 */
data class PairingSession(
    val roomCode: String,
    val seniorName: String,
    val trustLevel: String,
)
