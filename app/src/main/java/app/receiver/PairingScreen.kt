/*
 * Builds the receiver side of a live session with Jetpack Compose. PairingScreen creates a
 * six-character code and shows it as a QR image and as text through PairingPanel. It passes the
 * same code, the signaling client, the peer connection and the voice client to ReceiverEffect,
 * which writes the incoming video track and the connected flag into state holders the screen
 * reads. Once both are set, the panel is replaced by RemoteVideoView and the stroke overlay inside
 * a zoom container, plus an input layer and toolbar whose events go to the peer, the recorder and
 * the screenshot saver. Leaving composition tears down signaling, the peer connection, the call
 * and the recorder, and clears the keep-screen-on flag.
 */
package app.receiver

import android.app.Activity
import android.graphics.Bitmap
import android.view.WindowManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.annotation.AnnotationInputLayer
import app.api.AuthManager
import app.call.PeerConnectionWrapper
import app.call.VoiceCallClient
import app.controls.SessionToolbar
import app.drawing.AnnotationStroke
import app.drawing.StrokeLayer
import app.drawing.ToolMode
import app.pairing.PairingCodes
import app.pairing.QrCodeGenerator
import app.signaling.SignalingClient
import app.session.ScreenshotSaver
import app.signaling.PeerPresentState
import app.theme.ReceiverColors
import app.tools.ScreenRecorder
import app.zoom.ZoomableBox
import kotlinx.coroutines.launch
import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

/** Shows the remote video track full screen. */
@Composable
fun RemoteVideoView(track: VideoTrack) {
    // A new track gets a new view, attached to it; the old view is released.
    key(track) {
        // Each view has its own EGL context, released with the view.
        val eglBase = remember { EglBase.create() }
        // The factory runs once per view, so it captures the track of this key. onRelease detaches
        // the sink before releasing the renderer and EGL context, so no frame is delivered to a
        // released renderer.
        AndroidView(
            factory = { ctx ->
                SurfaceViewRenderer(ctx).apply {
                    // The renderer is initialised before it is added as a sink, so the first frame
                    // already finds a ready surface. Passing null means no renderer event callback
                    // is registered.
                    init(eglBase.eglBaseContext, null)
                    track.addSink(this)
                }
            },
            modifier = Modifier.fillMaxSize(),
            onRelease = { renderer ->
                track.removeSink(renderer)
                renderer.release()
                eglBase.release()
            },
        )
    }
}

/** Pairing panel with the QR code, the typed code and the sender status. */
@Composable
fun PairingPanel(
    pairingCode: String,
    pairingBitmap: Bitmap,
    senderConnecting: Boolean,
) {
    // The weighted spacers here and near the end split the free height equally. The block from the
    // title to the code stays centred, and the status row sits near the bottom with 36dp below it.
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.weight(1f))
        Text(
            "Ready to receive",
            color = ReceiverColors.Accent,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            "Scan this code with the sending device",
            color = ReceiverColors.TextSecondary,
            fontSize = 14.sp,
        )
        Spacer(Modifier.height(32.dp))
        // Modifier order matters here. The size sets a 240dp box, then it is clipped and filled
        // white, and the 20dp padding comes after the background. The QR bitmap is therefore drawn
        // in a 200dp square with a white margin around it.
        Image(
            bitmap = pairingBitmap.asImageBitmap(),
            contentDescription = "Pairing QR code",
            modifier = Modifier
                .size(240.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(Color.White)
                .padding(20.dp),
        )
        Spacer(Modifier.height(24.dp))
        Text(
            "Or enter this code",
            color = ReceiverColors.TextMuted,
            fontSize = 12.sp,
        )
        Spacer(Modifier.height(4.dp))
        // The monospace font and 6sp letter spacing keep each character of the code visually
        // separate for typing.
        Text(
            pairingCode,
            color = ReceiverColors.CodeText,
            fontSize = 36.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace,
            letterSpacing = 6.sp,
        )
        Spacer(Modifier.weight(1f))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Both branches show a spinner; only the colours and the text change. The caller sets
            // senderConnecting when the signaling state is PeerPresentState.
            if (senderConnecting) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = ReceiverColors.Accent,
                    strokeWidth = 2.dp,
                )
                Spacer(Modifier.width(8.dp))
                Text("Sender connecting...", color = ReceiverColors.Accent, fontSize = 14.sp)
            } else {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = ReceiverColors.TextMuted,
                    strokeWidth = 2.dp,
                )
                Spacer(Modifier.width(8.dp))
                Text("Waiting for sender...", color = ReceiverColors.TextSecondary, fontSize = 14.sp)
            }
        }
        Spacer(Modifier.height(36.dp))
    }
}

/** Receiver screen: pairing panel until a sender connects, then the live video with annotation tools. */
@Composable
fun PairingScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val view = LocalView.current
    val snackbarHostState = remember { SnackbarHostState() }
    // remember keeps the code fixed across recompositions. A new code is made only when this
    // screen leaves composition and is shown again.
    val pairingCode = remember {
        // Alphabet leaves out the look-alike characters I, O, 0 and 1.
        val builder = StringBuilder()
        repeat(6) {
            // The alphabet has exactly 32 characters (24 letters plus 8 digits), so nextInt(32)
            // covers every index. For example, 0 gives 'A', 24 gives '2' and 31 gives '9'. Six
            // picks give 32^6 = 1,073,741,824 possible codes.
            builder.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[PairingCodes.random.nextInt(32)])
        }
        builder.toString()
    }
    // The QR image is generated once, from the same remembered code that is shown as text.
    val pairingBitmap = remember { QrCodeGenerator.generate(pairingCode) }
    // These clients live for the whole screen and are released only in the onDispose block below.
    val signaling = remember { SignalingClient() }
    val pc = remember { PeerConnectionWrapper(context) }
    val voiceClient = remember { VoiceCallClient(context) }
    val connectionState by signaling.stateFlow.collectAsState()
    // The MutableState objects are kept as values so ReceiverEffect can write them. The delegated
    // vals below only read them for recomposition.
    val videoTrackState = remember { mutableStateOf<VideoTrack?>(null) }
    val videoTrack by videoTrackState
    val isConnectedState = remember { mutableStateOf(false) }
    val isConnected by isConnectedState
    val isMicMuted by voiceClient.isMicMuted.collectAsState()
    var toolMode by remember { mutableStateOf(ToolMode.POINTER) }
    // Holds the last pointer position from the input layer, or null before any pointer event.
    // StrokeLayer draws it on top of the strokes.
    var pointerNormalized by remember { mutableStateOf<Pair<Float, Float>?>(null) }
    // Finished strokes stay in this list, and the stroke still being drawn is held separately in
    // activeStroke. The two are joined only when they are passed to StrokeLayer.
    val strokes = remember { mutableStateListOf<AnnotationStroke>() }
    var activeStroke by remember { mutableStateOf<AnnotationStroke?>(null) }
    var isZoomMode by remember { mutableStateOf(false) }
    val recorder = remember { ScreenRecorder(context) }
    var isRecording by remember { mutableStateOf(false) }

    // recorder.start is tried only on RESULT_OK with non-null data. If start returns false,
    // isRecording stays false and no message is shown. Any other result shows the refusal
    // snackbar.
    val projectionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            if (recorder.start(result.resultCode, data)) {
                isRecording = true
                scope.launch { showRecordingStarted(snackbarHostState) }
            }
        } else {
            scope.launch { snackbarHostState.showSnackbar("Screen recording was not allowed") }
        }
    }

    // With a Unit key, this effect runs once when the screen enters composition. ReceiverEffect
    // returns a function that is invoked at once.
    DisposableEffect(Unit) {
        // The track callback is set before connect so that a track arriving during connect still
        // sets videoTrack and isConnected.
        // The same code shown in the QR image and as text is passed here, so a scanned code and a
        // typed code join the same session.
        ReceiverEffect(pc, signaling, pairingCode, voiceClient, videoTrackState, isConnectedState, scope)()
        // Teardown runs in this order: signaling first, then the peer connection, then the voice
        // call.
        onDispose {
            signaling.disconnect()
            pc.close()
            voiceClient.endCall()
            // A running recording is stopped and saved too, in a scope that outlives this screen.
            AuthManager.scope.launch { recorder.stop() }
        }
    }

    // Keep the display on while the receiver is shown.
    val activity = LocalContext.current as? Activity
    // When the context is not an Activity, activity is null and the window flag is neither set nor
    // cleared.
    DisposableEffect(Unit) {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        onDispose {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ReceiverColors.Background)
    ) {
        // Both conditions are required. A track that arrives while isConnected is still false
        // leaves the pairing panel on screen.
        if (isConnected && videoTrack != null) {
            // Video and strokes share the zoom container, so zooming scales both together and
            // keeps the strokes over the same video content.
            ZoomableBox(isZoomMode) {
                videoTrack?.let { RemoteVideoView(it) }
                StrokeLayer(strokes + listOfNotNull(activeStroke), pointerNormalized)
            }
            // In zoom mode the input layer is removed, so touch gestures reach ZoomableBox instead
            // of making annotations.
            if (!isZoomMode) {
                AnnotationInputLayer(onEvent = { event ->
                    if (toolMode == ToolMode.POINTER) {
                        pointerNormalized = event.position
                    } else {
                        activeStroke = event.stroke
                        // When a finished event carries no stroke, nothing is added, but
                        // activeStroke is still cleared.
                        if (event.isFinished) {
                            event.stroke?.let { strokes.add(it) }
                            activeStroke = null
                        }
                    }
                    scope.launch { pc.sendAnnotation(event, toolMode) }
                })
            }
            // The REC badge is shown only while isRecording is true, and isRecording is set only
            // after recorder.start succeeds.
            if (isRecording) {
                Row(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = 8.dp)
                        .background(Color.Red.copy(alpha = 0.8f), RoundedCornerShape(12.dp))
                        .padding(horizontal = 12.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        Icons.Filled.FiberManualRecord,
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        tint = Color.White,
                    )
                    Spacer(Modifier.width(4.dp))
                    Text("REC", color = Color.White, fontSize = 12.sp)
                }
            }
            // The mic icon follows the isMicMuted flow of the voice client, so it updates after
            // toggleMute changes that flow.
            Row(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 8.dp, end = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(
                    onClick = { voiceClient.toggleMute() },
                    modifier = Modifier.size(36.dp),
                ) {
                    Icon(
                        imageVector = if (isMicMuted) Icons.Filled.MicOff else Icons.Filled.Mic,
                        contentDescription = null,
                        tint = Color.White,
                    )
                }
            }
            // Choosing a tool also leaves zoom mode, so the input layer comes back for that tool.
            // drawMode receives isZoomMode, and onToggleDrawMode flips it.
            SessionToolbar(
                toolMode = toolMode,
                onToolSelected = { mode ->
                    toolMode = mode
                    isZoomMode = false
                },
                onClear = ClearCommand(strokes, pc),
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 32.dp),
                onScreenshot = {
                    scope.launch { ScreenshotSaver(view, context, snackbarHostState)(this) }
                },
                isRecording = isRecording,
                onToggleRecording = {
                    if (isRecording) {
                        // isRecording is cleared only after the suspending stop returns, and the
                        // snackbar is built from its result.
                        scope.launch {
                            val saved = recorder.stop()
                            isRecording = false
                            RecordingSnackbar(snackbarHostState, saved).show()
                        }
                    } else {
                        // This opens the system capture consent screen. Its result is handled by
                        // projectionLauncher above.
                        projectionLauncher.launch(recorder.createCaptureIntent())
                    }
                },
                drawMode = isZoomMode,
                onToggleDrawMode = { isZoomMode = !isZoomMode },
            )
        } else {
            // This panel is shown until both the connected flag and the track are set.
            PairingPanel(
                pairingCode = pairingCode,
                pairingBitmap = pairingBitmap,
                senderConnecting = connectionState is PeerPresentState,
            )
        }
        // The snackbar host sits 80dp above the bottom edge, above the toolbar, which has only
        // 32dp of padding.
        SnackbarHost(
            snackbarHostState,
            Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 80.dp),
        )
        // The back button is drawn last in the Box, so it stays on top in the top-start corner in
        // both the pairing and the video state.
        IconButton(onClick = onBack, modifier = Modifier.padding(8.dp)) {
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
                tint = Color.White,
            )
        }
    }
}
