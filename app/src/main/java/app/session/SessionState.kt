package app.session

/** Which screen the helper's session shows: waiting for the video, the mirrored screen, or the connection lost. */
enum class SessionState {
    /**
     * Declaration order sets ordinal and compareTo, so reordering changes any ordinal-based
     * comparison.
     */
    CONNECTING,
    MIRRORING,
    CONNECTION_LOST,
}
