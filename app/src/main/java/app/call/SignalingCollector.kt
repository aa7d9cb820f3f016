package app.call

import app.signaling.SignalingClient

/** Hands every signaling state of [signaling] to [client] for as long as the calling coroutine runs. */
suspend fun collectSignalingState(signaling: SignalingClient, client: VoiceCallClient): Nothing =
    signaling.stateFlow.collect(EventDispatcher(client, 0))
