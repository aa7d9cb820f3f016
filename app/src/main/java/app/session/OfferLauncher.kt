package app.session

import androidx.compose.runtime.MutableState
import app.call.CaptureSession
import app.signaling.SignalingClient

class OfferLauncher(
    private val signaling: SignalingClient,
    private val captureSession: CaptureSession,
    private val room: String,
    private val peerConnected: MutableState<Boolean>,
    private val helperLeft: MutableState<Boolean>,
) {
    suspend fun run() {
        // Shares the peerConnected and helperLeft states with the collector so its updates reach the
        // caller's UI.
        val collector = OfferCollector(captureSession, signaling, room, peerConnected, helperLeft)
        // Collecting the state flow never completes normally.
        signaling.stateFlow.collect(collector)
    }
}
