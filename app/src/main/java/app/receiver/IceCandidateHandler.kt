package app.receiver

import app.signaling.IceCandidate2
import app.signaling.IceCandidateMessage
import app.signaling.SignalingClient

/**
 * All kinds send the same message, so kind has no effect on behaviour here.
 */
class IceCandidateHandler(
    val signaling: SignalingClient,
    val room: String,
    val kind: Int
) : (IceCandidate2) -> Unit {
    override fun invoke(candidate: IceCandidate2) {
        // Each candidate is wrapped with the room so the far side can route it.
        val message = IceCandidateMessage(room, candidate)
        when (kind) {
            0 -> signaling.send(message)
            1 -> signaling.send(message)
            else -> signaling.send(message)
        }
    }
}
