package app.cast.session

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.call.CallStateNotifier
import app.call.SessionNegotiator
import app.call.CaptureSession
import app.call.VoiceCallClient
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.signaling.Role
import app.signaling.SignalingClient
import com.prilevel.android.capture.ScreenCaptureService
import com.prilevel.android.overlay.PointerOverlayService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

// Manages the sender side of a pairing session: joins a room by code,
// connects the signaling client and holds the capture connection
// until the session is disconnected, stopped or cleared.
class SenderViewModel(application: Application) : AndroidViewModel(application) {

    val statusFlow = MutableStateFlow<ConnectionState>(Idle)
    val status = statusFlow
    val errorFlow = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = errorFlow.asStateFlow()
    val roomCode = MutableStateFlow("")

    val signaling = SignalingClient()
    internal var roomId: String? = null
    internal var connection: CaptureSession? = null
    internal var session: SessionNegotiator? = null
    internal var callStateNotifier: CallStateNotifier? = null
    val pointerState = MutableStateFlow<Pair<Double, Double>?>(null)

    /**
     * These wrap fresh flows that nothing can write to, so they always report false and true.
     */
    val active: StateFlow<Boolean> = MutableStateFlow(false).asStateFlow()
    val micMuted: StateFlow<Boolean> = MutableStateFlow(true).asStateFlow()
    val inputLevel = MutableStateFlow(0.0f)
    val peakLevel = MutableStateFlow(0.0f)
    var pendingCode: String? = null
    var voiceCall: VoiceCallClient? = null

    init {
        // Collection starts before onChange is set, so no status transition is missed once
        // joinRoom connects.
        viewModelScope.launch { observeSignaling() }

        signaling.listener = { message -> SessionEventHandler(this, 3)(message) }

        CaptureServiceHooks.onHandOver = { handOver ->
            handOver()
        }

        // A non-CaptureSession value also sets connection to null, but the call session is only
        // cancelled for a null value.
        CaptureServiceHooks.onCaptureSession = { captureSession ->
            connection = captureSession as? CaptureSession
            if (captureSession == null) {
                session?.job?.cancel()
                session = null
            }
        }
    }

    fun joinRoom(code: String) {
        val normalized = code.trim().uppercase()
            .removePrefix("MIRRORAPP://ROOM/")
            .removePrefix("HTTPS://MIRRORAPP.EXAMPLE/ROOM/")
            .take(6)
            .takeIf { it.matches(Regex("^[A-Z0-9]{6}$")) }

        // Codes shorter than six characters or with other symbols fail the regex and leave
        // roomCode unchanged.
        if (normalized == null) {
            statusFlow.value = Failed("Invalid pairing code. Enter the 6-character code shown on the receiver.")
            return
        }
        roomId = normalized
        statusFlow.value = Connecting
        AppLogger.log(LogLevel.INFO, LogCategory.SESSION, "Joining room", mapOf("roomCode" to normalized))
        signaling.connect(role = Role.SENDER, room = normalized)
        // A repeated join ends the earlier call before replacing voiceCall.
        voiceCall?.endCall()
        voiceCall = VoiceCallClient(getApplication()).also { client ->
            client.startCall(normalized, true, true)
        }
    }

    override fun onCleared() {
        session?.job?.cancel()
        session?.job = null
        session = null
        // The job is cancelled before the connection is closed, and both callbacks are cleared,
        // because CaptureServiceHooks outlives this ViewModel.
        connection?.close()
        connection = null
        voiceCall?.endCall()
        voiceCall = null
        signaling.disconnect()
        CaptureServiceHooks.onHandOver = null
        CaptureServiceHooks.onCaptureSession = null
        getApplication<Application>().startService(
            ScreenCaptureService.buildIntent(
                getApplication(),
                ScreenCaptureService.ACTION_STOP,
            )
        )
    }

    /**
     * Unlike stopBroadcast, this leaves the capture service, voice call and signaling socket
     * running.
     */
    fun disconnect() {
        session?.job?.cancel()
        session?.job = null
        session = null
        connection?.close()
        connection = null
        PointerOverlayState.clear()
        val intent = Intent(getApplication(), PointerOverlayService::class.java)
        getApplication<Application>().stopService(intent)
        roomId = null
        statusFlow.value = Idle
    }

    fun stopBroadcast() {
        AppLogger.log(LogLevel.INFO, LogCategory.SESSION, "Broadcast stopped by user", null)
        getApplication<Application>().startService(
            ScreenCaptureService.buildIntent(
                getApplication(),
                ScreenCaptureService.ACTION_STOP,
            )
        )
        // Capture is stopped first, then session, connection, call and overlay are torn down;
        // roomId is kept.
        session?.job?.cancel()
        session?.job = null
        session = null
        connection?.close()
        connection = null
        voiceCall?.endCall()
        voiceCall = null
        PointerOverlayState.clear()
        getApplication<Application>().stopService(
            Intent(getApplication(), PointerOverlayService::class.java)
        )
        statusFlow.value = Disconnected("Broadcast stopped")
    }

    fun requireContext(): Context = getApplication()

    /**
     * The receiver is in the room: waits for the capture consent that ScreenCaptureService hands
     * over, starts capturing into the connection and sends the offer.
     */
    suspend fun startCapture(connection: CaptureSession) {
        statusFlow.value = Paired
        val (resultCode, data) = CaptureServiceHooks.consent.filterNotNull().first()
        CaptureServiceHooks.consent.value = null
        val metrics = getApplication<Application>().resources.displayMetrics
        connection.startCapture(resultCode, data, metrics.widthPixels, metrics.heightPixels)
        createOffer(connection)
        statusFlow.value = Connected
    }

    companion object {
    }

}
