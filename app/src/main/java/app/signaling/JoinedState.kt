/*
 * State reached once the server confirms this device joined a room in a role.
 */
package app.signaling

data class JoinedState(val role: Role, val room: String) : SignalingState() {
    override fun hashCode(): Int = room.hashCode() * 31 + role.hashCode()

    override fun toString(): String = "Joined(room=$room, role=$role)"
}
