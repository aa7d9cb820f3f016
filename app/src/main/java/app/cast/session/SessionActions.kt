/*
 * Maps an integer kind to one action on SenderViewModel, so a single class can serve as several
 * click handlers.
 */
package app.cast.session

internal class SessionActions(private val session: SenderViewModel, private val kind: Int) : () -> Unit {
    override operator fun invoke() {
        when (kind) {
            0 -> session.voiceCall?.toggleMute()
            1 -> session.stopBroadcast()
            2 -> session.disconnect()
            3 -> session.disconnect()
            4 -> session.joinRoom(session.roomCode.value)
            5 -> {
                // Only a live Connected session is downgraded, so an earlier Disconnected reason
                // is not overwritten.
                if (session.status.value == Connected) {
                    session.status.value = Disconnected("Broadcast ended")
                }
            }
            else -> {
                if (session.status.value == Connected) {
                    session.status.value = Disconnected("Could not reconnect — connection lost.")
                }
            }
        }
    }
}
