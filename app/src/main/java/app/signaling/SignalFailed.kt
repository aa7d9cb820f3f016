/*
 * Failure state carrying the server error code and message, or the retry-exhaustion text.
 */
package app.signaling

data class SignalFailed(val error: String) : SignalingState() {
    override fun toString(): String = "Failed(error=$error)"
}
