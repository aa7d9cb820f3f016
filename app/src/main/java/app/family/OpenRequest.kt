/*
 * Immutable record of one open request; its direction and timestamp stay raw strings.
 */
package app.family

data class OpenRequest(
    val roomCode: String,
    val type: String,
    val direction: String,
    val counterpartName: String,
    val trustLevel: String,
    val requestedAt: String,
)
