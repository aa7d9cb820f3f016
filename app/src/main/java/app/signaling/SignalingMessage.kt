package app.signaling

/** The messages the signalling server sends, as SignalingListener parses them. */
sealed class SignalingMessage

data class JoinedEvent(val role: Role, val room: String) : SignalingMessage()

data class PeerJoinedEvent(val role: Role, val peerPlatform: String?) : SignalingMessage()

/**
 * Only this event allows a null role; PeerJoinedEvent's platform and PeerPendingEvent's expiry may
 * also be absent.
 */
data class PeerLeftEvent(val role: Role?) : SignalingMessage()

data class PeerPendingEvent(val role: Role, val graceExpiresAt: Long?) : SignalingMessage()

data class ErrorEvent(val code: String, val message: String) : SignalingMessage()

data class OfferEvent(val sdp: String) : SignalingMessage()

data class AnswerEvent(val sdp: String) : SignalingMessage()

data class IceEvent(val candidate: SignalingIceCandidate) : SignalingMessage()
