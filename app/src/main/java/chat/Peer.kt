package chat

/** A side of the chat; only the id goes on the wire, so parse accepts only the known peers. */
enum class Peer(val id: String) {
    HELPER("helper"),
    SENIOR("senior");

    companion object {
        /**
         * All peers in declaration order: HELPER, then SENIOR.
         */
        val peers: List<Peer> = entries
    }
}
