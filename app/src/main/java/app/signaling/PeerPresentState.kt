/*
 * Joined state with the other peer also in the room; a peer-left reply reverts to JoinedState.
 */
package app.signaling

data class PeerPresentState(val role: Role, val room: String) : SignalingState() {
    override fun hashCode(): Int = room.hashCode() * 31 + role.hashCode()

    override fun toString(): String = "PeerPresent(room=$room, role=$role)"
}
