package app.cast.session

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.call.CaptureSession
import app.call.SessionNegotiator
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.signaling.ClosedState
import app.signaling.ConnectingState
import app.signaling.IdleState
import app.signaling.JoinedState
import app.signaling.PeerPresentState
import app.signaling.SignalFailed
import kotlinx.coroutines.launch

// Observes signaling state transitions from the remote peer and updates statusFlow.
// Transitions: joined → WaitingForPeer; peer present → Connecting and the capture connection;
// closed → Disconnected; failure → Failed. Runs for the lifetime of the ViewModel.
internal suspend fun SenderViewModel.observeSignaling() {
    // collect never returns while the flow stays active, so this suspends until viewModelScope is
    // cancelled.
    signaling.stateFlow.collect { state ->
        val viewModel = this
        // Idle and connecting states change nothing in the status.
        if (state !is IdleState && state !is ConnectingState) {
            if (state is JoinedState) {
                // A peer that left has already set Disconnected (SessionEventHandler); the room's
                // return to Joined does not hide it.
                if (viewModel.statusFlow.value !is Disconnected) {
                    viewModel.statusFlow.value = WaitingForPeer
                }
            } else if (state is PeerPresentState) {
                // A Stopped status is never overwritten, so a user stop outlasts later
                // signaling events.
                if (viewModel.statusFlow.value != Stopped) {
                    viewModel.statusFlow.value = Connecting
                    val application = viewModel.getApplication<Application>()
                    // The callbacks are wired before start so no early candidate or state
                    // change is missed.
                    val connection = CaptureSession(application)
                    connection.iceCandidateListener = { candidate -> SessionEventHandler(viewModel, 4)(candidate) }
                    connection.pointerListener = { event -> SessionEventHandler(viewModel, 6)(event) }
                    connection.iceStateListener = { connectionState -> SessionEventHandler(viewModel, 5)(connectionState) }
                    connection.start()
                    // The connection is stored only after it has started.
                    viewModel.connection = connection
                    viewModel.session = SessionNegotiator(
                        viewModel.viewModelScope,
                        { message -> AppLogger.log(LogLevel.INFO, LogCategory.SESSION, "Session $message", null) },
                        { message -> AppLogger.log(LogLevel.INFO, LogCategory.SESSION, "Session $message sent", null) },
                    )
                    viewModel.viewModelScope.launch { viewModel.startCapture(connection) }
                }
            } else if (state is ClosedState) {
                if (viewModel.statusFlow.value != Stopped) {
                    viewModel.statusFlow.value = Disconnected(state.reason)
                }
            } else if (state is SignalFailed) {
                if (viewModel.statusFlow.value != Stopped) {
                    viewModel.statusFlow.value = Failed(state.error)
                }
            } else {
                // Any state type not listed here fails loudly instead of being
                // ignored.
                throw NoWhenBranchMatchedException()
            }
        }
    }
}
