/*
 * Follows a signaling client's state stream for the life of the caller's coroutine and reacts to
 * each state. Only peer presence triggers action. Failures and closes are only logged. Because
 * collect never completes normally, the function ends only by cancellation or exception.
 */
package app.call

import android.util.Log
import app.signaling.ClosedState
import app.signaling.PeerPresentState
import app.signaling.SignalFailed
import app.signaling.SignalingClient

/** Hands every signaling state of [signaling] to [client] for as long as the calling coroutine runs. */
suspend fun collectSignalingState(signaling: SignalingClient, client: VoiceCallClient): Nothing =
    signaling.stateFlow.collect { state ->
        when (state) {
            is PeerPresentState -> {
                // Every PeerPresentState emission makes an offerer create a new offer; a
                // non-offerer does nothing here.
                if (client.isOfferer) {
                    client.createOffer()
                }
            }
            is SignalFailed -> {
                Log.e("VoiceCallClient", "signaling failed: ${state.error}")
            }
            is ClosedState -> {
                Log.d("VoiceCallClient", "signaling disconnected: " + state.reason)
            }
            else -> {}
        }
    }
