/*
 * Compose screens for the sending side of screen mirroring. showMainScreen collects the StateFlows
 * of a SenderViewModel and shows one screen per ConnectionState: a code scanner with manual entry
 * for Idle, spinner screens for Connecting and WaitingForPeer, a start button for Paired, live
 * controls for Connected, and a Back/Retry card for Disconnected and Failed. A setup screen
 * replaces all of these until its done callback clears the needsSetup flag. The child screens hold
 * little state of their own and get their callbacks from SessionActions and SessionEventHandler
 * objects built around the model. Starting capture goes through an activity-result launcher whose
 * result is handed to a SessionEventHandler, and the WifiFind icon is cached in one file-level
 * variable shared by every composition.
 */
package app.mirror.ui

import android.content.Context
import android.media.projection.MediaProjectionManager
import android.provider.Settings
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Cast
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.LinkOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.cast.session.ConnectionState
import app.cast.session.ControlCardContent
import app.cast.session.Connected
import app.cast.session.Connecting
import app.cast.session.Disconnected
import app.cast.session.Failed
import app.cast.session.Idle
import app.cast.session.Paired
import app.cast.session.ScreenCaptureIntentLauncher
import app.cast.session.SenderViewModel
import app.cast.session.SessionActions
import app.cast.session.SessionEventHandler
import app.cast.session.SetupScreen
import app.cast.session.WaitingForPeer
import app.cast.session.isSetupNeeded
import app.cast.session.isSetupWizardShown
import app.mirror.widgets.ControlCard
import app.mirror.widgets.touchIndicator
import app.theme.Accent
import app.theme.CardBackground
import app.theme.ScreenBackground
import app.theme.TextPrimary
import app.theme.TextSecondary

// The WifiFind vector, built on first use and kept for later compositions.
private var wifiFindIcon: ImageVector? = null

/**
 * Connected screen: a pulsing ring behind a cast icon, explanatory text, the control card with the
 * mic toggle, and a Stop button, with the touch indicator layered over them. The level value feeds
 * the control card, micMuted and onToggle feed its content, and onStop feeds the Stop button.
 */
@Composable
fun showMirroringContent(
    pointerPosition: Pair<Double, Double>?,
    active: Boolean,
    micMuted: Boolean,
    level: Float,
    peak: Float,
    onToggle: () -> Unit,
    onStop: () -> Unit,
) {
    val context = LocalContext.current
    // The setting is read once per context, because remember is keyed on the context. A change to
    // the animator scale while this screen stays composed is not seen. When the setting is absent,
    // the 1.0 default enables the pulse.
    val animate = remember(context) {
        // The pulse only runs while the system animator scale is above zero.
        Settings.Global.getFloat(context.contentResolver, "animator_duration_scale", 1.0f) > 0.0f
    }
    // Both values run on one transition with the same 1000 ms linear restart. The ring grows while
    // it fades and then snaps back. For example, halfway through a cycle the scale is 1.15 and the
    // alpha is 0.19.
    val infiniteTransition = rememberInfiniteTransition("pulse")
    val scaleAnimation = infiniteTransition.animateFloat(
        1.0f, 1.3f, infiniteRepeatable(tween(1000, easing = LinearEasing), RepeatMode.Restart), "pulseScale",
    )
    val pulseAnimation = infiniteTransition.animateFloat(
        0.3f, 0.08f, infiniteRepeatable(tween(1000, easing = LinearEasing), RepeatMode.Restart), "pulseAlpha",
    )
    // With animations off, the running values are ignored and the ring stays fixed at scale 1.0
    // and alpha 0.2.
    val scale = if (animate) scaleAnimation.value else 1.0f
    val pulse = if (animate) pulseAnimation.value else 0.2f
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(contentAlignment = Alignment.Center) {
                // The outer ring comes first, so the inner disc and icon draw over it. The scale
                // is a graphics-layer transform, so the ring can appear up to 182 dp wide (140 ×
                // 1.3) without changing the 140 dp layout size.
                Box(Modifier.size(140.dp).scale(scale).alpha(pulse).clip(CircleShape).background(Color.White))
                Box(Modifier.size(100.dp).alpha(0.15f).clip(CircleShape).background(Color.White))
                Icon(Icons.Filled.Cast, null, Modifier.size(48.dp), tint = Color.White)
            }
            Text("Mirroring", color = TextPrimary, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
            Text(
                "Your screen is being shared. Use other apps normally.",
                Modifier.padding(horizontal = 32.dp),
                color = TextSecondary,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(24.dp))
            // The level is passed to the card itself. The content lambda wires the mic toggle to
            // onToggle and shows the muted state.
            ControlCard(level, Color(4280468830L)) { ControlCardContent(onToggle, micMuted) }
            Spacer(Modifier.height(16.dp))
            // heightIn keeps the Stop button at least 48 dp tall while still letting it grow with
            // its content.
            Button(
                onStop,
                Modifier.heightIn(min = 48.dp),
                shape = RoundedCornerShape(12),
                colors = ButtonDefaults.buttonColors(containerColor = Color(4292617766L)),
            ) { Text("Stop") }
        }
        // The pointer arrives as a pair of doubles and is narrowed to a float Offset. When no
        // pointer is reported, null is passed through unchanged.
        val offset = if (pointerPosition != null) {
            Offset(pointerPosition.first.toFloat(), pointerPosition.second.toFloat())
        } else {
            null
        }
        // The touch indicator is laid out inside the outer box on top of the column, not in the
        // column flow.
        touchIndicator(offset, emptyList(), null)
    }
}

/**
 * Progress screen used for Connecting and WaitingForPeer: the icon and a small spinner share one
 * tint, followed by a title and subtitle. It has no buttons, so leaving it depends on the
 * connection state changing.
 */
@Composable
fun showLoadingState(
    icon: ImageVector,
    tint: Color,
    title: String,
    subtitle: String,
) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(icon, null, Modifier.size(56.dp), tint = tint)
            // The spinner takes the same tint as the icon, so each state's colour carries through
            // both.
            CircularProgressIndicator(Modifier.size(24.dp), color = tint, strokeWidth = 2.dp)
            Text(title, color = TextPrimary, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
            Text(
                subtitle,
                Modifier.padding(horizontal = 40.dp),
                color = TextSecondary,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Manual code entry card. The field is fully controlled: it displays the code supplied by the
 * caller, and each edit is filtered before being sent up through onCodeChange, so the text changes
 * only when the caller writes the new value back.
 */
@Composable
fun showPairingCode(
    code: String,
    onCodeChange: (String) -> Unit,
    onConnect: () -> Unit,
) {
    Column(
        Modifier
            .clip(RoundedCornerShape(16))
            .background(CardBackground.copy(alpha = 0.95f))
            .padding(20.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val codeStyle = LocalTextStyle.current.copy(
            fontSize = 24.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily.Monospace,
            textAlign = TextAlign.Center,
        )
        OutlinedTextField(
            code,
            // Typed text is uppercased and kept to the pairing alphabet, at most six characters.
            { value ->
                val filtered = value.uppercase()
                    .filter { c -> c in "ABCDEFGHJKLMNPQRSTUVWXYZ23456789" }
                    .take(6)
                onCodeChange(filtered)
            },
            Modifier.width(200.dp),
            textStyle = codeStyle,
            label = { Text("Pairing Code") },
            placeholder = { Text("ABC123") },
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Characters,
                autoCorrectEnabled = false,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(onDone = { onConnect() }),
            singleLine = true,
        )
        Spacer(Modifier.height(12.dp))
        // Pair is enabled only when the filtered code is exactly six characters. Because of the
        // take(6) above, it can never be longer.
        Button(onConnect, enabled = code.length == 6, shape = RoundedCornerShape(12.dp)) { Text("Pair") }
    }
}

/**
 * Paired screen with a single Start Broadcasting button. In showMainScreen, onStart launches the
 * screen-capture request.
 */
@Composable
fun showPairedScreen(onStart: () -> Unit) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(Icons.Filled.Link, null, Modifier.size(64.dp), tint = Color(4280468830L))
            Text("Paired", color = TextPrimary, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
            Text(
                "Tap the button below to start mirroring your screen.",
                Modifier.padding(horizontal = 40.dp),
                color = TextSecondary,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(8.dp))
            // The fixed 56 dp height and Accent colour make this the screen's one primary action.
            Button(
                onStart,
                Modifier.height(56.dp),
                shape = RoundedCornerShape(16),
                colors = ButtonDefaults.buttonColors(containerColor = Accent),
            ) { Text("Start Broadcasting") }
        }
    }
}

/**
 * Idle screen: the camera scanner fills the box and the prompt and manual-entry controls sit over
 * its bottom edge. A scanned result goes to onScanned, while typed codes go through onCodeChange
 * and onConnect, just as on the manual card.
 */
@Composable
fun showScanCodeScreen(
    code: String,
    onCodeChange: (String) -> Unit,
    onConnect: () -> Unit,
    onScanned: (String) -> Unit,
) {
    // The manual-entry flag starts false and, being remembered, survives recomposition
    // but resets when the screen leaves composition.
    // Whether the manual code entry is shown instead of its button.
    val manualEntry = remember { mutableStateOf(false) }
    Box(Modifier.fillMaxSize()) {
        // The preview is drawn first, so the column that follows is layered on top of it inside
        // the Box.
        ScannerPreview(onScanned)
        // The 48 dp bottom padding lifts the controls clear of the screen's bottom edge over the
        // preview.
        Column(
            Modifier.align(Alignment.BottomCenter).padding(bottom = 48.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                "Scan the code on the receiving device",
                color = TextPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
            // Once the manual entry is shown there is no control here to hide it again.
            if (manualEntry.value) {
                // The same code and callbacks the caller passed in are forwarded, so typed text
                // and scanned text share one model value.
                showPairingCode(code, onCodeChange, onConnect)
            } else {
                Button(
                    { manualEntry.value = true },
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = CardBackground.copy(alpha = 0.9f)),
                ) { Text("Type code") }
            }
        }
    }
}

/**
 * Root screen of the sender flow. A model can be passed in, and otherwise one is taken from the
 * composition's ViewModel store. It drives the setup gate, the overlay warning, the capture
 * launcher and the per-state screen selection.
 */
@Composable
fun showMainScreen(
    onBack: () -> Unit,
    viewModel: SenderViewModel? = null,
) {
    // The model comes from the ViewModelStoreOwner in the composition (or the View's owner);
    // the store keeps the same model across recomposition and configuration changes.
    val model = viewModel ?: viewModel<SenderViewModel>()
    // Every flow is collected on each composition regardless of the current state, so these values
    // are already current when the Connected branch needs them.
    val connectionState = model.status.collectAsState()
    val pointerState = model.pointerState.collectAsState()
    val activeState = model.active.collectAsState()
    // When voiceCall is non-null, its mic and level flows take precedence over the model's own.
    // The choice is made on every composition, so if voiceCall appears or disappears,
    // collectAsState receives a different flow and starts a new collection.
    val micMutedState = (model.voiceCall?.isMicMuted ?: model.micMuted).collectAsState()
    val levelState = (model.voiceCall?.inputLevel ?: model.inputLevel).collectAsState()
    val peakState = model.peakLevel.collectAsState()
    val context = LocalContext.current
    // The initial value is computed once from the context and remembered. After
    // that only onSetupDone changes it. A context change alone does not recompute it.
    val needsSetup = remember { mutableStateOf(isSetupNeeded(context)) }
    // The effect is keyed on Unit, so it launches once per entry into composition.
    LaunchedEffect(Unit) {
        // The warning needs all three conditions: setup not pending, the wizard seen before, and
        // no overlay permission. Because the effect runs only on entry, a session that starts in
        // setup does not show the toast after setup finishes.
        if (!needsSetup.value && isSetupWizardShown(context) && !Settings.canDrawOverlays(context)) {
            Toast.makeText(context, "Overlay permission not granted. Annotations won't show over other apps.", Toast.LENGTH_LONG).show()
        }
    }
    if (needsSetup.value) {
        // The first callback clears the flag, which recomposes this function past the early
        // return. The second lets the user leave through onBack.
        SetupScreen({ needsSetup.value = false }, onBack)
        // Returning early here skips the projection manager, the connection observer
        // and the screen states entirely while setup is pending.
        return
    }
    // The system service is fetched once and reused for every capture launch from the Paired
    // screen.
    val manager = remember {
        context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
    }
    // The launcher is registered on every composition once setup is done, before any state branch,
    // so it exists whichever screen is showing when the result returns. Its result callback wraps
    // the model in a SessionEventHandler.
    val captureLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        SessionEventHandler(model, 0)::invoke,
    )
    Box(Modifier.fillMaxSize().background(ScreenBackground)) {
        // The state is read once into a local so the smart casts below can reach reason and error
        // on the Disconnected and Failed subtypes.
        val state: ConnectionState = connectionState.value
        if (state is Idle) {
            // The pairing code is collected only while in the Idle (pairing) state, so its flow
            // is not observed on the other screens.
            val pairingCode = model.roomCode.collectAsState().value
            // remember keyed on the model keeps the same lambda instances across recompositions.
            // The trailing Unit makes the lambda return Unit whatever the handler returns.
            val onCodeChange = remember(model) { { code: String -> SessionEventHandler(model, 1)(code); Unit } }
            val onConnect = remember(model) { SessionActions(model, 4) }
            val onScanned = remember(model) { { code: String -> SessionEventHandler(model, 2)(code); Unit } }
            showScanCodeScreen(pairingCode, onCodeChange, onConnect, onScanned)
        } else if (state is Connecting) {
            showLoadingState(Icons.Filled.Cast, Accent, "Connecting", "Reaching the receiver...")
        } else if (state is WaitingForPeer) {
            // The icon vector is built once and cached.
            var wifiIcon = wifiFindIcon
            // The WifiFind vector is built on first use and stored in wifiFindIcon. Later
            // compositions, and other callers, reuse the same instance instead of rebuilding the
            // paths.
            if (wifiIcon == null) {
                // The viewport matches the 24 dp size, so path coordinates map one to one onto dp
                // at the default size.
                val builder = ImageVector.Builder("Filled.WifiFind", 24.0.dp, 24.0.dp, 24.0f, 24.0f)
                val black = Color.Black
                // The black fill does not show, because Icon replaces it with its tint when the
                // vector is drawn.
                val outerFill = SolidColor(black)
                val outerPath = PathBuilder().apply { moveTo(11.0f, 14.0f) }
                outerPath.curveToRelative(0.0f, -3.36f, 2.64f, -6.0f, 6.0f, -6.0f)
                outerPath.curveToRelative(2.2f, 0.0f, 4.08f, 1.13f, 5.13f, 2.86f)
                outerPath.lineTo(24.0f, 8.98f)
                outerPath.curveTo(20.93f, 5.9f, 16.69f, 4.0f, 12.0f, 4.0f)
                outerPath.curveTo(7.31f, 4.0f, 3.07f, 5.9f, 0.0f, 8.98f)
                outerPath.lineTo(12.0f, 21.0f)
                outerPath.lineToRelative(1.86f, -1.87f)
                outerPath.curveTo(12.14f, 18.09f, 11.0f, 16.2f, 11.0f, 14.0f)
                outerPath.close()
                builder.addPath(outerPath.nodes, fill = outerFill)
                val lensFill = SolidColor(black)
                val lensPath = PathBuilder().apply { moveTo(21.0f, 14.0f) }
                lensPath.curveToRelative(0.0f, -2.24f, -1.76f, -4.0f, -4.0f, -4.0f)
                lensPath.reflectiveCurveToRelative(-4.0f, 1.76f, -4.0f, 4.0f)
                lensPath.curveToRelative(0.0f, 2.24f, 1.76f, 4.0f, 4.0f, 4.0f)
                lensPath.curveToRelative(0.75f, 0.0f, 1.44f, -0.21f, 2.03f, -0.56f)
                lensPath.lineTo(21.59f, 20.0f)
                lensPath.lineTo(23.0f, 18.59f)
                lensPath.lineToRelative(-2.56f, -2.56f)
                lensPath.curveTo(20.79f, 15.44f, 21.0f, 14.75f, 21.0f, 14.0f)
                lensPath.close()
                // A second subpath starts inside the same path, and its outline is added to the
                // one closed just above.
                lensPath.moveTo(15.0f, 14.0f)
                lensPath.curveToRelative(0.0f, -1.12f, 0.88f, -2.0f, 2.0f, -2.0f)
                lensPath.reflectiveCurveToRelative(2.0f, 0.88f, 2.0f, 2.0f)
                lensPath.curveToRelative(0.0f, 1.12f, -0.88f, 2.0f, -2.0f, 2.0f)
                lensPath.reflectiveCurveTo(15.0f, 15.12f, 15.0f, 14.0f)
                lensPath.close()
                builder.addPath(lensPath.nodes, fill = lensFill)
                wifiIcon = builder.build()
                // The built vector is stored in the file-level cache, so every later
                // WaitingForPeer composition skips the path building. Nothing in this file clears
                // it.
                wifiFindIcon = wifiIcon
            }
            // The tint colour here is the same one the Disconnected card uses.
            showLoadingState(
                wifiIcon, Color(4294286859L), "Waiting for receiver",
                "Make sure the other device has PrileVel open in Receive mode on the same network.",
            )
        } else if (state is Paired) {
            // Keyed on the launcher and the manager, so the start action changes only when one of
            // them does. Each tap builds a ScreenCaptureIntentLauncher from both and invokes it.
            val onStart = remember(captureLauncher, manager) {
                { ScreenCaptureIntentLauncher(captureLauncher, manager, 0)(); Unit }
            }
            showPairedScreen(onStart)
        } else if (state is Connected) {
            // The pointer, flags and audio values are read from states collected above, on
            // every composition. Only the Connected (mirroring) branch uses them.
            val onToggle = remember(model) { SessionActions(model, 0) }
            val onStop = remember(model) { SessionActions(model, 1) }
            showMirroringContent(
                pointerState.value, activeState.value, micMutedState.value, levelState.value, peakState.value,
                onToggle, onStop,
            )
        } else if (state is Disconnected) {
            // The retry action for this state uses its own index, separate from the one used by
            // Failed.
            val onRetry = remember(model) { SessionActions(model, 2) }
            // The subtitle is the reason carried by the Disconnected state, smart-cast from the
            // local read above.
            showStatusCard(Icons.Filled.LinkOff, Color(4294286859L), "Disconnected", state.reason, onRetry, onBack)
        } else if (state is Failed) {
            val onRetry = remember(model) { SessionActions(model, 3) }
            // The Failed card shows the state's error text and has its own retry action index.
            showStatusCard(Icons.Filled.Error, Color(4293870660L), "Something went wrong", state.error, onRetry, onBack)
        } else {
            // ConnectionState is handled as a closed set; any other subtype (Stopped) throws.
            throw NoWhenBranchMatchedException()
        }
        // The back button is drawn only on the pairing screen. Every other state either
        // has its own Back action on a status card or none at all.
        if (connectionState.value is Idle) {
            // It is drawn after the state content, so it sits on top at the Box's top start.
            // statusBarsPadding keeps it below the status bar.
            IconButton(onBack, Modifier.statusBarsPadding().padding(8.dp)) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White)
            }
        }
    }
}

/**
 * Terminal-state card with the same column layout as showLoadingState, but the spinner is replaced
 * by a row holding an outlined Back button and an Accent Retry button.
 */
@Composable
fun showStatusCard(
    icon: ImageVector,
    tint: Color,
    title: String,
    subtitle: String,
    onRetry: () -> Unit,
    onBack: () -> Unit,
) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(icon, null, Modifier.size(56.dp), tint = tint)
            Text(title, color = TextPrimary, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
            Text(
                subtitle,
                Modifier.padding(horizontal = 40.dp),
                color = TextSecondary,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(8.dp))
            // The buttons sit side by side with a 12 dp gap, and Retry is on the right as the
            // filled, primary choice.
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedButton(onBack, shape = RoundedCornerShape(12.dp)) { Text("Back") }
                Button(
                    onRetry,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Accent),
                ) { Text("Retry") }
            }
        }
    }
}
