package app.cast.session

/**
 * Where the sender's pairing session stands. Idle shows the code and scan screen (the screens call
 * it Pairing), WaitingForPeer waits for the receiver to join the room, Paired has the receiver and
 * waits for the capture consent, Connected is mirroring.
 */
sealed class ConnectionState

object Idle : ConnectionState()

object Connecting : ConnectionState()

object WaitingForPeer : ConnectionState()

object Paired : ConnectionState()

object Connected : ConnectionState()

object Stopped : ConnectionState()
