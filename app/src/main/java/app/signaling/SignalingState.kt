package app.signaling

/**
 * Where the signalling socket stands: Idle → Connecting → Joined ⇄ PeerPresent, or Failed or Closed.
 * JoinedState, PeerPresentState and SignalFailed are in their own files.
 */
sealed class SignalingState

object IdleState : SignalingState()

object ConnectingState : SignalingState()

/**
 * Only the closed state carries a reason; idle and connecting are singletons.
 */
data class ClosedState(val reason: String) : SignalingState()
