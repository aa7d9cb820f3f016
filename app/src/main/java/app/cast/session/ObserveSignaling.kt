package app.cast.session

// Observes signaling state transitions from the remote peer and updates statusFlow.
// Transitions: peerJoined → Connected; peerLeft →
// Disconnected; error →
// Failed. Runs for the lifetime of the ViewModel.
internal suspend fun SenderViewModel.observeSignaling() {
    // collect never returns while the flow stays active, so this suspends until viewModelScope is
    // cancelled.
    signaling.stateFlow.collect { signalingState ->
        when (signalingState) {
            is SignalingState.PeerJoined ->
                statusFlow.value = Connected("Connected (${signalingState.role.name.lowercase()})")
            is SignalingState.PeerLeft ->
                statusFlow.value = Disconnected("Session ended")
            is SignalingState.Error ->
                statusFlow.value = Failed("Signaling error: ${signalingState.message}")
            else -> Unit
        }
    }
}
