package app.session

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.DisposableEffectScope
import app.auth.PhoneAuthCallbacks
import app.call.CallStateNotifier
import app.call.CallbackDispatcher
import app.call.CaptureSession
import app.call.VoiceCallClient
import app.family.FamilySignalListener
import app.helper.MessageStore
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.receiver.ActionCallback
import app.receiver.IceCandidateHandler
import app.signaling.Role
import app.signaling.SignalingClient
import com.prilevel.android.core.auth.SessionConfig
import com.prilevel.android.core.auth.TurnCredentials
import com.prilevel.android.overlay.PointerOverlayService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref.ObjectRef

/** DisposableEffect body for the senior session: starts the overlay, the capture client, signaling and the call. */
class SeniorSessionEffect(
    private val roomCode: String,
    private val userName: String,
    private val context: Context,
    private val role: String,
    private val scope: CoroutineScope,
    private val signaling: SignalingClient,
    private val voiceCallClient: VoiceCallClient,
    private val turnCredentialsState: MutableState<TurnCredentials?>,
    private val connectingState: MutableState<Boolean>,
    private val statusState: MutableState<Boolean>,
    private val offerSentState: MutableState<Boolean>,
    private val volumeState: MutableState<Int>,
    private val messageStore: MessageStore,
    private val captureState: MutableState<CaptureSession?>
) : (DisposableEffectScope) -> CaptureDisposable {
    override fun invoke(applyEffectScope: DisposableEffectScope): CaptureDisposable {
        AppLogger.log(
            LogLevel.INFO, LogCategory.SESSION, "Senior session started",
            mapOf("roomCode" to roomCode)
        )
        Log.d("SeniorSession", "DisposableEffect: starting overlay and remote touch for room=$roomCode")
        // The returned touch session id is passed to the stats listener further down, so it must
        // be obtained first.
        val touchSessionId = PointerOverlayBridge.start(roomCode, userName)
        try {
            // A failure to start the overlay service is only logged; the session keeps starting
            // without the overlay.
            context.startService(Intent(context, PointerOverlayService::class.java))
            Log.d("PointerOverlayBridge", "startOverlay: service start requested")
        } catch (e: Exception) {
            Log.e("PointerOverlayBridge", "startOverlay: failed to start service", e)
        }
        val createCaptureSession = CaptureSession(context)
        // Credentials are read once here; a fetch that finishes later does not reach this capture
        // session.
        createCaptureSession.turnCredentials = turnCredentialsState.value
        // Helper sessions scale the outgoing video down so its height fits the helper height cap.
        if (role == "helper") {
            val helperCap = SessionConfig.helperMaxHeight.value
            if (helperCap > 0) {
                // Example: a 2400 px tall display with a cap of 720 gives a ratio of about 3.33,
                // so video is scaled down up to 3.33x.
                val ratio = context.resources.displayMetrics.heightPixels.toDouble() / helperCap.toDouble()
                // Clamped to at least 1.0, so a display shorter than the cap is never scaled up.
                val maxScaleDown = kotlin.math.max(1.0, ratio)
                createCaptureSession.maxScaleDown = maxScaleDown
                Log.i("PC-TURN", "video scale-down=${maxScaleDown}x (helper-tier)")
            }
        }
        Log.i(
            "PC-TURN", "SenderWebRTCClient created with TURN urls=${turnCredentialsState.value?.urls}"
        )
        createCaptureSession.iceCandidateListener = IceCandidateHandler(
            signaling, roomCode
        )
        // The notifier needs the offer sender, which needs the initialized session, so the error
        // callback gets an empty holder now and the notifier is put in it later.
        val notifierWrapper = ObjectRef<CallStateNotifier>()
        createCaptureSession.errorListener = ActionCallback(
            notifierWrapper, connectingState, statusState, offerSentState
        )
        createCaptureSession.statsListener = StatsListener(
            touchSessionId, volumeState
        )
        createCaptureSession.signalingCallback = CallbackDispatcher(
            messageStore
        )
        // All listeners are attached before initialize so no early callback is missed.
        createCaptureSession.initialize()
        captureState.value = createCaptureSession
        val offerSender = OfferSender(
            createCaptureSession, signaling, roomCode
        )
        val familyListener = FamilySignalListener(
            connectingState, statusState, offerSentState
        )
        // Until this line the holder is empty; an error reported before now sees no notifier.
        notifierWrapper.element = CallStateNotifier(scope, offerSender::send, familyListener)
        signaling.listener = PhoneAuthCallbacks(
            scope, createCaptureSession, connectingState, statusState, offerSentState
        )
        // The signaling listener is set before connect so the first signaling events are handled.
        signaling.connect(Role.SENDER, roomCode)
        voiceCallClient.startCall(roomCode, true, false)
        scope.launch {
            OfferLauncher(
                signaling, createCaptureSession, roomCode, connectingState, offerSentState
            ).invoke(this)
        }
        // The returned disposable receives everything started here so it can stop it when the
        // effect leaves composition.
        return CaptureDisposable(
            notifierWrapper, createCaptureSession, signaling, voiceCallClient, context, roomCode
        )
    }
}
