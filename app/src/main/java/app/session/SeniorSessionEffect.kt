/*
 * Sets up the senior side of a help session when the effect enters composition and returns a
 * CaptureDisposable that undoes it. It starts the pointer overlay, builds and starts a
 * CaptureSession wired to shared Compose states, routes signaling messages into that session,
 * connects as sender, starts the voice call and launches the offer loop on the given scope. ICE
 * state, signaling PeerLeft events and an exhausted reconnect budget all feed the same isSharing
 * and helperLeft flags. A CallStateNotifier is shared through an ObjectRef, so the ICE listener,
 * created first, can reach it and dispose can detach it. StatsListener forwards the helper's
 * pointer events to the screen state and the overlay.
 */
package app.session

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.geometry.Offset
import app.call.CallStateNotifier
import app.call.CaptureSession
import app.call.VoiceCallClient
import app.helper.MessageStore
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.receiver.IceCandidateHandler
import app.signaling.AnswerEvent
import app.signaling.IceEvent
import app.signaling.PeerLeftEvent
import app.signaling.Role
import app.signaling.SignalingClient
import chat.ChatMessage
import chat.PointerEvent
import com.prilevel.android.capture.ScreenCaptureService
import com.prilevel.android.core.auth.SessionConfig
import com.prilevel.android.core.auth.TurnCredentials
import com.prilevel.android.overlay.PointerOverlayService
import org.webrtc.PeerConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref.ObjectRef

/** DisposableEffect body for the senior session: starts the overlay, the capture client, signaling and the call. */
class SeniorSessionEffect(
    private val roomCode: String,
    private val helperName: String,
    private val context: Context,
    private val trustLevel: String,
    private val scope: CoroutineScope,
    private val signaling: SignalingClient,
    private val voiceCallClient: VoiceCallClient,
    private val turnCredentialsState: MutableState<TurnCredentials?>,
    private val peerConnected: MutableState<Boolean>,
    private val isSharing: MutableState<Boolean>,
    private val helperLeft: MutableState<Boolean>,
    private val pointerState: MutableState<Offset?>,
    private val messageStore: MessageStore,
    private val captureState: MutableState<CaptureSession?>
) : (DisposableEffectScope) -> CaptureDisposable {
    override fun invoke(applyEffectScope: DisposableEffectScope): CaptureDisposable {
        AppLogger.log(
            LogLevel.INFO, LogCategory.SESSION, "Senior session started",
            mapOf("roomCode" to roomCode)
        )
        Log.d("SeniorSession", "DisposableEffect: starting overlay and remote touch for room=$roomCode")
        // The returned id tags every pointer event StatsListener forwards to the overlay for this
        // session.
        val touchSessionId = PointerOverlayBridge.start(roomCode, helperName)
        try {
            // A failed start is only logged, so the session continues without the overlay service.
            context.startService(Intent(context, PointerOverlayService::class.java))
            Log.d("PointerOverlayBridge", "startOverlay: service start requested")
        } catch (e: Exception) {
            Log.e("PointerOverlayBridge", "startOverlay: failed to start service", e)
        }
        val captureSession = CaptureSession(context)
        // The state is read once here; credentials that TurnCredentialsFetcher stores later do not
        // reach this session.
        captureSession.turnCredentials = turnCredentialsState.value
        // Helper sessions scale the outgoing video down so its height fits the helper height cap.
        if (trustLevel == "helper") {
            val helperCap = SessionConfig.helperMaxHeight.value
            if (helperCap > 0) {
                // Example: a 2400px-tall display with a cap of 720 gives ratio 3.33 and a 3.33x
                // scale-down; a 600px display gives 0.83, raised to 1.0, so there is no
                // scale-down. A cap of zero or below skips this block.
                val ratio = context.resources.displayMetrics.heightPixels.toDouble() / helperCap.toDouble()
                val maxScaleDown = kotlin.math.max(1.0, ratio)
                captureSession.maxScaleDown = maxScaleDown
                Log.i("PC-TURN", "video scale-down=${maxScaleDown}x (helper-tier)")
            }
        }
        Log.i(
            "PC-TURN", "SenderWebRTCClient created with TURN urls=${turnCredentialsState.value?.urls}"
        )
        captureSession.iceCandidateListener = IceCandidateHandler(
            signaling, roomCode, 0
        )
        // Holds the notifier created further down; until it is set, and after dispose clears it,
        // the ICE listener skips its call on it.
        val notifierRef = ObjectRef<CallStateNotifier>()
        captureSession.iceStateListener = { state ->
            if (state == PeerConnection.IceConnectionState.CONNECTED ||
                state == PeerConnection.IceConnectionState.COMPLETED
            ) {
                // This listener only sets peerConnected to true, so the CLOSED check below depends
                // on a CONNECTED or COMPLETED state seen earlier.
                peerConnected.value = true
            }
            notifierRef.element?.onIceConnectionStateChanged(state as PeerConnection.IceConnectionState)
            // Disconnect is flagged only when CLOSED follows a real connection.
            if (peerConnected.value && state == PeerConnection.IceConnectionState.CLOSED) {
                isSharing.value = false
                helperLeft.value = true
            }
        }
        // Every object the capture session reports here goes through StatsListener below, which
        // keeps only pointer events.
        captureSession.pointerListener = StatsListener(
            touchSessionId, pointerState
        )
        captureSession.chatMessageListener = { message: ChatMessage ->
            messageStore.addMessage(message)
        }
        captureSession.start()
        // Publishing the session lets SessionPollLoop's teardown close it as well.
        captureState.value = captureSession
        val offerSender = OfferSender(
            captureSession, signaling, roomCode
        )
        // When the reconnect attempts run out, the connection counts as lost, as a CLOSED one does.
        val onBudgetExhausted = {
            isSharing.value = false
            helperLeft.value = true
        }
        // The notifier is given the offer-sending function and the exhaustion callback, and
        // receives each ICE state through the listener above.
        notifierRef.element = CallStateNotifier(scope, offerSender::send, onBudgetExhausted)
        signaling.listener = { message ->
            // Answers are applied on the scope and candidates at once; the helper leaving after
            // a connection flags the loss.
            when (message) {
                is AnswerEvent -> scope.launch { ConnectJob(captureSession, message).run() }
                is IceEvent -> captureSession.addIceCandidate(message.candidate)
                is PeerLeftEvent -> if (peerConnected.value) {
                    isSharing.value = false
                    helperLeft.value = true
                }
                else -> {}
            }
        }
        // The signaling listener is assigned before connecting, so it is in place for the first
        // message.
        signaling.connect(Role.SENDER, roomCode)
        voiceCallClient.startCall(roomCode, true, false)
        scope.launch {
            OfferLauncher(
                signaling, captureSession, roomCode, peerConnected, helperLeft
            ).run()
        }
        // The disposable gets the same ObjectRef, so clearing it there reaches the ICE listener
        // here.
        return CaptureDisposable(
            notifierRef, captureSession, signaling, voiceCallClient, context, roomCode
        )
    }
}

/** What SeniorSessionEffect started, stopped when the effect leaves composition. */
class CaptureDisposable(
    private val notifierRef: ObjectRef<CallStateNotifier>,
    private val capture: CaptureSession,
    private val signaling: SignalingClient,
    private val voiceCallClient: VoiceCallClient,
    private val context: Context,
    private val roomCode: String,
) : DisposableEffectResult {
    /**
     * Besides the steps SessionPollLoop.teardown also takes, this ends the voice call and clears
     * the notifier.
     */
    override fun dispose() {
        // The notifier is dropped first, so closing the connection starts no restart.
        notifierRef.element = null
        context.startService(ScreenCaptureService.buildIntent(context, ScreenCaptureService.ACTION_STOP))
        capture.close()
        signaling.disconnect()
        voiceCallClient.endCall()
        PointerOverlayBridge.stop()
        context.stopService(Intent(context, PointerOverlayService::class.java))
        AppLogger.log(LogLevel.INFO, LogCategory.SESSION, "Senior session closed", mapOf("roomCode" to roomCode))
    }
}

/** The helper's pointer events from the capture session: shown on this screen and on the overlay. */
class StatsListener(
    private val touchSessionId: String,
    private val pointerState: MutableState<Offset?>,
) : (Any?) -> Unit {
    override fun invoke(event: Any?) {
        // Annotations are not drawn on the senior's side; only pointer events move the pointer.
        if (event !is PointerEvent) return
        // Event coordinates become a Float Offset for the on-screen pointer; the overlay receives
        // the raw event tagged with the session id.
        pointerState.value = Offset(event.x.toFloat(), event.y.toFloat())
        PointerOverlayBridge.show(touchSessionId, event)
    }
}
