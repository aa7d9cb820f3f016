/*
 * Routes several unrelated session callbacks through one callable chosen by kind, each branch
 * casting its argument to the type that kind expects and returning Unit. The kinds cover the
 * screen-capture consent result, room code edits and joins, incoming signaling messages, outgoing
 * ICE candidates, ICE state changes and pointer events. All branches act on shared SenderViewModel
 * state, and status is only ever moved from Connected to Disconnected, so the first disconnect
 * reason shown is kept. Passing the wrong argument type for a kind fails with ClassCastException
 * on that call.
 */
package app.cast.session

import android.app.Activity
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.lifecycle.viewModelScope
import com.prilevel.android.capture.ScreenCaptureService
import org.webrtc.PeerConnection
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.signaling.SignalingIceCandidate
import app.signaling.IceCandidateMessage
import app.signaling.IceEvent
import app.signaling.PeerLeftEvent
import app.signaling.SignalingMessage
import app.signaling.AnswerEvent
import chat.AnnotationTool
import chat.PointerEvent
import kotlinx.coroutines.launch

/**
 * Kind is fixed for the object's life; every value other than 0 to 5, including negatives, takes
 * the pointer branch.
 */
internal class SessionEventHandler(private val session: SenderViewModel, private val kind: Int) : (Any?) -> Any? {
    override operator fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val result = p1 as ActivityResult
            // Capture starts only on an approved consent with result data; cancellation does
            // nothing.
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                val context = session.requireContext()
                val svcIntent = ScreenCaptureService.startIntent(
                    context,
                    result.resultCode,
                    result.data!!,
                )
                // Projection must run inside a foreground service, so it is started that way.
                context.startForegroundService(svcIntent)
            }
            Unit
        }
        1 -> {
            val code = p1 as String
            session.roomCode.value = code
            Unit
        }
        2 -> {
            val code = p1 as String
            session.joinRoom(code)
            Unit
        }
        3 -> {
            // Answers are applied in a coroutine launched on viewModelScope, so this call returns
            // before the answer is applied; ICE events are added directly on the current
            // connection, or skipped if it is null.
            when (val msg = p1 as SignalingMessage) {
                is AnswerEvent -> session.viewModelScope.launch { session.applyRemoteAnswer(msg) }
                is IceEvent -> session.connection?.addIceCandidate(msg.candidate)
                is PeerLeftEvent -> {
                    // Guard keeps a peer-left notice from replacing an earlier disconnect reason.
                    if (session.status.value == Connected) {
                        // The broadcast is stopped and the reason set only inside the Connected
                        // guard, so a second peer-left notice does neither.
                        session.stopBroadcast()
                        session.status.value =
                            Disconnected("Receiver disconnected")
                    }
                }
                else -> Unit
            }
            Unit
        }
        4 -> {
            val candidate = p1 as SignalingIceCandidate
            // roomId is read once into a local, so the null check and the send use the same value.
            val code = session.roomId
            // Candidates found before a room id exists are dropped, not queued.
            if (code != null) {
                session.signaling.send(IceCandidateMessage(code, candidate))
            }
            Unit
        }
        5 -> {
            val state = p1 as PeerConnection.IceConnectionState
            Log.d("SenderViewModel", "ICE state: $state")
            AppLogger.log(
                LogLevel.DEBUG, LogCategory.WEBRTC,
                "ICE state changed", mapOf("state" to state.name),
            )
            session.callStateNotifier?.onIceConnectionStateChanged(state)
            // Only CLOSED is treated as loss; other states are logged and forwarded only.
            if (state == PeerConnection.IceConnectionState.CLOSED) {
                AppLogger.log(
                    LogLevel.ERROR, LogCategory.WEBRTC,
                    "WebRTC connection closed", mapOf("state" to state.name),
                )
                val status = session.status
                if (status.value == Connected) {
                    status.value = Disconnected("Connection lost")
                }
            }
            Unit
        }
        else -> {
            val event = p1 as PointerEvent
            // The position is stored for every event, including UP, before any clear is scheduled.
            session.pointerState.value = Pair(event.x, event.y)
            // Lifting the pointer schedules a delayed error clear on the view model scope.
            if (event.tool == AnnotationTool.UP) {
                session.viewModelScope.launch {
                    session.clearErrorAfterDelay()
                }
            }
            Unit
        }
    }
}
