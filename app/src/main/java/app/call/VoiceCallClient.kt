/*
 * Runs a one-to-one WebRTC voice call over a SignalingClient and the device's AudioManager.
 * startCall saves the current audio mode and voice volume, switches to communication mode with
 * speaker routing, requests transient focus, then builds a peer connection with one local audio
 * track and opens signaling. Incoming messages go to handleSignal on a main-thread scope. ICE
 * candidates that arrive before any remote description is applied wait in pendingCandidates and
 * are drained once one is set. onStatsReport feeds smoothed level flows, toggleMute flips the
 * track, and endCall disposes everything, restores the saved audio settings and cancels the scope.
 */
package app.call

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.util.Log
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.signaling.AnswerEvent
import app.signaling.SignalingIceCandidate
import app.signaling.IceEvent
import app.signaling.OfferEvent
import app.signaling.Role
import app.signaling.SignalingClient
import app.signaling.SignalingMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.RTCStats
import org.webrtc.RTCStatsReport
import org.webrtc.SessionDescription
import kotlin.coroutines.suspendCoroutine

class VoiceCallClient(private val context: Context) {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * It is written only false in this class, by endCall.
     */
    internal val isIceConnected     = MutableStateFlow(false)

    private val _isMicMuted = MutableStateFlow(false)
    val isMicMuted: StateFlow<Boolean>      = _isMicMuted.asStateFlow()

    private val _inputLevel          = MutableStateFlow(0f)
    val inputLevel: StateFlow<Float> = _inputLevel.asStateFlow()

    private val _outputLevel         = MutableStateFlow(0f)
    val outputLevel: StateFlow<Float> = _outputLevel.asStateFlow()

    private val factory = PeerConnections.getOrCreateFactory(context)

    internal var peerConnection: PeerConnection? = null
    internal var audioTrack: AudioTrack? = null
    private var audioSource: AudioSource? = null
    /**
     * Empty until startCall; sendSdp puts it in every SDP message, so an SDP sent before startCall
     * would carry an empty room.
     */
    internal var roomName: String = ""
    internal var isOfferer: Boolean = false
    /**
     * Gates ICE handling: candidates are applied directly only after an offer or answer has been
     * set as the remote description, and queued otherwise.
     */
    private var hasRemoteDescription: Boolean = false
    private val pendingCandidates = mutableListOf<SignalingIceCandidate>()
    /**
     * SupervisorJob keeps one failing child, such as a handleSignal coroutine, from cancelling the
     * signaling collector or other handlers; endCall cancels the whole scope at once.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    internal var statsPollJob: Job? = null
    /**
     * These two carry the smoothed levels from one stats report to the next, and endCall does not
     * reset them.
     */
    internal var prevInputLevel: Float = 0f
    internal var prevOutputLevel: Float = 0f
    /**
     * Counts consecutive stats reports whose local source level is exactly zero; any non-zero
     * report sets it back to 0.
     */
    private var silentTicks = 0

    internal var signaling: SignalingClient? = null
    private val peerConnectionObserver = VoiceCallObserver(this)
    private val audioFocusListener = AudioFocusListener(this)
    private var focusRequest: AudioFocusRequest? = null
    /**
     * Starts as MODE_NORMAL and is replaced in startCall by the mode found before routing, which
     * endCall puts back.
     */
    private var audioManagerMode = AudioManager.MODE_NORMAL
    private var voiceCallVolume = 0

    /**
     * On API 31 and above it first tries to make the built-in speaker the communication device. It
     * falls back to speakerphone when no such device is listed, when the call returns false, or on
     * older APIs.
     */
    private fun configureAudioRouting() {
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        val routed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val device = audioManager.availableCommunicationDevices
                .firstOrNull { it.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER }
            if (device != null) audioManager.setCommunicationDevice(device) else false
        } else {
            false
        }
        if (!routed) {
            @Suppress("DEPRECATION")
            audioManager.isSpeakerphoneOn = true
        }
        // Forces the voice-call stream to its maximum; flag 0 changes it without showing the
        // system volume UI.
        // The volume before the call is kept, and endCall restores it.
        voiceCallVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
        val voiceVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, voiceVol, 0)
        AppLogger.log(LogLevel.INFO, LogCategory.VOICE, "Voice audio config applied", mapOf(
            "voiceCallVol" to voiceVol,
            "speakerSet" to routed,
            "api" to Build.VERSION.SDK_INT
        ))
    }

    fun startCall(roomCode: String, asOfferer: Boolean, micMuted: Boolean) {
        // For example, room code "abc" becomes "abc-voice". That name is the signaling room, part
        // of the track id ("voice-abc-voice") and the room field of every SDP message.
        roomName = "${roomCode}-voice"
        isOfferer = asOfferer
        // True means the track is disabled, which is why every setEnabled call passes its
        // negation.
        _isMicMuted.value = micMuted

        // Diagnostics: log mic state and permissions before anything else
        val micHardwareMuted = audioManager.isMicrophoneMute
        val recordGranted = context.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) ==
            android.content.pm.PackageManager.PERMISSION_GRANTED
        val audioMode = audioManager.mode
        AppLogger.log(LogLevel.INFO, LogCategory.VOICE, "Mic diagnostics", mapOf(
            "micMuted" to micHardwareMuted,
            "recordPermission" to recordGranted,
            "audioMode" to audioMode,
            "manufacturer" to Build.MANUFACTURER,
            "model" to Build.MODEL,
            "api" to Build.VERSION.SDK_INT
        ))

        // A missing permission is only logged; the call setup continues regardless.
        if (!recordGranted) {
            AppLogger.log(LogLevel.ERROR, LogCategory.VOICE,
                "RECORD_AUDIO not granted — microphone will be silent. Go to Settings → Apps → PrileVel → Permissions → Microphone → Allow",
                null)
        }
        // The system-wide mic mute is cleared whatever micMuted says, because the caller's mute is
        // applied only by disabling the track.
        if (micHardwareMuted) {
            @Suppress("DEPRECATION")
            audioManager.isMicrophoneMute = false
            AppLogger.log(LogLevel.WARN, LogCategory.VOICE,
                "System mic was muted — unmuting",
                null)
        }

        // Must be read before configureAudioRouting switches to MODE_IN_COMMUNICATION; reading it
        // afterwards would make endCall restore the call mode.
        audioManagerMode = audioManager.mode
        configureAudioRouting()

        // Request transient audio focus
        val attrs = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .build()
        focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            .setAudioAttributes(attrs)
            .setAcceptsDelayedFocusGain(false)
            .setOnAudioFocusChangeListener(audioFocusListener)
            .build()
        @Suppress("DEPRECATION")
        audioManager.requestAudioFocus(focusRequest!!)
        Log.d("VoiceCallClient", "Audio focus requested")

        // If no connection is created, the method returns with the audio mode, volume and focus
        // already changed and no signaling opened; those changes stay until endCall.
        val pc = factory.createPeerConnection(PeerConnections.createRtcConfiguration(), peerConnectionObserver) ?: return

        // Echo cancellation, noise suppression and auto gain control are requested as mandatory
        // constraints on the capture source.
        val constraints = MediaConstraints().apply {
            mandatory.add(MediaConstraints.KeyValuePair("echoCancellation",  "true"))
            mandatory.add(MediaConstraints.KeyValuePair("noiseSuppression",  "true"))
            mandatory.add(MediaConstraints.KeyValuePair("autoGainControl",   "true"))
        }
        val source = factory.createAudioSource(constraints)
        val track  = factory.createAudioTrack("voice-$roomName", source)
        // A muted start creates the track disabled, so no microphone audio is sent until
        // toggleMute enables it.
        track.setEnabled(!_isMicMuted.value)
        pc.addTrack(track, listOf("voice"))

        // The fields are set only after the track is attached, so createOffer and handleSignal see
        // either no connection or a fully built one.
        peerConnection = pc
        audioTrack     = track
        audioSource    = source

        val sig = SignalingClient()
        signaling = sig

        // The collector is attached before connect so no state emitted once the socket opens is
        // missed.
        coroutineScope.launch { collectSignalingState(sig, this@VoiceCallClient) }
        // Each message runs in its own coroutine. Because handleSignal suspends, a later message
        // can start before an earlier one finishes; for example, an IceEvent arriving while an
        // offer is still being applied is queued.
        sig.listener = { msg ->
            coroutineScope.launch { handleSignal(msg) }
        }

        Log.d("VoiceCallClient", "starting voice call: room=$roomName asOfferer=$asOfferer")

        // The offerer joins as SENDER and the other side as RECEIVER in the same room.
        if (asOfferer) {
            sig.connect(Role.SENDER, roomName)
        } else {
            sig.connect(Role.RECEIVER, roomName)
        }
    }

    /**
     * Does nothing when there is no peer connection, that is before startCall or after endCall.
     * Each suspendCoroutine waits until its observer resumes the continuation; an exception from
     * any step is logged and no offer is sent.
     */
    suspend fun createOffer() {
        val pc = peerConnection ?: return
        try {
            val sdp = suspendCoroutine<SessionDescription> { cont ->
                pc.createOffer(OfferSdpObserver(cont, 2), MediaConstraints())
            }
            suspendCoroutine<Unit> { cont ->
                pc.setLocalDescription(LocalSdpObserver(cont, 2), sdp)
            }
            // Sent only after the local description is set, so the description on the wire is the
            // one the connection now uses.
            sendSdp("offer", sdp.description)
        } catch (e: Exception) {
            Log.e("VoiceCallClient", "createOffer failed", e)
        }
    }

    /**
     * An OfferEvent sets the remote offer, drains queued candidates, then creates, applies and
     * sends an answer. An AnswerEvent only sets the remote answer and drains, and an IceEvent is
     * applied or queued.
     */
    suspend fun handleSignal(msg: SignalingMessage) {
        when (msg) {
            is OfferEvent -> {
                val pc = peerConnection ?: return
                try {
                    suspendCoroutine<Unit> { cont ->
                        pc.setRemoteDescription(
                            SetRemoteObserver(cont, 2),
                            SessionDescription(SessionDescription.Type.OFFER, msg.sdp)
                        )
                    }
                    // Set before the answer is created, so candidates queued during the wait are
                    // drained first and any later ones are applied directly.
                    hasRemoteDescription = true
                    drainPendingCandidates()
                    val answer = suspendCoroutine<SessionDescription> { cont ->
                        pc.createAnswer(AnswerSdpObserver(cont, 1), MediaConstraints())
                    }
                    suspendCoroutine<Unit> { cont ->
                        pc.setLocalDescription(LocalSdpObserver(cont, 2), answer)
                    }
                    sendSdp("answer", answer.description)
                } catch (e: Exception) {
                    Log.e("VoiceCallClient", "handleOffer failed", e)
                }
            }
            is AnswerEvent -> {
                // The branches return early without touching state when the connection is gone, so
                // a message that arrives after endCall does nothing.
                val pc = peerConnection ?: return
                try {
                    suspendCoroutine<Unit> { cont ->
                        pc.setRemoteDescription(
                            SetRemoteObserver(cont, 2),
                            SessionDescription(SessionDescription.Type.ANSWER, msg.sdp)
                        )
                    }
                    hasRemoteDescription = true
                    drainPendingCandidates()
                } catch (e: Exception) {
                    Log.e("VoiceCallClient", "applyAnswer failed", e)
                }
            }
            is IceEvent -> {
                if (hasRemoteDescription) {
                    addRemoteIceCandidate(msg.candidate)
                } else {
                    // Candidates are kept in arrival order until a remote description is set.
                    pendingCandidates.add(msg.candidate)
                }
            }
            else -> {}
        }
    }

    /**
     * Applies candidates in the order they arrived, then empties the list so none is applied
     * twice.
     */
    private fun drainPendingCandidates() {
        pendingCandidates.forEach { addRemoteIceCandidate(it) }
        pendingCandidates.clear()
    }

    private fun sendSdp(type: String, description: String) {
        // The message is dropped silently when signaling or its socket is missing. The payload
        // looks like {"type":"offer","room":"abc-voice","sdp":"..."}.
        val socket = signaling?.webSocket ?: return
        socket.send(JSONObject().apply {
            put("type", type)
            put("room", roomName)
            put("sdp",  description)
        }.toString())
    }

    fun addRemoteIceCandidate(c: SignalingIceCandidate) {
        // A missing sdpMid becomes an empty string and a missing line index becomes 0; with no
        // peer connection the call does nothing.
        peerConnection?.addIceCandidate(
            IceCandidate(c.sdpMid ?: "", c.sdpMLineIndex ?: 0, c.candidate)
        )
    }

    fun endCall() {
        // The poll job is stopped first, then the connection, the track added to it and the source
        // the track was built from are disposed, in that order.
        statsPollJob?.cancel()
        statsPollJob = null
        peerConnection?.dispose()
        peerConnection = null
        audioTrack?.dispose()
        audioTrack = null
        audioSource?.dispose()
        audioSource = null
        signaling?.disconnect()
        signaling = null
        // Only isIceConnected is reset; the track-disabled flag keeps its last value.
        isIceConnected.value = false
        // Cleared so that candidates from a later session are queued again until its remote
        // description arrives.
        hasRemoteDescription = false
        pendingCandidates.clear()

        // Release audio focus
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
            focusRequest = null
            audioManager.clearCommunicationDevice()
        } else {
            @Suppress("DEPRECATION")
            focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
            focusRequest = null
            @Suppress("DEPRECATION")
            audioManager.isSpeakerphoneOn = false
        }
        // Puts back the mode and voice-call volume saved in startCall; when startCall never ran,
        // these are MODE_NORMAL and volume 0.
        audioManager.mode = audioManagerMode
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, voiceCallVolume, 0)
        Log.d("VoiceCallClient", "Audio focus released")

        // Cancelling the scope stops the signaling collector and any handleSignal coroutine still
        // suspended.
        coroutineScope.cancel()
    }

    /**
     * Stats poll from VoiceCallObserver (every 100 ms while connected): smooths the local and remote
     * audio levels into inputLevel and outputLevel, and logs diagnostics after 3 s of mic silence.
     */
    fun onStatsReport(report: RTCStatsReport, previous: RTCStatsReport?) {
        // Both levels start at 0, so a report without a matching entry counts as silence for that
        // tick.
        var sourceLevel = 0.0f
        var inboundLevel = 0.0f
        var packetsSent = 0L
        // When several entries match a type, the last one in the map's iteration order wins.
        for (stats: RTCStats in report.getStatsMap().values) {
            if (stats.getType() == "media-source" && stats.getMembers().containsKey("audioLevel")) {
                // A missing or non-Double audioLevel counts as 0.
                val sourceValue = stats.getMembers().get("audioLevel") as? Double
                sourceLevel = if (sourceValue != null) sourceValue.toFloat() else 0.0f
            }
            if (stats.getType() == "inbound-rtp" &&
                stats.getMembers().get("kind") == "audio" &&
                stats.getMembers().containsKey("audioLevel")
            ) {
                val inboundValue = stats.getMembers().get("audioLevel") as? Double
                inboundLevel = if (inboundValue != null) inboundValue.toFloat() else 0.0f
            }
            if (stats.getType() == "outbound-rtp" && stats.getMembers().get("kind") == "audio") {
                // A missing packet count resets the value to zero
                packetsSent =
                    (
                        stats.getMembers().get("packetsSent") as? Number
                    )?.toLong()
                        ?: 0L
            }
        }
        // With the 100 ms poll, 30 consecutive silent ticks are 3 s. The check is equality, so
        // diagnostics are logged once per silent stretch and again only after a non-zero level
        // resets the count.
        if (sourceLevel == 0.0f) {
            silentTicks++
            if (silentTicks == 30) {
                val microphoneMute = audioManager.isMicrophoneMute
                val mode = audioManager.mode
                val logLevel = LogLevel.WARN
                val logCategory = LogCategory.VOICE
                val details =
                    arrayOf(
                        Pair(
                            "micMuted",
                            microphoneMute,
                        ),
                        Pair("audioMode", mode),
                        Pair("outboundPackets", packetsSent),
                        Pair("remoteLevel", inboundLevel),
                        Pair("trackEnabled", audioTrack?.enabled() ?: false),
                    )
                AppLogger.log(logLevel, logCategory, "Mic silent 3s — diagnostics", mapOf(*details))
                // If the system mic was muted again during the call, it is unmuted here as well as
                // in startCall.
                if (microphoneMute) {
                    @Suppress("DEPRECATION")
                    audioManager.isMicrophoneMute = false
                }
            }
        } else {
            silentTicks = 0
        }
        // Exponential smoothing of the local and remote levels
        prevInputLevel = (sourceLevel * 0.3f) + (prevInputLevel * 0.7f)
        prevOutputLevel = (inboundLevel * 0.3f) + (prevOutputLevel * 0.7f)
        // While muted the shown input is 0, but smoothing still runs, so unmuting resumes from the
        // current average.
        val localLevel = if (_isMicMuted.value || prevInputLevel < 0.005f) 0.0f else prevInputLevel
        _inputLevel.value = localLevel
        val remoteLevel = if (prevOutputLevel < 0.005f) 0.0f else prevOutputLevel
        _outputLevel.value = remoteLevel
    }

    /**
     * Before startCall there is no track, so only the flag flips, and startCall then overwrites it
     * with its micMuted argument.
     */
    fun toggleMute() {
        val newMuted = !_isMicMuted.value
        _isMicMuted.value = newMuted
        audioTrack?.setEnabled(!newMuted)
    }
}
