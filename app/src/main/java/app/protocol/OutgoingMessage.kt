package app.protocol

/** A message the app sends on the signalling socket, as its JSON text. */
interface OutgoingMessage {
    /**
     * Returns the complete JSON text of one message, ready to send.
     */
    fun serialize(): String
}
