/*
 * Wraps each ICE candidate in an IceCandidateMessage for the fixed room and sends it through the
 * signaling client. Every kind value takes the same send path.
 */
package app.receiver

import app.signaling.SignalingIceCandidate
import app.signaling.IceCandidateMessage
import app.signaling.SignalingClient

class IceCandidateHandler(
    val signaling: SignalingClient,
    val room: String,
    val kind: Int
) : (SignalingIceCandidate) -> Unit {
    override fun invoke(candidate: SignalingIceCandidate) {
        val message = IceCandidateMessage(room, candidate)
        when (kind) {
            0 -> signaling.send(message)
            1 -> signaling.send(message)
            else -> signaling.send(message)
        }
    }
}
