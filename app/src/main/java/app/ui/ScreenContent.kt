/*
 * Builds the root Compose UI in three nested layers chosen by kind. Any kind other than 0 or 1
 * wraps everything in AppTheme and renders kind 1. Kind 1 provides theme values read from
 * ThemeSettings and renders kind 0. Kind 0 holds the navigation state in remembered flags and
 * session holders, and shows one screen from a priority-ordered when; each screen's callbacks set
 * or clear those flags. AuthManager's registered flag drives profile sync, the clearing of
 * sessions on sign-out and the welcome and login screens, and a call accepted in the activity
 * becomes a pairing session through acceptHelp.
 */
package app.ui

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.api.AuthManager
import app.auth.PhoneAuthScreen
import app.auth.PhoneVerification
import app.auth.WelcomeScreen
import app.cast.session.SetupScreen
import app.cast.session.isSetupNeeded
import app.datastore.DataStoreTesterScreen
import app.display.AppThemeValues
import app.display.LocalAppThemeValues
import app.display.ThemeSettings
import app.domain.DomainTesterScreen
import app.home.HomeScreen
import app.mirror.ui.showRoleChoice
import app.mirror.ui.showMainScreen
import app.receiver.PairingScreen
import app.room.acceptHelp
import app.session.HelpSessionScreen
import app.session.showSession
import app.signaling.Role
import app.storage.DataStoreMenuScreen
import app.telecom.CallController
import app.tester.TesterMenuScreen
import app.ui.theme.AppTheme
import com.prilevel.android.MainActivity

/**
 * kind picks the layer; for example, ScreenContent(activity, 2)() renders AppTheme, then the theme
 * locals, then the screen selection.
 */
class ScreenContent(val activity: MainActivity, val kind: Int) {
    @Composable 
    operator fun invoke() {
        when (kind) {
            0 -> {
    val authState by AuthManager.registered.collectAsStateWithLifecycle()
    val sessionExpired by AuthManager.sessionExpired.collectAsStateWithLifecycle()
    val phoneAuthOpen = remember { mutableStateOf(false) }
    var phoneVerificationOpen by remember { mutableStateOf(false) }
    var showDataStoreTester by remember { mutableStateOf(false) }
    var showDataStoreMenu by remember { mutableStateOf(false) }
    var showDomainTesterMenu by remember { mutableStateOf(false) }
    // Local Screen Share: the send/receive choice, then the chosen side.
    var showLocalShare by remember { mutableStateOf(false) }
    var localShareRole by remember { mutableStateOf<Role?>(null) }
    var showTesterMenu by remember { mutableStateOf(false) }
    var sessionData by remember { mutableStateOf<PairingSession?>(null) }
    // The State object itself is passed to acceptHelp so it can write the senior's session into
    // it; helpSessionData delegates to the same state.
    val helpSessionState = remember { mutableStateOf<SeniorSessionParams?>(null) }
    var helpSessionData by helpSessionState
    // Once setupDone is true, isSetupNeeded is no longer called, because the && short-circuits.
    val setupDone = remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once, when this content first enters composition.
    LaunchedEffect(Unit) {
        AuthManager.refreshSession()
    }
    // Re-runs on every change of authState, but syncs only when it becomes true.
    LaunchedEffect(authState) {
        if (authState) {
            AuthManager.syncProfile()
        }
    }
    // A call accepted on the incoming-call screen is accepted on the server here; its session opens
    // as one accepted on the home screen's card (the senior's straight into helpSessionData).
    val acceptedRequest = remember { mutableStateOf<AcceptResult?>(null) }
    // Each new accepted call restarts this effect; a null value does nothing.
    LaunchedEffect(activity.acceptedCall.value) {
        activity.acceptedCall.value?.let { acceptHelp(it, helpSessionState, acceptedRequest) }
    }
    LaunchedEffect(acceptedRequest.value) {
        acceptedRequest.value?.let { sessionData = PairingSession(it.roomCode, it.seniorName, it.trustLevel) }
    }
    // Open sessions do not survive a sign-out.
    LaunchedEffect(authState) {
        if (!authState) {
            helpSessionData = null
            sessionData = null
        }
    }

    // The dialog is drawn on top of whichever screen is shown below.
    if (sessionExpired) {
        // onDismissRequest is empty, so tapping outside or pressing back does not close the
        // dialog; it stays until OK calls logout and sessionExpired turns false.
        AlertDialog(
            onDismissRequest = { },
            confirmButton = {
                TextButton(onClick = { AuthManager.logout() }) {
                    Text("OK")
                }
            },
            title = { Text("Session expired") },
            text = { Text("Please sign in again.") }
        )
    }

    // Copying the state into locals lets the when smart-cast the nullable sessions, and lets each
    // onEnd capture the room code of the session being shown.
    val activeSession = sessionData
    val activeHelpSession = helpSessionData
    val showPhoneAuth = phoneAuthOpen.value
    val showPhoneVerification = phoneVerificationOpen
    // The first true branch wins, so the order is the priority. If sessionData and helpSessionData
    // are both set, the helper's session is shown. The local share screens come before the
    // !authState check, so they open without signing in.
    when {
        showTesterMenu -> TesterMenuScreen(onBack = { showTesterMenu = false })
        // onEnd ends the call for that room and clears sessionData, so the next matching branch is
        // shown.
        activeSession != null -> showSession(
            roomCode = activeSession.roomCode,
            seniorName = activeSession.seniorName,
            trustLevel = activeSession.trustLevel,
            onEnd = { CallController.endCall(activeSession.roomCode); sessionData = null }
        )
        activeHelpSession != null -> HelpSessionScreen(
            roomCode = activeHelpSession.roomCode,
            helperName = activeHelpSession.helperName,
            trustLevel = activeHelpSession.trustLevel,
            initialRemainingMinutes = activeHelpSession.remainingMinutes,
            onEnd = { CallController.endCall(activeHelpSession.roomCode); helpSessionData = null }
        )
        showDataStoreTester -> DataStoreTesterScreen(
            onBack = { showDataStoreTester = false },
            onClose = { showDataStoreTester = false }
        )
        showDataStoreMenu -> DataStoreMenuScreen(onBack = { showDataStoreMenu = false })
        // The chosen role is checked before showLocalShare. Picking a role clears showLocalShare,
        // so going back from either side sets the role to null and skips the chooser.
        localShareRole == Role.SENDER -> showMainScreen(onBack = { localShareRole = null })
        localShareRole == Role.RECEIVER -> PairingScreen(onBack = { localShareRole = null })
        showLocalShare -> showRoleChoice { role ->
            showLocalShare = false
            localShareRole = role
        }
        showDomainTesterMenu -> DomainTesterScreen(onBack = { showDomainTesterMenu = false })
        showPhoneAuth -> PhoneAuthScreen(
            onLoginSuccess = { phoneAuthOpen.value = false },
            onDismiss = { phoneAuthOpen.value = false }
        )
        showPhoneVerification -> PhoneVerification(
            onRegistrationComplete = { phoneVerificationOpen = false },
            onGoBack = { phoneVerificationOpen = false }
        )
        // Shown only while signed out and no earlier screen is open: get-started opens
        // PhoneVerification, and login opens PhoneAuthScreen.
        !authState -> WelcomeScreen(
            onGetStarted = { phoneVerificationOpen = true },
            onLogin = { phoneAuthOpen.value = true },
            onLocalShare = { showLocalShare = true }
        )
        // Shown after sign-in until completed; onSkip is null, and only onComplete sets setupDone.
        !setupDone.value && isSetupNeeded(activity) -> SetupScreen(
            onComplete = { setupDone.value = true },
            onSkip = null
        )
        else -> HomeScreen(
            onOpenTesterMenu = { showTesterMenu = true },
            onStartSession = { roomCode, seniorName, trustLevel ->
                sessionData = PairingSession(roomCode = roomCode, seniorName = seniorName, trustLevel = trustLevel)
            },
            onStartHelpSession = { roomCode, helperName, trustLevel, remainingMinutes ->
                helpSessionData = SeniorSessionParams(roomCode, helperName, trustLevel, remainingMinutes)
            },
            onOpenDataStoreMenu = { showDataStoreMenu = true },
            onOpenDomainTester = { showDomainTesterMenu = true },
            onOpenDataStoreTester = { showDataStoreTester = true }
        )
    }
}
            1 -> {
    val fontScale by ThemeSettings.fontScale.collectAsState()
    val themeConfig by ThemeSettings.themeConfig.collectAsState()
    val spacing = themeConfig.spacing
    // Small, medium and large spacing come from the theme config; either flow emitting a new value
    // rebuilds these values.
    val themeValues = AppThemeValues(fontScale, spacing.small, spacing.medium, spacing.large, themeConfig)
    CompositionLocalProvider(LocalAppThemeValues provides themeValues) {
        // Kind 0 reads these values through LocalAppThemeValues.
        ScreenContent(activity, 0)()
    }
}
            else -> {
    // Renders kind 1 inside the app theme.
    AppTheme {
        ScreenContent(activity, 1)()
    }
}
        }
    }
}
