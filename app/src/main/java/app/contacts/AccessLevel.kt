package app.contacts

/** An access level the senior can give a helper: its [name] and the server's trust level ([role]). */
data class AccessLevel(val name: String, val role: String)
