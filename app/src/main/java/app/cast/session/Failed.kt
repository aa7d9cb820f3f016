package app.cast.session

// The session has failed; error carries a human-readable description.
data class Failed(val error: String) : ConnectionState()
