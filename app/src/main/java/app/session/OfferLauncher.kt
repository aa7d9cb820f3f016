package app.session

import androidx.compose.runtime.MutableState
import app.call.CaptureSession
import app.signaling.SignalingClient

class OfferLauncher(
    private val session: SignalingClient,
    private val connection: CaptureSession,
    private val room: String,
    private val connecting: MutableState<Boolean>,
    private val offerSent: MutableState<Boolean>,
) {
    suspend fun run() {
        // Shares the connecting and offerSent states with the collector so its updates reach the
        // caller's UI.
        val collector = OfferCollector(connection, session, room, connecting, offerSent)
        // Collecting the state flow never completes normally.
        session.stateFlow.collect(collector)
    }
}
