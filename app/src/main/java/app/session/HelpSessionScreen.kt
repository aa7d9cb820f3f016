/*
 * Runs a live remote-help session for the person being helped: it shows a first-time setup screen
 * if needed, then joins the room, asks for microphone and screen-capture consent, and shows
 * sharing status, voice controls and end controls. Remembered states are the shared hub: effects
 * and helper objects write them (sharing, helper left, pointer, capture session), and
 * recomposition turns them into dialogs and labels. The order matters: the join waits for the
 * credential fetch, screen capture waits for both a capture session and the consent the capture
 * service hands back, and the room is cleared on the server whenever the screen leaves
 * composition.
 */
package app.session

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.provider.Settings
import android.view.WindowManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.material.icons.filled.ScreenShare
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.prilevel.android.capture.ScreenCaptureService
import com.prilevel.android.core.auth.SessionConfig
import com.prilevel.android.core.auth.TurnCredentials
import app.api.AuthManager
import app.family.ui.ActiveHelpSession
import app.family.ui.ClearSessionTask
import billing.sync.SubscriptionManager
import app.cast.session.SetupScreen
import app.cast.session.CaptureServiceHooks
import app.cast.session.isSetupNeeded
import app.signaling.SignalingClient
import app.call.VoiceCallClient
import app.call.CaptureSession
import app.helper.MessageStore
import app.chat.MessageBanner
import app.chat.QuickReplyButton
import app.pointer.DefaultPointerStyle
import app.pointer.HelperPointer
import app.theme.Accent
import app.theme.AppBackground
import app.theme.TextMuted
import app.theme.TextPrimary
import app.theme.TextSecondary
import app.theme.LocalTextScaler
import chat.ChatMessageFactory
import chat.Peer
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** Screen shown once a session is live: sharing status, broadcast controls, voice and end button. */
@Composable
fun HelpSessionScreen(
  roomCode: String,
  helperName: String,
  trustLevel: String,
  initialRemainingMinutes: Int,
  onEnd: () -> Unit,
) {
  // Used both as a Context and, through the cast further down, as the Activity for window flags
  // and permission rationale.
  val ctx = LocalContext.current
  // First time onboarding.
  val needsSetup = remember { mutableStateOf(isSetupNeeded(ctx)) }
  // Re-checks once after the first composition; the remembered value above only reflects the state
  // at the moment the screen was first built.
  LaunchedEffect(Unit) {
    needsSetup.value = isSetupNeeded(ctx)
  }
  // However the session leaves (either side's end, the minute limit, the server's end, sign-out), its
  // room is ended on the server once, in a scope that outlives this screen; errors are ignored.
  DisposableEffect(roomCode) {
    // Values are captured when the effect starts, so hasPurchased is a snapshot; later purchases
    // do not change what ClearSessionTask receives.
    val session = ActiveHelpSession(roomCode, helperName, trustLevel, initialRemainingMinutes, SubscriptionManager.hasPurchased.value)
    // Runs on leaving composition and also when roomCode changes. A rememberCoroutineScope would
    // already be cancelled at this point, which is why the global scope is used.
    onDispose { AuthManager.scope.launch { ClearSessionTask(session).run() } }
  }
  // The clearing effect above is already registered, so skipping setup through onEnd still ends
  // the room. Nothing below runs until onComplete flips the flag and the screen recomposes.
  if (needsSetup.value) {
    SetupScreen(
      onComplete = { needsSetup.value = false },
      onSkip = onEnd,
    )
    return
  }

  // Handed to SeniorSessionEffect so the work it launches is cancelled together with this screen.
  val scope = rememberCoroutineScope()
  // Scales every font size here, and also sets the broadcast button's height and corner radius.
  val uiScale = LocalTextScaler.current
  // Stays at its initial value until SessionConfig.load below finishes; the clock reads whatever
  // value is current at each minute.
  val checkInMinutes = SessionConfig.checkInMinutes.collectAsState()
  // Read only when the clock ticks, so a sign-out ends the session up to one minute later.
  val isSignedIn = AuthManager.registered.collectAsState()

  // Simple remote-share state
  val elapsed = remember { mutableIntStateOf(0) }
  val isSharing = remember { mutableStateOf(false) }
  val isPaused = remember { mutableStateOf(false) }
  val showAudioDialog = remember { mutableStateOf(false) }
  val showEndConfirm = remember { mutableStateOf(false) }
  val helperLeft = remember { mutableStateOf(false) }
  val showCheckIn = remember { mutableStateOf(false) }
  val pointer = remember { mutableStateOf<Offset?>(null) }
  // Set once the helper's side of the screen connection has connected.
  val peerConnected = remember { mutableStateOf(false) }

  // Chat / inbox
  val inbox = remember { app.helper.MessageStore() }

  // Voice
  val signalingClient = remember { app.signaling.SignalingClient() }
  // Null until a session is written into it by the effects it is passed to. While it is null, Hide
  // Screen and quick replies only change local state and nothing is sent.
  val captureSession = remember { mutableStateOf<app.call.CaptureSession?>(null) }
  val turnCredentials = remember { mutableStateOf<TurnCredentials?>(null) }
  // Set once the fetch has ended, with or without credentials; the join below waits for it.
  val turnFetched = remember { mutableStateOf(false) }
  LaunchedEffect(Unit) {
    // turnFetched flips only after this call returns. The join effect is keyed on that flag, so
    // flipping it is what lets the join start.
    TurnCredentialsFetcher(roomCode, turnCredentials)(this)
    turnFetched.value = true
  }
  LaunchedEffect(Unit) {
    SessionConfig.load()
  }

  // Remembered, so the same client and its level flows survive recompositions for the whole
  // screen.
  val voiceClient = remember { app.call.VoiceCallClient(ctx) }
  val micMuted = remember { mutableStateOf(false) }
  // The prompt's answer, a state, so a grant recomposes the screen and the dialog goes at once.
  val micGranted = remember { mutableStateOf(false) }
  // checkSelfPermission is called again on every recomposition. A grant made elsewhere therefore
  // counts as soon as anything recomposes the screen.
  val hasAudioPerm = micGranted.value || ctx.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
  // Number of times the microphone permission was requested from this screen.
  val permissionAsks = remember { mutableIntStateOf(0) }
  // The result is stored; hasAudioPerm is re-read on each recomposition, so a grant in Settings
  // hides the dialog once it recomposes.
  val micPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { micGranted.value = it }
  // Microphone and helper audio levels drive the two indicators in the bottom row.
  val micLevel = voiceClient.inputLevel.collectAsState()
  val remoteLevel = voiceClient.outputLevel.collectAsState()

  // Remote screen consent.
  val projectionManager = remember {
    // Used only to build the system consent intent when Start broadcast is tapped.
    ctx.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
  }
  val captureLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
    if (result.resultCode == Activity.RESULT_OK && result.data != null) {
      // A refused or cancelled consent does nothing, so the Start broadcast button stays available
      // for another try. Projection must run inside a foreground service, so the service is
      // started and hands the result back below.
      ctx.startForegroundService(ScreenCaptureService.startIntent(ctx, result.resultCode, result.data!!))
    }
  }
  // The capture service hands the approved consent over through CaptureServiceHooks; capture then
  // starts in the current capture session.
  DisposableEffect(Unit) {
    // Invokes the handed-over block directly. Clearing it on dispose keeps the service from
    // calling into a screen that is gone.
    CaptureServiceHooks.onHandOver = { handOver -> handOver() }
    onDispose { CaptureServiceHooks.onHandOver = null }
  }
  // Keyed on the session: if the session changes, the pending wait is cancelled and starts over
  // for the new one. Capture cannot start before a session exists, even if consent arrived
  // earlier.
  LaunchedEffect(captureSession.value) {
    val session = captureSession.value ?: return@LaunchedEffect
    // Suspends until the service publishes a non-null consent. Resetting it to null right after
    // means the same consent is never used twice.
    val (resultCode, data) = CaptureServiceHooks.consent.filterNotNull().first()
    CaptureServiceHooks.consent.value = null
    BroadcastStartHandler(session, ctx, isSharing)(resultCode, data)
  }
  // Null when the context is not an Activity; the window flags are then skipped, and the rationale
  // falls back to true.
  val activity = ctx as? Activity

  // Keep the display on while the session is open.
  DisposableEffect(Unit) {
    activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    onDispose { activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
  }

  // On the first run turnFetched is false and the effect starts nothing. When the flag becomes
  // true, the key change disposes that empty run and runs this block again.
  DisposableEffect(roomCode, turnFetched.value) {
    // The join waits until the fetch above has ended, so it receives the fetched turnCredentials
    // (none when the fetch failed); until then the effect starts nothing. isSharing is set by
    // BroadcastStartHandler once capture starts, and cleared when the helper's connection is lost.
    // Its result tears everything down on dispose or on a roomCode change, so only one session
    // is active per room.
    if (!turnFetched.value) return@DisposableEffect onDispose {}
    // Receives the shared states it will write (peerConnected, isSharing, helperLeft, pointer,
    // captureSession) and the inbox. It runs with this DisposableEffectScope so it can return the
    // teardown.
    SeniorSessionEffect(
      roomCode, helperName, ctx, trustLevel, scope, signalingClient, voiceClient, turnCredentials,
      peerConnected, isSharing, helperLeft, pointer, inbox, captureSession,
    )(this)
  }

  // The helper's pointer disappears a moment after it was last moved.
  LaunchedEffect(pointer.value) {
    // Each new offset restarts this effect and its timer. Setting null also restarts it but does
    // nothing.
    if (pointer.value != null) {
      // The pointer is hidden 3 seconds after the last position received.
      delay(3_000)
      pointer.value = null
    }
  }

  // Session clock, counted in minutes.
  LaunchedEffect(Unit) {
    // The first tick comes after 60 s, so elapsed counts whole minutes since this composition.
    while (true) {
      delay(60_000)
      elapsed.intValue++
      if (!isSignedIn.value) {
        // The sign-out check comes before the minute limit, so it takes priority when both are
        // true on the same tick.
        onEnd()
        break
      }
      // The remaining free or plan minutes end the session once used up (as sessionTimerJob does).
      if (elapsed.intValue >= initialRemainingMinutes) {
        // With initialRemainingMinutes = 30, the session ends at the 30th tick. With 0, it ends at
        // the first tick.
        onEnd()
        break
      }
      // Equality means the check-in shows at most once. If checkInMinutes is not below
      // initialRemainingMinutes, the limit ends the session first and the check-in never appears.
      if (elapsed.intValue == checkInMinutes.value) {
        showCheckIn.value = true
      }
    }
  }

  // Keyed on roomCode, so a new room restarts polling with the new code.
  LaunchedEffect(roomCode) {
    // Ends the session when the server reports it ended or cancelled, or after three failed polls;
    // leaving then also disposes the effect above, which tears down again.
    SessionPollLoop(roomCode, ctx, signalingClient, helperName, onEnd, captureSession)(this)
  }

  if (showAudioDialog.value) {
    // Opened from the Helper button next to the remote audio level.
    AudioDialog(onDismiss = { showAudioDialog.value = false })
  }

  if (!hasAudioPerm) {
    // When there is no Activity, true is assumed, which keeps the next prompt available.
    val showRationale = activity?.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO) ?: true
    // Once the system stops showing the prompt, only the app settings can grant the permission.
    val openSettings = !(permissionAsks.intValue < 2 && (showRationale || permissionAsks.intValue <= 0))
    // An empty dismiss handler keeps the dialog up; only a granted permission removes it.
    AlertDialog(
      onDismissRequest = {},
      confirmButton = {
        TextButton(onClick = {
          if (openSettings) {
            // Opens this app's own details page, where the user can switch the microphone
            // permission on.
            ctx.startActivity(
              Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", ctx.packageName, null))
            )
          } else {
            // Counted before launching, so the next recomposition already sees the new count when
            // it decides between prompt and Settings.
            permissionAsks.intValue++
            micPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
          }
        }) {
          // The button label depends on whether the tap will open Settings or show the prompt.
          SettingsButtonContent(openSettings)(this)
        }
      },
      title = SessionDialogContent.MicrophoneAccessTitle,
      text = {
        Text(
          if (openSettings) "Microphone access is turned off. Turn it on in Settings to talk with your helper."
          else "Allow microphone access so you can talk with your helper."
        )
      },
    )
  }

  if (showEndConfirm.value) {
    // Dismissing or tapping Continue only hides the dialog. Only the confirm button calls onEnd.
    AlertDialog(
      onDismissRequest = { showEndConfirm.value = false },
      confirmButton = {
        TextButton(onClick = {
          showEndConfirm.value = false
          onEnd()
        }, content = DialogButtonText.ConfirmEndSession)
      },
      dismissButton = {
        TextButton(onClick = { showEndConfirm.value = false }, content = DialogButtonText.ContinueSession)
      },
      title = SessionDialogContent.EndSessionTitle,
      text = { Text("$helperName will no longer see your screen.") },
    )
  }

  if (helperLeft.value) {
    // Cannot be dismissed by tapping outside; acknowledging always ends the session.
    AlertDialog(
      onDismissRequest = {},
      confirmButton = {
        TextButton(onClick = {
          helperLeft.value = false
          onEnd()
        }, content = DialogButtonText.Acknowledge)
      },
      title = SessionDialogContent.SessionEndedDialogTitle,
      text = { Text("$helperName left the session.") },
    )
  }

  if (showCheckIn.value) {
    // Continue only hides the dialog while the clock keeps running. End Session leaves through the
    // same onEnd as the other exits.
    AlertDialog(
      onDismissRequest = {},
      confirmButton = {
        TextButton(onClick = { showCheckIn.value = false }, content = DialogButtonText.Continue)
      },
      dismissButton = {
        TextButton(onClick = {
          showCheckIn.value = false
          onEnd()
        }, content = DialogButtonText.EndSession)
      },
      title = SessionDialogContent.SafetyCheckTitle,
      text = { Text("You have been with $helperName for ${elapsed.intValue} minutes.") },
    )
  }

  // Children drawn later appear on top. The pointer is drawn first, so the controls and the
  // message banner paint over it where they overlap.
  Box(modifier = Modifier.fillMaxSize().background(AppBackground)) {
    HelperPointer(pointer.value, DefaultPointerStyle)
    Column(modifier = Modifier.fillMaxSize()) {
      // Paused takes precedence over sharing here. The status text below checks sharing first, so
      // its wording and this colour follow different orders.
      val dotColor = if (isPaused.value) Color.Red else if (isSharing.value) Color(0xFF22C55E) else Accent
      // The bar is red only when paused; otherwise it is green, whether sharing or not.
      val barColor = if (isPaused.value) Color.Red.copy(alpha = 0.15f) else Color(0xFF22C55E).copy(alpha = 0.15f)
      Row(
        modifier = Modifier
          .fillMaxWidth()
          .background(barColor)
          .padding(horizontal = 16.dp, vertical = 12.dp)
          .clearAndSetSemantics {
            // clearAndSetSemantics replaces the children's semantics, so a screen reader reads one
            // phrase such as "Session with Ann, 5 minutes".
            contentDescription =
              (if (isPaused.value) "Screen hidden from $helperName" else "Session with $helperName") +
                ", ${elapsed.intValue} minutes"
          },
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // Small status dot coloured by the precedence above.
        Box(modifier = Modifier.size(10.dp).background(dotColor, CircleShape))
        Spacer(modifier = Modifier.width(10.dp))
        // Three cases: not sharing yet, sharing but hidden, and sharing visibly.
        val status = if (!isSharing.value) "$helperName is ready \u2014 start broadcast"
          else if (isPaused.value) "Screen hidden from $helperName"
          else "$helperName is viewing your screen"
        Text(
          text = status,
          modifier = Modifier.weight(1f),
          color = TextPrimary,
          fontSize = uiScale.scaled(14.sp),
          fontWeight = FontWeight.Medium,
        )
        Text(
          text = "${elapsed.intValue}m",
          color = TextSecondary,
          fontSize = uiScale.scaled(12.sp),
          fontWeight = FontWeight.Medium,
        )
      }
      // Together with the weight below, this splits the free space evenly, centring the middle
      // column vertically.
      Spacer(modifier = Modifier.weight(1f))
      Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(
          imageVector = if (isPaused.value) Icons.Filled.VisibilityOff else if (isSharing.value) Icons.Filled.Visibility else Icons.Filled.ScreenShare,
          contentDescription = null,
          modifier = Modifier.size(48.dp),
          tint = if (isPaused.value) Color.Red else if (isSharing.value) Color(0xFF22C55E) else Accent,
        )
        Spacer(modifier = Modifier.height(24.dp))
        // The three branches match the status text: start prompt, hidden notice, and active
        // notice.
        if (!isSharing.value) {
          Text(
            text = "$helperName is ready to help",
            color = TextPrimary,
            fontSize = uiScale.scaled(18.sp),
            fontWeight = FontWeight.Bold,
          )
          Spacer(modifier = Modifier.height(8.dp))
          Text(
            text = "Start the screen broadcast so $helperName can see your screen and guide you.",
            modifier = Modifier.padding(horizontal = 40.dp),
            color = TextSecondary,
            fontSize = uiScale.scaled(14.sp),
            textAlign = TextAlign.Center,
          )
          Spacer(modifier = Modifier.height(24.dp))
          // The system consent result arrives in captureLauncher; a refused or cancelled consent
          // leaves this button available.
          Button(
            onClick = { captureLauncher.launch(projectionManager.createScreenCaptureIntent()) },
            modifier = Modifier.height(uiScale.buttonHeight).padding(horizontal = 32.dp),
            shape = RoundedCornerShape(uiScale.cornerRadius),
            colors = ButtonDefaults.buttonColors(containerColor = Accent),
          ) {
            Text("Start broadcast", fontSize = uiScale.scaled(16.sp))
          }
          Spacer(modifier = Modifier.height(8.dp))
          Text(
            text = "When prompted, select 'Entire screen' to share everything.",
            modifier = Modifier.padding(horizontal = 40.dp),
            color = TextMuted,
            fontSize = uiScale.scaled(12.sp),
            textAlign = TextAlign.Center,
          )
        } else if (isPaused.value) {
          Text(
            text = "Your screen is hidden",
            color = TextPrimary,
            fontSize = uiScale.scaled(18.sp),
            fontWeight = FontWeight.Bold,
          )
          Spacer(modifier = Modifier.height(8.dp))
          Text(
            text = "The helper sees 'Paused for privacy.' Tap Show Screen when you're ready.",
            modifier = Modifier.padding(horizontal = 40.dp),
            color = TextSecondary,
            fontSize = uiScale.scaled(14.sp),
            textAlign = TextAlign.Center,
          )
        } else {
          Text(
            text = "Help session active",
            color = TextPrimary,
            fontSize = uiScale.scaled(18.sp),
            fontWeight = FontWeight.Bold,
          )
          Spacer(modifier = Modifier.height(8.dp))
          Text(
            text = "$helperName can see your screen and point at things to guide you.",
            modifier = Modifier.padding(horizontal = 40.dp),
            color = TextSecondary,
            fontSize = uiScale.scaled(14.sp),
            textAlign = TextAlign.Center,
          )
        }
      }
      // Second half of the even split around the middle column.
      Spacer(modifier = Modifier.weight(1f))
      Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp).padding(bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
      ) {
        // The microphone level with Mute on the left, and the helper's audio level with its dialog
        // button on the right.
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
          // micMuted mirrors the client's flag after each toggle, so the label follows the client
          // even if a toggle does nothing.
          AudioLevelIndicator(micLevel.value, Color(0xFF22C55E), Modifier.weight(1f)) {
            TextButton(onClick = {
              // Read after the toggle, so the label shows the new state.
              voiceClient.toggleMute()
              micMuted.value = voiceClient.isMicMuted.value
            }) {
              Text(if (micMuted.value) "Unmute" else "Mute", fontSize = uiScale.scaled(14.sp))
            }
          }
          // The helper's audio level; the button opens the audio dialog.
          AudioLevelIndicator(remoteLevel.value, Accent) {
            TextButton(onClick = { showAudioDialog.value = true }) { Text("Helper") }
          }
        }
        // Needed for accessibility announcements, because the toggle changes what the helper can
        // see without moving focus.
        val view = LocalView.current
        // The local flag flips even before a capture session exists, so a hidden state set early
        // is only local until a session does exist.
        Surface(
          onClick = {
            isPaused.value = !isPaused.value
            captureSession.value?.setPaused(isPaused.value)
            view.announceForAccessibility(
              if (isPaused.value) "Screen hidden from $helperName" else "Screen visible to $helperName"
            )
          },
          modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
          shape = RoundedCornerShape(14.dp),
          color = Color.White.copy(alpha = 0.1f),
        ) {
          Text(
            text = if (isPaused.value) "Show Screen" else "Hide Screen",
            fontSize = uiScale.scaled(16.sp),
            textAlign = TextAlign.Center,
          )
        }
        // Only opens the confirmation; ending happens in that dialog.
        Surface(
          onClick = { showEndConfirm.value = true },
          modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
          shape = RoundedCornerShape(14.dp),
          color = Color(0xFF22C55E).copy(alpha = 0.1f),
        ) {
          Text(text = "End Session", fontSize = uiScale.scaled(16.sp), textAlign = TextAlign.Center)
        }
      }
    }
    // Declared after the Column so it draws above it, positioned just below the status bar row.
    MessageBanner(inbox, Modifier.align(Alignment.TopCenter).padding(top = 72.dp))
    if (isSharing.value) {
      // Shown only while sharing. Each reply is added to the local inbox first, then sent over the
      // capture session if there is one.
      QuickReplyButton(
        modifier = Modifier.align(Alignment.BottomEnd).padding(end = 16.dp, bottom = 100.dp),
        onReply = { text ->
          val message = ChatMessageFactory.create(Peer.SENIOR, text)
          inbox.addMessage(message)
          captureSession.value?.sendMessage(message)
        },
      )
    }
  }
}
