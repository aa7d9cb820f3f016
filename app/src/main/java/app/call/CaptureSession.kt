/*
 * Runs the sending side of a screen-sharing WebRTC call: it builds a peer connection with a
 * send-only video track and two ordered data channels, captures the screen into that track, and
 * negotiates by producing offers and applying answers. start() must run first, because createOffer
 * and applyRemoteAnswer fail without a peer connection and both capture paths feed frames into the
 * video source it creates. startCapture chooses one of two capture paths by manufacturer and API
 * level, and stopCapture undoes whichever path the fallback flag records. close() tears down
 * capture, channels, connection, media and audio state in one pass.
 */
package app.call

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.util.DisplayMetrics
import android.util.Log
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import com.prilevel.android.core.auth.TurnCredentials
import kotlin.coroutines.suspendCoroutine
import app.signaling.SignalingIceCandidate
import chat.ChatMessage
import org.webrtc.DataChannel
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.RtpTransceiver
import org.webrtc.ScreenCapturerAndroid
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSource
import org.webrtc.VideoTrack

class CaptureSession(val context: Context) {

    /**
     * close() disposes the connection, track and source made from this factory, but never the
     * factory itself.
     */
    val peerConnectionFactory = PeerConnections.getOrCreateFactory(context)
    val audioManager: AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    var peerConnection: PeerConnection? = null
    var turnCredentials: TurnCredentials? = null
    var chatMessageListener: ((ChatMessage) -> Any?)? = null
    var audioFocusRequest: AudioFocusRequest? = null
    /**
     * Read in start() before the mode may be changed, so close() can put it back.
     */
    var previousAudioMode = 0
    var videoSource: VideoSource? = null
    var videoTrack: VideoTrack? = null
    var pointerChannel: DataChannel? = null
    var chatChannel: DataChannel? = null
    var iceCandidateListener: ((SignalingIceCandidate) -> Unit)? = null
    var pointerListener: ((Any?) -> Unit)? = null
    var iceStateListener: ((Any?) -> Unit)? = null
    var statsListener: ((Any?) -> Unit)? = null

    var surfaceTextureHelper: SurfaceTextureHelper? = null
    var eglBase: EglBase? = null
    var screenCapturer: ScreenCapturerAndroid? = null
    var mediaProjection: MediaProjection? = null
    var virtualDisplay: VirtualDisplay? = null
    var imageReader: ImageReader? = null
    /**
     * Set by startCapture when the ImageReader path is chosen; stopCapture reads it to decide
     * which set of resources to release.
     */
    var samsungFallback = false
    var captureFps = 0
    var captureThread: HandlerThread? = null
    var captureHandler: Handler? = null
    /**
     * Last size passed to rebuildSamsungSurface; a repeat call with the same size is skipped, and
     * stopCapture clears it so the next capture always builds a surface.
     */
    var lastSize: Pair<Int, Int>? = null
    var surfaceGeneration = 0
    /**
     * createOffer raises values below 1.0 to 1.0, so the stream is never scaled up.
     */
    var maxScaleDown = 1.0

    /**
     * Each observer is given this session, so its callbacks can reach the fields above.
     */
    val peerObserver = CapturePeerObserver(this)
    val pointerObserver = PointerChannelObserver(this)
    val chatObserver = ChatChannelObserver(this)

    fun addIceCandidate(candidate: SignalingIceCandidate) {
        // Does nothing before start() or after close(), because peerConnection is null then; a
        // missing sdpMid becomes an empty string and a missing line index becomes 0.
        peerConnection?.addIceCandidate(
            IceCandidate(candidate.sdpMid ?: "", candidate.sdpMLineIndex ?: 0, candidate.candidate)
        )
    }

    /**
     * Must follow start(). It builds the offer, makes it the local description and then sets
     * encoder scaling on video senders, returning the same rewritten SDP that was set locally.
     */
    suspend fun createOffer(iceRestart: Boolean): SessionDescription {
        val pc = peerConnection ?: error("Not started")
        Log.i(TAG, "createOffer: generating SDP offer iceRestart=$iceRestart")
        val constraints = MediaConstraints()
        // The IceRestart constraint makes the new offer carry fresh ICE credentials, which is what
        // starts an ICE restart.
        if (iceRestart) constraints.mandatory.add(MediaConstraints.KeyValuePair("IceRestart", "true"))

        // suspendCoroutine turns the callback-based createOffer into a suspension that ends when
        // the observer resumes cont.
        val rawOffer = suspendCoroutine<SessionDescription> { cont ->
            pc.createOffer(OfferSdpObserver(cont), constraints)
        }
        // The offer is rewritten before it is set locally, so the local description and the
        // returned one are the same text.
        val offer = SdpMunger.preferH264(rawOffer)

        suspendCoroutine<Unit> { cont ->
            pc.setLocalDescription(LocalSdpObserver(cont, 1), offer)
        }

        // Apply the resolution scale-down to every video sender
        val multiplier = maxOf(1.0, maxScaleDown)
        // Example: maxScaleDown 2.0 gives a multiplier of 2.0, so a 1080x2400 capture is encoded
        // at 540x1200; maxScaleDown 0.5 gives 1.0, which means full size.
        peerConnection?.let { pcLocal ->
            pcLocal.senders.forEach { sender ->
                if (sender.track()?.kind() == "video") {
                    // return@forEach skips only this sender and moves on to the next one; it does
                    // not leave createOffer.
                    val params = sender.parameters ?: return@forEach
                    params.encodings.forEach { encoding ->
                        encoding.active = true
                        encoding.scaleResolutionDownBy = multiplier
                    }
                    sender.setParameters(params)
                    Log.i(TAG, "video sender scaleResolutionDownBy=$multiplier")
                }
            }
        }

        return offer
    }

    /**
     * Builds an ImageReader and a virtual display that mirrors the screen into it at width x
     * height. It needs mediaProjection from startCapture, returns early when the size matches
     * lastSize, and otherwise replaces any earlier reader and display.
     */
    fun rebuildSamsungSurface(width: Int, height: Int) {
        val projection = mediaProjection ?: run {
            Log.w(TAG, "rebuildSamsungSurface: projection null, skipping")
            return
        }
        if (lastSize == Pair(width, height)) {
            Log.i(TAG, "rebuildSamsungSurface: dims unchanged (${width}x${height}), skipping")
            return
        }
        lastSize = Pair(width, height)

        // The old display and reader are released first, and any failure doing so is ignored, so
        // only one reader and one display exist at a time.
        try { virtualDisplay?.release() } catch (e: Exception) {}
        try { imageReader?.close() } catch (e: Exception) {}
        virtualDisplay = null
        imageReader = null

        // At most two images can be held from this reader at once.
        val reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2)
        imageReader = reader
        Log.i(TAG, "ImageReader created: ${width}x${height}")

        virtualDisplay = projection.createVirtualDisplay(
            "PrileVel-Samsung",
            width, height, DisplayMetrics.DENSITY_400,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC or DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION,
            reader.surface, null, null,
        )
        Log.i(TAG, "VirtualDisplay created for ImageReader: ${width}x${height}")

        // Image callbacks are delivered on the img-capture thread through captureHandler; the
        // listener receives the session together with this width and height.
        reader.setOnImageAvailableListener(ImageFrameListener(this, width, height), captureHandler)
    }

    /**
     * Creates the peer connection and everything the first offer negotiates: audio focus, the
     * send-only screen track and the pointer and chat channels.
     */
    fun start() {
        Log.i(TAG, "start() called — creating PeerConnection")

        // An extra ICE server is added only when credentials exist and have at least one URL;
        // without credentials, or with an empty URL list, the default configuration is used
        // unchanged.
        val rtcConfig = turnCredentials?.let { creds ->
            PeerConnections.createRtcConfiguration().also { config ->
                if (creds.urls.isNotEmpty()) {
                    config.iceServers = config.iceServers + listOf(
                        PeerConnection.IceServer.builder(creds.urls)
                            .setUsername(creds.username)
                            .setPassword(creds.credential)
                            .createIceServer(),
                    )
                    // Set to 15 000 ms only in the TURN case.
                    config.iceConnectionReceivingTimeout = 15_000
                }
            }
        } ?: PeerConnections.createRtcConfiguration()

        peerConnection = peerConnectionFactory.createPeerConnection(rtcConfig, peerObserver)
        // On failure nothing else is set up: no audio focus, track or channels, and later
        // createOffer calls still fail with "Not started".
        if (peerConnection == null) { Log.e(TAG, "createPeerConnection returned null"); return }
        Log.i(TAG, "PeerConnection created successfully")

        audioManager.let { am ->
            previousAudioMode = am.mode
            if (Build.MANUFACTURER.equals("samsung", ignoreCase = true)) am.mode = AudioManager.MODE_IN_COMMUNICATION
            val attrs = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()
            // Transient focus with delayed gain refused, so the request is granted now or not at
            // all; the request is kept so close() can abandon exactly this one.
            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(attrs)
                .setAcceptsDelayedFocusGain(false)
                .setOnAudioFocusChangeListener(NoOpAudioFocusListener())
                .build()
            am.requestAudioFocus(audioFocusRequest!!)
            Log.i(TAG, "Audio focus requested, mode=IN_COMMUNICATION")
        }

        // true marks the source as a screencast; both capture paths later push frames into this
        // source's capturerObserver.
        val source = peerConnectionFactory.createVideoSource(true).also { videoSource = it }
        val track = peerConnectionFactory.createVideoTrack("prilevel-screen", source)
        track.setEnabled(true)
        videoTrack = track

        // SEND_ONLY: this side sends the screen and receives no video.
        peerConnection?.addTransceiver(
            videoTrack!!,
            RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.SEND_ONLY),
        )

        // Both channels are created before the first offer so they take part in its negotiation;
        // ordered delivery keeps pointer and chat messages in send order.
        pointerChannel = peerConnection?.createDataChannel("pointer", DataChannel.Init().apply { ordered = true }).also { it?.registerObserver(pointerObserver) }
        chatChannel = peerConnection?.createDataChannel("chat", DataChannel.Init().apply { ordered = true }).also { it?.registerObserver(chatObserver) }
    }

    /**
     * Starts capture from the projection permission result (resultCode and data) at width x height
     * and 30 fps. Errors on either path are logged and swallowed, so the caller gets no failure
     * signal; videoSource must already exist from start(), or frames reach no observer.
     */
    fun startCapture(resultCode: Int, data: Intent, width: Int, height: Int) {
        Log.i(TAG, "startCapture called: ${width}x${height}@30fps")
        val manufacturer = Build.MANUFACTURER
        val isSamsung = manufacturer.equals("samsung", ignoreCase = true)
        val model = Build.MODEL
        val sdkInt = Build.VERSION.SDK_INT
        Log.i(TAG, "Device: $manufacturer $model, API $sdkInt, samsung=$isSamsung")
        AppLogger.log(
            LogLevel.INFO,
            LogCategory.SESSION,
            "Capture starting",
            mapOf(
                "width" to width,
                "height" to height,
                "fps" to 30,
                "api" to sdkInt,
                "device" to "$manufacturer $model",
                "samsung" to isSamsung,
            ),
        )

        // Samsung devices on API 34+ capture through an ImageReader-backed virtual display
        if (isSamsung && sdkInt >= 34) {
            // Set before the projection is requested, so stopCapture takes the ImageReader branch
            // even if obtaining the projection fails.
            samsungFallback = true
            captureFps = 30
            Log.i(TAG, "Using Samsung ImageReader fallback")
            AppLogger.log(LogLevel.INFO, LogCategory.SESSION, "Using Samsung ImageReader fallback", null)
            try {
                val projectionManager =
                    context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                val projection = projectionManager.getMediaProjection(resultCode, data)
                if (projection == null) {
                    Log.e(TAG, "getMediaProjection returned null")
                    AppLogger.log(LogLevel.ERROR, LogCategory.SESSION, "MediaProjection null", null)
                } else {
                    mediaProjection = projection
                    Log.i(TAG, "MediaProjection obtained")
                    // A dedicated thread delivers ImageReader callbacks, which keeps frame
                    // handling off the caller's thread.
                    val thread = HandlerThread("img-capture")
                    thread.start()
                    captureThread = thread
                    val looper = captureThread!!.looper
                    captureHandler = Handler(looper)
                    if (sdkInt >= 34) {
                        val callbackThread = HandlerThread("mp-cb")
                        callbackThread.start()
                        // Projection callbacks run on their own mp-cb thread; this callback is
                        // built with 1, and the one on the default path with 0.
                        projection.registerCallback(ProjectionCallback(this, 1), Handler(callbackThread.looper))
                        Log.i(TAG, "Callback registered")
                    }
                    // The source is told that capture has begun before the surface exists.
                    videoSource?.capturerObserver?.onCapturerStarted(true)
                    // The first surface is built at the requested size; lastSize is null on first
                    // use and after stopCapture, so this call is not skipped.
                    rebuildSamsungSurface(width, height)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Samsung capture failed: ${e.message}", e)
                AppLogger.log(
                    LogLevel.ERROR,
                    LogCategory.SESSION,
                    "Samsung capture failed",
                    mapOf(
                        "error" to (e.message ?: ""),
                        "type" to e.javaClass.simpleName,
                    ),
                )
            }
        } else {
            try {
                captureFps = 30
                // A new EGL context is created here for the capture helper; stopCapture disposes
                // the helper and releases the context.
                eglBase = EglBase.create()
                // Frames from the capturer's surface texture are handled on the helper's
                // CaptureThread, using the new EGL context.
                surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase!!.eglBaseContext)
                Log.i(TAG, "SurfaceTextureHelper created")
                // The permission Intent goes straight to ScreenCapturerAndroid, so mediaProjection
                // stays null on this path.
                val capturer = ScreenCapturerAndroid(data, ProjectionCallback(this, 0))
                screenCapturer = capturer
                capturer.initialize(surfaceTextureHelper, context, videoSource?.capturerObserver)
                screenCapturer?.startCapture(width, height, 30)
                Log.i(TAG, "ScreenCapturerAndroid started")
                AppLogger.log(
                    LogLevel.INFO,
                    LogCategory.SESSION,
                    "ScreenCapturerAndroid started",
                    mapOf(
                        "width" to width,
                        "height" to height,
                    ),
                )
            } catch (e: Exception) {
                Log.e(TAG, "Default capture failed: ${e.message}", e)
                AppLogger.log(
                    LogLevel.ERROR,
                    LogCategory.SESSION,
                    "Default capture failed",
                    mapOf("error" to (e.message ?: "")),
                )
            }
        }
    }

    /** Hiding the screen disables the video track; the helper's side follows the track's enabled flag. */
    fun setPaused(paused: Boolean) {
        videoTrack?.setEnabled(!paused)
    }

    /** Sends a chat message to the helper on the "chat" channel; nothing is sent before it exists. */
    fun sendMessage(message: ChatMessage) {
        chatChannel?.send(DataChannel.Buffer(java.nio.ByteBuffer.wrap(message.toBytes()), false))
    }

    /**
     * Must follow createOffer: it sets the received answer text as the remote description and
     * suspends until the observer resumes cont.
     */
    suspend fun applyRemoteAnswer(sdp: String) {
        Log.i(TAG, "applyRemoteAnswer called")
        val pc = peerConnection ?: error("Not started")
        suspendCoroutine<Unit> { cont ->
            pc.setRemoteDescription(SetRemoteObserver(cont, 1), SessionDescription(SessionDescription.Type.ANSWER, sdp))
        }
    }

    /**
     * Releases whichever path startCapture chose, keyed on the fallback flag; on the ImageReader
     * path each step is wrapped so that one failure does not stop the rest.
     */
    private fun stopCapture() {
        Log.i(TAG, "stopCapture called")
        if (samsungFallback) {
            try { imageReader?.close() } catch (e: Exception) {}
            imageReader = null
            try { virtualDisplay?.release() } catch (e: Exception) {}
            virtualDisplay = null
            try { mediaProjection?.stop() } catch (e: Exception) {}
            mediaProjection = null
            // quitSafely lets messages that are already due run before the looper stops; the
            // handler is dropped with it because it posts to that looper.
            try { captureThread?.quitSafely() } catch (e: Exception) {}
            captureThread = null
            captureHandler = null
            // Clearing lastSize means a later capture rebuilds the surface even at the same size.
            surfaceGeneration = 0
            lastSize = null
        } else {
            try { screenCapturer?.stopCapture() } catch (e: InterruptedException) {}
            // Disposed in dependency order: the capturer first, then the helper it used, then the
            // EGL context the helper was created on.
            screenCapturer?.dispose(); screenCapturer = null
            surfaceTextureHelper?.dispose(); surfaceTextureHelper = null
            eglBase?.release(); eglBase = null
        }
    }

    /**
     * Teardown order: capture first so no more frames reach the source, then the channels, the
     * connection, the track and source, and finally audio focus and mode. Each step checks for
     * null, so it also runs after a failed start() or a second close().
     */
    fun close() {
        Log.i(TAG, "close() called — tearing down WebRTC session")
        stopCapture()
        // Channels are closed and disposed before the peer connection they were created on.
        pointerChannel?.close(); pointerChannel?.dispose(); pointerChannel = null
        chatChannel?.close(); chatChannel?.dispose(); chatChannel = null
        peerConnection?.dispose(); peerConnection = null
        videoTrack?.dispose(); videoTrack = null
        videoSource?.dispose(); videoSource = null
        audioFocusRequest?.let { audioManager.abandonAudioFocusRequest(it) }; audioFocusRequest = null
        // Mirrors start(): the mode is restored only under the same manufacturer check that
        // changed it.
        if (Build.MANUFACTURER.equals("samsung", ignoreCase = true)) audioManager.mode = previousAudioMode
        Log.i(TAG, "Audio focus released")
        Log.i(TAG, "close() complete")
    }

    companion object {
        private const val TAG = "PC-CAPTURE"
    }
}
