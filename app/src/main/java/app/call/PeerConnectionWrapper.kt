/*
 * Owns the receiving side of one WebRTC session. start builds the peer connection from the shared
 * factory, claims transient voice audio focus and adds a receive-only video transceiver;
 * handleOffer answers the remote offer; close tears everything down and gives the audio back.
 * ReceiverPeerObserver feeds it remote data channels, tracks, ICE candidates and state, while the
 * two channel observers set controlOpen and chatOpen, which the send methods check before writing.
 * start must precede handleOffer, and candidates added before start are dropped.
 */
package app.call

import app.annotation.AnnotationInputEvent
import app.drawing.ToolMode
import chat.AnnotationKind
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.util.Log
import app.signaling.SignalingIceCandidate
import chat.ChatAbort
import chat.ChatMessage
import chat.ChatMessageFactory
import chat.Peer
import chat.PointerEvent
import org.json.JSONObject
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpTransceiver
import org.webrtc.SessionDescription
import java.nio.ByteBuffer
import kotlin.coroutines.suspendCoroutine

class PeerConnectionWrapper(context: Context) {
    private val factory: PeerConnectionFactory
    private var peerConnection: PeerConnection? = null
    var controlChannel: DataChannel? = null
    var controlOpen = false
    var chatChannel: DataChannel? = null
    var chatOpen = false
    private val audioManager: AudioManager
    private var audioFocusRequest: AudioFocusRequest? = null
    /**
     * Captured in start before any change and restored in close, though only Samsung devices have
     * the mode changed and restored.
     */
    private var previousAudioMode: Int = AudioManager.MODE_NORMAL

    var onLocalIceCandidate: ((SignalingIceCandidate) -> Unit)? = null
    var onTrack: ((MediaStreamTrack) -> Unit)? = null
    var onConnectionState: ((PeerConnection.IceConnectionState) -> Unit)? = null
    var onControlMessage: ((PointerEvent) -> Unit)? = null
    var onChatAbort: ((ChatAbort) -> Unit)? = null
    var onChatMessage: ((ChatMessage) -> Unit)? = null

    init {
        factory = PeerConnections.getOrCreateFactory(context)
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * Declared after the init block, so the observer is built once factory and audioManager are
     * set; it holds this wrapper to route events back.
     */
    private val observer = ReceiverPeerObserver(this)

    fun start() {
        val config = PeerConnections.createRtcConfiguration()
        // If the factory returns null, start stops here with no audio changes and peerConnection
        // left null, so handleOffer will throw.
        peerConnection = factory.createPeerConnection(config, observer) ?: return

        previousAudioMode = audioManager.mode
        if (Build.MANUFACTURER.equals("samsung", ignoreCase = true)) {
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        }
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .build()
        val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            .setAudioAttributes(audioAttributes)
            .setAcceptsDelayedFocusGain(false)
            .setOnAudioFocusChangeListener(NoOpAudioFocusListener())
            .build()
        audioFocusRequest = focusRequest
        audioManager.requestAudioFocus(focusRequest)
        Log.d(TAG, "Audio focus requested, mode=IN_COMMUNICATION")

        // RECV_ONLY means this side receives the remote video and sends none; the track arrives
        // through ReceiverPeerObserver.onTrack.
        val init = RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY)
        peerConnection?.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO, init)
    }

    fun close() {
        controlChannel?.close(); controlChannel = null; controlOpen = false
        chatChannel?.close(); chatChannel = null; chatOpen = false
        peerConnection?.close(); peerConnection = null
        // Focus is abandoned only if start got as far as requesting it; a second close finds the
        // request null and skips this.
        audioFocusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        audioFocusRequest = null
        if (Build.MANUFACTURER.equals("samsung", ignoreCase = true)) {
            audioManager.mode = previousAudioMode
        }
        Log.d(TAG, "Audio focus released")
    }

    suspend fun handleOffer(sdp: String): SessionDescription {
        val pc = peerConnection ?: throw IllegalStateException("Not started")
        // Each suspendCoroutine waits until its SDP observer resumes it, so the three steps run
        // strictly in order. The remote offer must be set before an answer can be created, and the
        // answer must exist before it is applied locally.
        suspendCoroutine<Unit> { cont ->
            val remoteDescription = SessionDescription(SessionDescription.Type.OFFER, sdp)
            pc.setRemoteDescription(SetRemoteObserver(cont), remoteDescription)
        }
        val answer = suspendCoroutine<SessionDescription> { cont ->
            val constraints = MediaConstraints()
            pc.createAnswer(AnswerSdpObserver(cont), constraints)
        }
        // The munged answer, not the raw one, is both applied locally and returned, so the SDP
        // sent back over signaling matches what this peer uses.
        val munged = SdpMunger.preferH264(answer)
        suspendCoroutine<Unit> { cont ->
            pc.setLocalDescription(LocalSdpObserver(cont), munged)
        }
        return munged
    }

    fun addIceCandidate(ice: SignalingIceCandidate) {
        // A missing sdpMid becomes an empty string and a missing sdpMLineIndex becomes 0. Before
        // start or after close, the candidate is ignored without error.
        val candidate = IceCandidate(ice.sdpMid ?: "", ice.sdpMLineIndex ?: 0, ice.candidate)
        peerConnection?.addIceCandidate(candidate)
    }

    fun sendPointerEvent(message: PointerEvent) {
        val json = JSONObject().apply {
            put("t", message.tool.value)
            put("x", message.x)
            put("y", message.y)
        }
        val bytes = json.toString().toByteArray(Charsets.UTF_8)
        // Messages are dropped, not queued, while the channel is absent or not yet open.
        if (controlChannel != null && controlOpen) {
            controlChannel?.send(DataChannel.Buffer(ByteBuffer.wrap(bytes), false))
        }
    }

    /**
     * Sends a touch on the remote screen: in pointer mode as a pointer event {t,x,y}, in draw mode
     * as a stroke point {kind:"stroke",t,x,y}. Touches without a position send nothing.
     */
    fun sendAnnotation(event: AnnotationInputEvent, mode: ToolMode) {
        val (x, y) = event.position ?: return
        if (mode == ToolMode.POINTER) {
            sendPointerEvent(PointerEvent(event.tool, x.toDouble(), y.toDouble()))
            return
        }
        val json = JSONObject().apply {
            put("kind", AnnotationKind.STROKE.value)
            put("t", event.tool.value)
            put("x", x.toDouble())
            put("y", y.toDouble())
        }
        if (controlChannel != null && controlOpen) {
            controlChannel?.send(DataChannel.Buffer(ByteBuffer.wrap(json.toString().toByteArray(Charsets.UTF_8)), false))
        }
    }

    /** Sends a chat message from the helper on the chat channel; dropped unless the channel is open. */
    fun sendChat(text: String) {
        val bytes = ChatMessageFactory.create(Peer.HELPER, text).toBytes()
        if (chatChannel != null && chatOpen) {
            chatChannel?.send(DataChannel.Buffer(ByteBuffer.wrap(bytes), false))
        }
    }

    companion object {
        const val TAG = "ReceiverWebRTC"
    }
}
