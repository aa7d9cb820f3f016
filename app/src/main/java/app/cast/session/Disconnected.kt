package app.cast.session

// The session has ended; reason describes why.
data class Disconnected(val reason: String) : ConnectionState()
