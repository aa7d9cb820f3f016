package app.call

import android.app.Application
import android.os.Build
import android.view.View
import androidx.lifecycle.viewModelScope
import app.cast.session.Connecting
import app.cast.session.Disconnected
import app.cast.session.Failed
import app.cast.session.SenderViewModel
import app.cast.session.Stopped
import app.cast.session.WaitingForPeer
import app.signaling.ClosedState
import app.signaling.ConnectingState
import app.signaling.IdleState
import app.signaling.JoinedState
import app.signaling.PeerPresentState
import app.signaling.SignalFailed
import c1.E0_2
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import q0.Y_2
import V1.P_2
import V1.Q_2

class EventDispatcher(val target: Any?, val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(state: Any?) {
        when (kind) {
            1 -> {
                val sheet = target as P_2
                // Once the state is Q_2, the call is not repeated.
                if (sheet.S.m() !is Q_2) {
                    P_2.d(sheet, true)
                }
            }
            2 -> (target as E0_2).a.g((state as Number).toFloat())
            3 -> {
                val node = target as h0.u_2
                // This call is made only on API level 34 and above; older devices skip it.
                if (Build.VERSION.SDK_INT >= 34) {
                    h0.i_2.a.a(node.z(), node.b as View)
                }
            }
            4 -> {
                (target as kotlin.jvm.internal.v_2).a = state
                // The value is stored before the throw, so the caller can read it after collection
                // ends early.
                throw k5.a_2(this)
            }
            5 -> {
                val counter = target as Y_2
                counter.g(counter.f() + 1)
            }
            else -> {
                val viewModel = target as SenderViewModel
                val lifecycle = state
                // Idle and connecting states change nothing in the status.
                if (lifecycle !is IdleState && lifecycle !is ConnectingState) {
                    if (lifecycle is JoinedState) {
                        viewModel.statusFlow.value = WaitingForPeer
                    } else if (lifecycle is PeerPresentState) {
                        // A Stopped status is never overwritten, so a user stop outlasts later
                        // signaling events.
                        if (viewModel.statusFlow.value != Stopped) {
                            viewModel.statusFlow.value = Connecting
                            val application = viewModel.getApplication<Application>()
                            // The callbacks are wired before start so no early candidate or state
                            // change is missed.
                            val connection = CaptureSession(application)
                            connection.iceCandidateListener = { candidate -> viewModel.sendIceCandidate(candidate) }
                            connection.stateListener = { note -> viewModel.setDisplayNote(note) }
                            connection.errorListener = { connectionState -> viewModel.onConnectionStateChanged(connectionState) }
                            connection.start()
                            // The connection is stored only after it has started.
                            viewModel.connection = connection
                            viewModel.session = SessionNegotiator(
                                viewModel.viewModelScope,
                                { message -> viewModel.handleSessionMessage(message) },
                                { message -> viewModel.sendSessionMessage(message) },
                            )
                            viewModel.viewModelScope.launch { viewModel.startCapture(connection) }
                        }
                    } else if (lifecycle is ClosedState) {
                        if (viewModel.statusFlow.value != Stopped) {
                            viewModel.statusFlow.value = Disconnected(lifecycle.reason)
                        }
                    } else if (lifecycle is SignalFailed) {
                        if (viewModel.statusFlow.value != Stopped) {
                            viewModel.statusFlow.value = Failed(lifecycle.error)
                        }
                    } else {
                        // Any lifecycle type not listed here fails loudly instead of being
                        // ignored.
                        throw NoWhenBranchMatchedException()
                    }
                }
            }
        }
    }
}
