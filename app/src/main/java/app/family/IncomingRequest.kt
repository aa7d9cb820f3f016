/*
 * Immutable record of one incoming request; its timestamp and type stay raw strings.
 */
package app.family

data class IncomingRequest(
    val roomCode: String,
    val seniorName: String,
    val trustLevel: String,
    val requestedAt: String,
    val type: String,
)
