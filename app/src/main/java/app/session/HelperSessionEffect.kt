/*
 * Sets up the helper's side of a screen-sharing session when run as the body of a Compose
 * DisposableEffect. It installs callbacks on the peer connection and a single signaling listener,
 * then starts the screen client, connects signaling as RECEIVER and joins the voice call as the
 * answering side. Offers are answered over the signaling socket, ICE candidates go to the peer
 * connection, and join and leave events update shared MutableState. Whenever connectionState is
 * set to CONNECTION_LOST, connectionLostMessage is set just before it, so the UI has a reason to
 * show. The disposable returned at the end is what Compose runs when the effect leaves
 * composition.
 */
package app.session

import android.os.SystemClock
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import app.call.PeerConnectionWrapper
import app.call.VoiceCallClient
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.receiver.IceCandidateHandler
import chat.AbortKind
import app.signaling.IceEvent
import app.signaling.OfferEvent
import app.signaling.PeerJoinedEvent
import app.signaling.PeerLeftEvent
import app.signaling.Role
import app.signaling.SignalingClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.webrtc.VideoTrack

class HelperSessionEffect(
    private val roomCode: String,
    private val screenClient: PeerConnectionWrapper,
    private val signaling: SignalingClient,
    private val voiceClient: VoiceCallClient,
    private val remoteTrack: MutableState<VideoTrack?>,
    private val connectionState: MutableState<SessionState>,
    private val connectionLostMessage: MutableState<String>,
    private val seniorName: String,
    private val scope: CoroutineScope,
    private val peerJoinedAt: MutableState<Long?>,
    private val peerPlatform: MutableState<String?>,
) : (DisposableEffectScope) -> androidx.compose.runtime.DisposableEffectResult {
    override operator fun invoke(effectScope: DisposableEffectScope): androidx.compose.runtime.DisposableEffectResult {
        AppLogger.log(LogLevel.INFO, LogCategory.SESSION, "Helper session started", mapOf("roomCode" to roomCode))
        // The track, pointer, chat and connection-state callbacks are set by showSession before
        // this runs.
        screenClient.onLocalIceCandidate = IceCandidateHandler(signaling, roomCode, 1)
        // Only low-memory aborts act here; any other abort kind leaves the session state
        // unchanged.
        screenClient.onChatAbort = { msg ->
            if (msg.kind == AbortKind.ABORT_LOW_MEMORY) {
                connectionLostMessage.value = "$seniorName's device ran out of memory and stopped sharing. " +
                        "Older iPhones may not be able to keep this connection — ask them to close other apps and try again."
                connectionState.value = SessionState.CONNECTION_LOST
            }
        }
        // All signaling events pass through this one listener, and it is installed before connect
        // so that events arriving right after connecting are handled.
        signaling.listener = { msg ->
            if (msg is OfferEvent) {
                // The offer is handled in a coroutine launched on scope, so the listener returns
                // at once instead of waiting for the answer to be built.
                this.scope.launch {
                    try {
                        val answer = screenClient.handleOffer(msg.sdp)
                        val answerSdp = answer.description
                        // The answer is sent as JSON of the form
                        // {"type":"answer","room":roomCode,"sdp":answerSdp}; any exception from
                        // handling or sending ends the session with "Handshake failed".
                        signaling.webSocket?.send(JSONObject().apply { put("type", "answer"); put("room", roomCode); put("sdp", answerSdp) }.toString())
                    } catch (_: Exception) { connectionLostMessage.value = "Handshake failed"; connectionState.value = SessionState.CONNECTION_LOST }
                }
            } else if (msg is IceEvent) { screenClient.addIceCandidate(msg.candidate) }
            else if (msg is PeerLeftEvent) {
                val joinedAt = peerJoinedAt.value
                // An iOS peer that leaves within 15 s of joining without ever showing a
                // remote track is reported as having run out of memory.
                val isIos = peerPlatform.value == "ios"
                // For example, a join recorded at 100_000 ms and a leave at 110_000 ms give 10_000
                // ms, which is under 15_000, so the leave is quick. A leave with no recorded join
                // is never quick.
                val quickLeave = joinedAt != null && (SystemClock.elapsedRealtime() - joinedAt) < 15_000L
                // All three conditions must hold. A non-iOS peer, or one that already delivered a
                // track, gets the plain "ended the session" message.
                val earlyCrash = isIos && remoteTrack.value == null && quickLeave
                connectionLostMessage.value = if (earlyCrash) {
                    "$seniorName's device ran out of memory and stopped sharing. " +
                            "Older iPhones may not be able to keep this connection — ask them to close other apps and try again."
                } else {
                    "$seniorName has ended the session"
                }
                connectionState.value = SessionState.CONNECTION_LOST
            } else if (msg is PeerJoinedEvent) {
                // A join without platform info keeps the previously stored platform rather than
                // clearing it.
                msg.peerPlatform?.let { peerPlatform.value = it }
                // elapsedRealtime is monotonic, so the 15 s check on leave is not affected by
                // changes to the wall clock.
                peerJoinedAt.value = SystemClock.elapsedRealtime()
            }
        }
        // The screen client starts before signaling connects, so it is ready when the first offer
        // or candidate arrives.
        screenClient.start()
        signaling.connect(Role.RECEIVER, roomCode)
        voiceClient.startCall(roomCode, asOfferer = false, micMuted = false)
        // The same clients and room code are handed to SessionDisposable for teardown when Compose
        // disposes the effect.
        return SessionDisposable(screenClient, signaling, voiceClient, roomCode)
    }
}
