/*
 * Builds the helping side's session screens in Compose, with the remote screen video, drawing
 * overlay, voice controls, chat, recording and screenshots. showSession keeps all session state in
 * remembered state holders and creates the signaling, peer-connection, voice and recorder clients.
 * It picks the connecting, mirroring or connection-lost screen from connectionState, which the
 * peer-connection callbacks move forward. showActiveCall holds no state of its own: it draws
 * values passed down from showSession and sends every action back through callbacks.
 * showVideoTrack attaches the remote VideoTrack to a SurfaceViewRenderer. Cancel and Hang up both
 * start the server call first, then close the screen client, disconnect signaling and call onEnd,
 * in that order.
 */
@file:JvmName("PairingScreensKt")

package app.session

import android.app.Activity
import android.view.WindowManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.theme.LocalTextScaler
import app.call.PeerConnectionWrapper
import app.call.VoiceCallClient
import app.chat.ChatPanel
import app.helper.MessageStore
import app.controls.SessionToolbar
import app.gestures.GestureLayer
import app.receiver.ClearCommand
import app.receiver.ReceiverPointerHandler
import app.signaling.SignalingClient
import app.api.AuthManager
import app.theme.Accent
import app.theme.DarkBackground
import app.theme.TextPrimary
import app.theme.TextSecondary
import app.tools.ScreenRecorder
import app.drawing.AnnotationStroke
import app.drawing.ToolMode
import app.drawing.saveScreenshot
import chat.PointerEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.webrtc.EglBase
import org.webrtc.PeerConnection
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

/**
 * Connecting screen shown while waiting for the remote screen share.
 */
@Composable
private fun showConnecting(seniorName: String, onCancel: () -> Unit) {
    val ts = LocalTextScaler.current
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // The label text is scaled by LocalTextScaler, but the spinner and spacing are fixed dp and
        // do not grow with it.
        CircularProgressIndicator(modifier = Modifier.size(48.dp), color = Accent, strokeWidth = 4.dp)
        Spacer(Modifier.height(20.dp))
        Text(
            "Connecting to $seniorName...",
            color = TextPrimary,
            fontSize = ts.scaled(18.sp),
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(8.dp))
        Text(
            "Waiting for $seniorName to share their screen.\nThey need to start the broadcast from their device.",
            modifier = Modifier.padding(horizontal = 32.dp),
            color = TextSecondary,
            fontSize = ts.scaled(14.sp),
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(24.dp))
        // heightIn sets only a minimum, so the button is at least 48dp tall and can still grow
        // when the scaled label needs more room.
        OutlinedButton(onClick = onCancel, modifier = Modifier.heightIn(min = 48.dp)) {
            Text("Cancel", fontSize = ts.scaled(16.sp))
        }
    }
}

/**
 * Connection lost screen.
 */
@Composable
private fun showConnectionLost(message: String, onRetry: () -> Unit) {
    val ts = LocalTextScaler.current
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // The icon has no content description because the bold title below gives the same
        // information to accessibility services.
        Icon(
            imageVector = Icons.Filled.Warning,
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            tint = TextSecondary
        )
        Spacer(Modifier.height(20.dp))
        Text(
            "Connection Lost",
            color = TextPrimary,
            fontSize = ts.scaled(18.sp),
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(8.dp))
        // The message comes from the caller; showSession passes connectionLostMessage, which the
        // peer-connection state callback fills in before it switches to this screen.
        Text(
            message,
            modifier = Modifier.padding(horizontal = 32.dp),
            color = TextSecondary,
            fontSize = ts.scaled(14.sp),
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(24.dp))
        // In showSession, onRetry is onEnd, so Retry leaves the session screen rather than
        // reconnecting from here.
        Button(
            onClick = onRetry,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp).heightIn(min = 48.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color.Red)
        ) {
            Text("Retry", fontSize = ts.scaled(16.sp))
        }
    }
}

/**
 * Active session container. Routes between the connecting, mirroring and
 * connection-lost screens and hosts the iOS notice and the chat.
 */
@Composable
fun showSession(
    seniorName: String,
    roomCode: String,
    trustLevel: String,
    onEnd: () -> Unit
) {
    // One context is captured and shared by the recorder, the peer-connection and voice clients,
    // and the screenshot call.
    val activeContext = LocalContext.current
    val scope = rememberCoroutineScope()
    // The host view is captured here because saveScreenshot in the mirroring screen needs the view
    // that holds the whole session UI.
    val sessionHostView = LocalView.current

    val snackbarHostState = remember { SnackbarHostState() }
    // The session starts in CONNECTING. The callbacks below move it to MIRRORING or
    // CONNECTION_LOST, and HelperSessionEffect receives the same holder as well.
    val connectionState = remember { mutableStateOf(SessionState.CONNECTING) }
    // Holds whole seconds since this screen was first composed, so the time spent connecting is
    // counted too.
    val callDuration = remember { mutableIntStateOf(0) }
    val showEndedDialog = remember { mutableStateOf(false) }
    val showAudioDialog = remember { mutableStateOf(false) }
    val remoteVideoTrack = remember { mutableStateOf<VideoTrack?>(null) }
    val connectionLostMessage = remember { mutableStateOf("") }
    // Stays null until HelperSessionEffect sets it. In this file only the value "ios" changes the
    // UI, by showing the limits notice.
    val remotePlatform = remember { mutableStateOf<String?>(null) }
    // Once it is dismissed, the notice stays hidden for the rest of this composition, even if a
    // platform is reported again.
    val iosNoticeDismissed = remember { mutableStateOf(false) }
    // Not read in this file; it is only passed on to HelperSessionEffect.
    val peerJoinedAt = remember { mutableStateOf<Long?>(null) }
    val toolMode = remember { mutableStateOf(ToolMode.POINTER) }
    val remotePointer = remember { mutableStateOf<Offset?>(null) }
    // A snapshot list, so adding or removing strokes redraws the overlay canvas without replacing
    // the list.
    val strokes = remember { mutableStateListOf<AnnotationStroke>() }
    // Holds the stroke in progress for ReceiverPointerHandler. onClear resets it so that a
    // half-drawn stroke does not continue after a clear.
    val currentStroke = remember { mutableStateOf<AnnotationStroke?>(null) }
    // False shows the tap layer and true shows the drawing canvas. Picking a tool always sets it
    // back to false.
    val drawMode = remember { mutableStateOf(false) }
    // Remembered so that the same recorder is stopped by Hang up, by the record toggle and by the
    // dispose effect below.
    val recorder = remember { ScreenRecorder(activeContext) }
    val isRecording = remember { mutableStateOf(false) }

    // Recording starts only in this callback, and only when the user allowed capture and an intent
    // came back. A cancelled prompt leaves isRecording false.
    val recordLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            scope.launch {
                // isRecording takes the result of start, so a failed start leaves it false and no
                // started notice is shown.
                isRecording.value = recorder.start(result.resultCode, data)
                if (isRecording.value) RecordingStartedNotifier(snackbarHostState)(this)
            }
        }
    }

    // Leaving the screen, also by Retry after a lost connection, stops and saves a running
    // recording as Hang up does, in a scope that outlives this screen.
    DisposableEffect(Unit) {
        // This runs whether or not a recording is active. A composition scope would already be
        // cancelled when onDispose runs, which is why another scope is used.
        onDispose { AuthManager.scope.launch { recorder.stop() } }
    }

    // These clients are remembered once for the composition, not per roomCode, so a new room code
    // reuses the same instances.
    val wsClient = remember { SignalingClient() }
    val screenClient = remember { PeerConnectionWrapper(activeContext) }
    val voiceClient = remember { VoiceCallClient(activeContext) }
    val isMuted = remember { mutableStateOf(false) }
    val messageStore = remember { MessageStore() }
    val chatOpen = remember { mutableStateOf(false) }
    // Counts chat messages that arrive while the panel is closed. Opening the panel with the chat
    // button sets it back to zero.
    val unreadCount = remember { mutableStateOf(0) }

    // collectAsState without an initial value reads StateFlows. Each level change recomposes the
    // session and feeds the level indicators and the speaking icon.
    val micLevel = voiceClient.inputLevel.collectAsState()
    val remoteLevel = voiceClient.outputLevel.collectAsState()

    // Joins the room, wires the remote screen, voice and chat callbacks and tears them down on leave.
    DisposableEffect(roomCode) {
        // All callbacks are set before HelperSessionEffect joins the room, so no track or message
        // can arrive without a handler. The first track is what moves the session from the
        // connecting screen to mirroring.
        screenClient.onTrack = { track ->
            remoteVideoTrack.value = track as VideoTrack
            connectionState.value = SessionState.MIRRORING
        }
        // Each control message replaces the pointer position. The draw overlay in showActiveCall
        // shows it as a red dot only while draw mode is on.
        screenClient.onControlMessage = { remotePointer.value = Offset(it.x.toFloat(), it.y.toFloat()) }
        // Incoming messages are always stored. The unread count rises only while the panel is
        // closed: three messages while closed show a badge of "3".
        screenClient.onChatMessage = { message ->
            messageStore.addMessage(message)
            if (!chatOpen.value) unreadCount.value = unreadCount.value + 1
        }
        // A failed or closed connection replaces the current screen with the connection-lost
        // screen, whatever state came before, including CONNECTING.
        screenClient.onConnectionState = { state ->
            if (state == PeerConnection.IceConnectionState.FAILED || state == PeerConnection.IceConnectionState.CLOSED) {
                // This text is what showConnectionLost displays. States other than FAILED and
                // CLOSED leave both the message and the screen unchanged.
                connectionLostMessage.value = "The call to $seniorName has ended or lost its connection."
                connectionState.value = SessionState.CONNECTION_LOST
            }
        }
        // Joins the room as the receiving side, answers offers and starts voice; the disposable it
        // returns closes the screen share, leaves the room and stops voice.
        HelperSessionEffect(
            roomCode, screenClient, wsClient, voiceClient, remoteVideoTrack, connectionState,
            connectionLostMessage, seniorName, scope, peerJoinedAt, remotePlatform,
        )(this)
    }

    // Counts the session duration in seconds.
    LaunchedEffect(Unit) {
        // The loop ends only when the effect is cancelled as this screen leaves composition; delay
        // is the point where that cancellation takes effect.
        while (true) {
            delay(1000)
            // Each tick waits at least a second before incrementing, so the count can fall
            // slightly behind wall-clock time over a long session.
            callDuration.intValue = callDuration.intValue + 1
        }
    }

    // Clears the ended dialog whenever roomCode changes, so a dialog from an earlier room is not
    // shown for a new one, then polls the room's status until it ends.
    LaunchedEffect(roomCode) {
        showEndedDialog.value = false
        StatusPollJob(roomCode, showEndedDialog).run(this)
    }

    // The audio dialog can open above any screen. Dismissing it only clears the flag.
    if (showAudioDialog.value) {
        AudioDialog(onDismiss = { showAudioDialog.value = false })
    }

    if (showEndedDialog.value) {
        // The empty onDismissRequest stops back presses and outside taps from closing the dialog.
        // OK is the only way out, and it also ends the session through onEnd.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                TextButton(onClick = {
                    showEndedDialog.value = false
                    onEnd()
                }) { Text("OK") }
            },
            title = { Text("Session ended") },
            text = { Text("$seniorName ended the session.") }
        )
    }

    // Keeps the screen on while the session is shown.
    val activity = LocalContext.current as? Activity
    DisposableEffect(Unit) {
        // The safe calls mean that when the context is not an Activity, or has no window, the flag
        // is simply not set.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        onDispose {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    // Children of this Box are stacked in order: the current screen first, then the iOS notice,
    // then the chat button and panel on top.
    Box(modifier = Modifier.fillMaxSize().background(DarkBackground)) {
        when (connectionState.value) {
            SessionState.CONNECTING -> showConnecting(seniorName) {
                // The room is ended on the server first, in a scope that outlives this screen.
                AuthManager.scope.launch { SubmitRequestJob(roomCode).run() }
                // onEnd comes last, so the screen share and signaling are closed before the caller
                // is told the session is over.
                scope.launch {
                    screenClient.close()
                    wsClient.disconnect()
                    onEnd()
                }
            }
            // The state values are read here, in showSession, so any change to them recomposes
            // showActiveCall with fresh arguments.
            SessionState.MIRRORING -> showActiveCall(
                friendName = seniorName,
                duration = callDuration.intValue,
                track = remoteVideoTrack.value,
                remotePointer = remotePointer.value,
                strokes = strokes,
                toolMode = toolMode.value,
                isMuted = isMuted.value,
                micLevel = micLevel.value,
                remoteLevel = remoteLevel.value,
                onToggleMute = {
                    isMuted.value = !isMuted.value
                    voiceClient.toggleMute()
                },
                onOpenAudio = { showAudioDialog.value = true },
                onToolSelected = { mode ->
                    toolMode.value = mode
                    drawMode.value = false
                },
                onClear = {
                    // Clears the strokes here and sends "clear" to the senior's side.
                    ClearCommand(strokes, screenClient)()
                    currentStroke.value = null
                },
                // Each touch goes to the remote side; in pointer mode it moves the pointer marker,
                // in draw mode it draws a stroke that fades five seconds after the finger lifts.
                onGesture = ReceiverPointerHandler(screenClient, scope, strokes, toolMode, remotePointer, currentStroke),
                onHangUp = {
                    // As on Cancel, the room is ended on the server first.
                    AuthManager.scope.launch { SubmitTaskJob(roomCode).run() }
                    scope.launch {
                        // A running recording is stopped before the connections close, and the
                        // flag is cleared so the REC marker does not stay on.
                        if (isRecording.value) {
                            recorder.stop()
                            isRecording.value = false
                        }
                        // Same order as Cancel: close the screen share, disconnect signaling, then
                        // call onEnd.
                        screenClient.close()
                        wsClient.disconnect()
                        onEnd()
                    }
                },
                drawMode = drawMode.value,
                onToggleDrawMode = { drawMode.value = !drawMode.value },
                onScreenshot = {
                    scope.launch {
                        // Nothing is shown when saveScreenshot returns false, so a failed capture
                        // passes without notice.
                        if (saveScreenshot(sessionHostView, activeContext)) {
                            snackbarHostState.showSnackbar("Screenshot saved")
                        }
                    }
                },
                isRecording = isRecording.value,
                onToggleRecording = {
                    if (isRecording.value) {
                        scope.launch {
                            // The value returned by stop is handed to RecordingSaveJob, which gets
                            // the same snackbar host.
                            val saved = recorder.stop()
                            isRecording.value = false
                            RecordingSaveJob(snackbarHostState, saved).run()
                        }
                    } else {
                        // Starting a recording only opens the system capture prompt here.
                        // isRecording changes later, in the launcher callback above.
                        recordLauncher.launch(recorder.createCaptureIntent())
                    }
                },
                snackbarHostState = snackbarHostState
            )
            // Retry is wired straight to onEnd, so it leaves this screen, and the dispose effects
            // then stop the recorder and clear the keep-screen-on flag.
            SessionState.CONNECTION_LOST -> showConnectionLost(connectionLostMessage.value, onEnd)
        }

        // The notice needs all three conditions: mirroring, a remote platform reported as "ios",
        // and no earlier dismissal.
        if (connectionState.value == SessionState.MIRRORING &&
            remotePlatform.value == "ios" &&
            !iosNoticeDismissed.value
        ) {
            showIosLimitNotice(
                onDismiss = { iosNoticeDismissed.value = true },
                modifier = Modifier.align(Alignment.TopCenter)
            )
        }

        if (connectionState.value == SessionState.MIRRORING) {
            // The chat button is hidden while the panel is open. Pressing it opens the panel and
            // clears the unread count in one step.
            if (!chatOpen.value) {
                Box(modifier = Modifier.align(Alignment.BottomEnd).padding(end = 16.dp, bottom = 96.dp)) {
                    FloatingActionButton(
                        onClick = {
                            chatOpen.value = true
                            unreadCount.value = 0
                        },
                        containerColor = Color(0xFF4F46E5),
                        contentColor = Color.White
                    ) {
                        Icon(Icons.AutoMirrored.Filled.Chat, contentDescription = "Chat")
                    }
                    // The badge appears only for a positive count, so a count of zero shows no
                    // badge.
                    if (unreadCount.value > 0) {
                        Badge(modifier = Modifier.align(Alignment.TopEnd)) {
                            Text(unreadCount.value.toString())
                        }
                    }
                }
            }
            // The panel stays composed during mirroring even when closed, and visible controls
            // whether it shows. onSend stores the message locally before sending it to the remote
            // side.
            ChatPanel(
                visible = chatOpen.value,
                messages = messageStore,
                onSend = { text ->
                    messageStore.addOutgoing(text)
                    screenClient.sendChat(text)
                },
                onClose = { chatOpen.value = false },
                modifier = Modifier.align(Alignment.BottomCenter)
            )
        }
    }
}

/**
 * iOS limitations notice.
 */
@Composable
private fun showIosLimitNotice(onDismiss: () -> Unit, modifier: Modifier) {
    // The first padding acts as a margin outside the dark background. The second padding sits
    // inside it and spaces the text from the edges.
    Row(
        modifier = modifier
            .padding(horizontal = 16.dp, vertical = 60.dp)
            .background(Color.Black.copy(alpha = 0.75f), RoundedCornerShape(10.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.Top
    ) {
        Icon(
            imageVector = Icons.Filled.Info,
            contentDescription = null,
            modifier = Modifier.padding(top = 2.dp, end = 8.dp),
            tint = Color(0xFFFFD600)
        )
        // weight(1f) gives the text all the width left over, so it wraps instead of pushing the
        // Dismiss button off the row.
        Text(
            "iOS limits: your pointer is only visible while they keep PrileVel open. Remote tap isn't supported on iOS.",
            modifier = Modifier.weight(1f),
            color = Color.White,
            style = MaterialTheme.typography.bodySmall
        )
        TextButton(onClick = onDismiss) { Text("Dismiss") }
    }
}

/**
 * The viewer UI: remote video, drawing overlay or tap layer, top bar, toolbar and call controls.
 */
@Composable
private fun showActiveCall(
    friendName: String,
    duration: Int,
    track: VideoTrack?,
    remotePointer: Offset?,
    strokes: SnapshotStateList<AnnotationStroke>,
    toolMode: ToolMode,
    isMuted: Boolean,
    micLevel: Float,
    remoteLevel: Float,
    onToggleMute: () -> Unit,
    onOpenAudio: () -> Unit,
    onToolSelected: (ToolMode) -> Unit,
    onClear: () -> Unit,
    onGesture: (PointerEvent) -> Unit,
    onHangUp: () -> Unit,
    drawMode: Boolean,
    onToggleDrawMode: () -> Unit,
    onScreenshot: () -> Unit,
    isRecording: Boolean,
    onToggleRecording: () -> Unit,
    snackbarHostState: SnackbarHostState?
) {
    val ts = LocalTextScaler.current
    // The text is rebuilt only when duration changes. For example, 125 seconds gives 2 and 5,
    // shown as "2:05". Minutes are not rolled into hours, so 3600 seconds shows "60:00".
    val durationText = remember(duration) {
        String.format("%d:%02d", duration / 60, duration % 60)
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // Remote screen video
        if (track != null) {
            // The video is the first child, so the overlay, the tap layer and the controls are all
            // drawn above it.
            showVideoTrack(track)
        }

        AnimatedVisibility(visible = drawMode) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                // Points are fractions of the screen, as they go on the wire.
                fun place(point: Offset) = Offset(point.x * size.width, point.y * size.height)
                // zipWithNext draws one segment for each pair of neighbouring points, so a stroke
                // with n points gives n−1 lines, and a stroke with a single point draws nothing.
                strokes.forEach { stroke ->
                    stroke.points.zipWithNext { from, to -> drawLine(Color.Red, place(from), place(to), strokeWidth = 6f) }
                }
                // The radius and the stroke width are in pixels, not dp, so the dot looks smaller
                // on denser screens.
                remotePointer?.let { drawCircle(Color.Red, radius = 16f, center = place(it)) }
            }
        }

        // The tap layer exists only while the canvas is hidden, so touches reach onGesture only
        // when drawMode is false.
        if (!drawMode) {
            GestureLayer(onGesture = onGesture)
        }

        Column(modifier = Modifier.fillMaxSize()) {
            // Top bar
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.Black.copy(alpha = 0.6f))
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(modifier = Modifier.size(8.dp).background(Color(0xFF34C759), CircleShape))
                Spacer(Modifier.width(12.dp))
                Text(
                    "Helping $friendName",
                    color = TextPrimary,
                    fontSize = ts.scaled(14.sp),
                    fontWeight = FontWeight.SemiBold
                )
                // The speaking icon appears only while the remote level is above 0.02; at or below
                // that value it is left out.
                if (remoteLevel > 0.02f) {
                    Spacer(Modifier.width(4.dp))
                    Icon(
                        Icons.AutoMirrored.Filled.VolumeUp,
                        contentDescription = "Remote user speaking",
                        modifier = Modifier.size(12.dp),
                        tint = Accent
                    )
                }
                Spacer(Modifier.weight(1f))
                if (isRecording) {
                    Icon(
                        Icons.Filled.FiberManualRecord,
                        contentDescription = "Recording",
                        modifier = Modifier.size(12.dp),
                        tint = Color.Red
                    )
                    Spacer(Modifier.width(4.dp))
                    Text("REC", color = Color.Red, fontSize = ts.scaled(11.sp))
                    Spacer(Modifier.width(12.dp))
                }
                // Screen readers announce whole minutes, such as "2 minutes" for 2:05, instead of
                // reading the clock text.
                val minutes = duration / 60
                Text(
                    durationText,
                    modifier = Modifier.semantics { contentDescription = "$minutes minutes" },
                    color = TextSecondary,
                    fontSize = ts.scaled(12.sp)
                )
            }

            // Announces each elapsed minute to accessibility services.
            val view = LocalView.current
            val elapsedMinutes = duration / 60
            // Keyed on whole minutes, so the announcement runs once each time the minute changes,
            // and minute zero is skipped.
            LaunchedEffect(elapsedMinutes) {
                if (elapsedMinutes > 0) {
                    view.announceForAccessibility("$elapsedMinutes minutes")
                }
            }

            // The weighted spacer takes up all free height, pushing the toolbar and the call
            // controls to the bottom edge.
            Spacer(Modifier.weight(1f))

            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                SessionToolbar(
                    toolMode = toolMode,
                    onToolSelected = onToolSelected,
                    onClear = onClear,
                    modifier = Modifier.padding(bottom = 12.dp),
                    onScreenshot = onScreenshot,
                    isRecording = isRecording,
                    onToggleRecording = onToggleRecording,
                    drawMode = drawMode,
                    onToggleDrawMode = onToggleDrawMode
                )
            }

            // Call controls
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .padding(bottom = 32.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each audio button sits inside an AudioLevelIndicator, which receives that side's
                // level and its own colour.
                AudioLevelIndicator(audioLevel = micLevel, color = Color(0xFF22C55E)) {
                    IconButton(onClick = onToggleMute) {
                        Icon(
                            if (isMuted) Icons.Filled.MicOff else Icons.Filled.Mic,
                            contentDescription = if (isMuted) "Unmute" else "Mute",
                            tint = Color.White
                        )
                    }
                }
                Spacer(Modifier.width(20.dp))
                AudioLevelIndicator(audioLevel = remoteLevel, color = Accent) {
                    IconButton(onClick = onOpenAudio) {
                        Icon(Icons.AutoMirrored.Filled.VolumeUp, contentDescription = "Audio", tint = Color.White)
                    }
                }
                Spacer(Modifier.weight(1f))
                // The description is set on the Surface, and the icon has none, so the button is
                // announced once as "End call".
                Surface(
                    onClick = onHangUp,
                    modifier = Modifier.size(52.dp).semantics { contentDescription = "End call" },
                    shape = CircleShape,
                    color = Color.Red
                ) {
                    Icon(Icons.Filled.CallEnd, contentDescription = null, tint = Color.White)
                }
            }
        }

        // showSession always passes a host; with null, snackbars from this screen have nowhere to
        // show.
        if (snackbarHostState != null) {
            SnackbarHost(
                snackbarHostState,
                modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 100.dp)
            )
        }
    }
}

/**
 * Video track renderer — displays the remote screen's video.
 */
@Composable
private fun showVideoTrack(track: VideoTrack) {
    // Use AndroidView to embed the WebRTC SurfaceViewRenderer
    val rendererRef = remember { mutableStateOf<SurfaceViewRenderer?>(null) }

    // Keyed on the track, so when the track changes or this composable leaves, the renderer saved
    // in rendererRef is removed from that track.
    DisposableEffect(track) {
        onDispose {
            rendererRef.value?.let { track.removeSink(it) }
        }
    }

    // key(track) discards the remembered EGL context and the AndroidView for an old track, so each
    // track gets a fresh renderer.
    key(track) {
        // Each view has its own EGL context, released with the view.
        val eglBase = remember { EglBase.create() }
        AndroidView(
            factory = { context ->
                SurfaceViewRenderer(context).also { renderer ->
                    renderer.init(eglBase.eglBaseContext, null)
                    // The sink is added only once, when the view is created. A new track gets a
                    // new renderer through the key above and the old one is released.
                    track.addSink(renderer)
                    // The renderer is saved so the effect above can remove it from the track;
                    // onRelease sets it back to null.
                    rendererRef.value = renderer
                }
            },
            modifier = Modifier.fillMaxSize(),
            onRelease = { renderer ->
                track.removeSink(renderer)
                renderer.release()
                eglBase.release()
                rendererRef.value = null
            }
        )
    }
}
