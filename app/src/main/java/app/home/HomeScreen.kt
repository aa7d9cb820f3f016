package app.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.billing.FamilyUpgradeScreen
import app.contacts.InviteHelperDialog
import app.family.ActionLabelContent
import app.family.ButtonContent
import app.family.FamilyHelper
import app.family.FamilySenior
import app.family.HelpRequestPoller
import app.family.IconAndPlanContent
import app.family.IncomingRequest
import app.family.HelpSomeoneSheet
import app.family.OpenRequest
import app.family.PeerItemContent
import app.family.helpOfferSession
import app.family.ui.showHelperSheet
import app.room.acceptHelp
import app.ui.AcceptResult
import app.ui.HelpRequest
import app.ui.SeniorSessionParams
import app.family.PendingInvite
import app.family.collectPairingEvents
import app.family.loadPairingsJob
import app.family.removeHelperAction
import app.family.respondToInvite
import app.api.ApiClient
import app.settings.SettingsScreen
import app.theme.AppColors
import app.theme.LocalTextScaler
import app.theme.TextPrimary
import app.theme.TextSecondary
import kotlinx.coroutines.launch

/**
 * The signed-in start screen: the settings entry, the plan card, pending pairing invites with
 * accept and decline, and the people linked to this account (the helpers of a senior and the
 * seniors a helper looks after), each removable. The lists come from the server on entry and
 * again each time the reload counter moves.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    onOpenTesterMenu: () -> Unit,
    onStartSession: (roomCode: String, seniorName: String, trustLevel: String) -> Unit,
    onStartHelpSession: (roomCode: String, helperName: String, trustLevel: String, remainingMinutes: Int) -> Unit,
    onOpenDataStoreMenu: () -> Unit,
    onOpenDomainTester: () -> Unit,
    onOpenDataStoreTester: () -> Unit,
) {
    val context = LocalContext.current
    val rootView = LocalView.current
    val scope = rememberCoroutineScope()
    val textScaler = LocalTextScaler.current
    val linkedHelpers = remember { mutableStateOf<List<FamilyHelper>>(emptyList()) }
    val assignedSeniors = remember { mutableStateOf<List<FamilySenior>>(emptyList()) }
    val knownPendingIds = remember { mutableStateOf<Set<Int>>(emptySet()) }
    val pendingList = remember { mutableStateOf<List<PendingInvite>>(emptyList()) }
    // Any change of this value restarts the loading effect below, and every caller only ever adds
    // one.
    val reloadCounter = remember { mutableIntStateOf(0) }
    // The link the remove dialog asks about, with the list it is in ("helpers" or "seniors").
    var removeTarget by remember { mutableStateOf<Pair<Int, String>?>(null) }
    // The plan card's Upgrade link opens the paywall in place of the home screen until it closes.
    var showUpgrade by remember { mutableStateOf(false) }
    // Like the paywall, settings replace the whole home screen until onBack clears this flag.
    var showSettings by remember { mutableStateOf(false) }
    var inviteHelper by remember { mutableStateOf(false) }

    // A new counter value cancels a load still running and starts a fresh one, so only the latest
    // load writes the lists.
    LaunchedEffect(reloadCounter.intValue) {
        loadPairingsJob(context.applicationContext, rootView, linkedHelpers, assignedSeniors, knownPendingIds, pendingList)
    }
    // An invite or an invite's answer that arrives while the home shows moves the counter.
    LaunchedEffect(Unit) { collectPairingEvents(reloadCounter) }

    // Help requests and offers: the incoming one the poller finds, and the live session an
    // accept or an accepted offer starts.
    val incoming = remember { mutableStateOf<IncomingRequest?>(null) }
    val openRequests = remember { mutableStateOf<List<OpenRequest>>(emptyList()) }
    var accepting by remember { mutableStateOf(false) }
    val seniorSession = remember { mutableStateOf<SeniorSessionParams?>(null) }
    val helperSession = remember { mutableStateOf<AcceptResult?>(null) }
    var askForHelp by remember { mutableStateOf(false) }
    val helpSheetVisible = remember { mutableStateOf(false) }
    val offerBusy = remember { mutableStateOf(false) }
    val offerSenior = remember { mutableStateOf<FamilySenior?>(null) }
    val offerRoom = remember { mutableStateOf<String?>(null) }
    // The poller runs in this effect's scope, so it stops when HomeScreen leaves the composition
    // and not before.
    LaunchedEffect(Unit) { HelpRequestPoller(context.applicationContext, incoming, openRequests).run(this) }
    // Runs on each change of either value. A null value starts nothing, and the senior session is
    // started before the helper session.
    LaunchedEffect(seniorSession.value, helperSession.value) {
        seniorSession.value?.let { onStartHelpSession(it.roomCode, it.helperName, it.trustLevel, it.remainingMinutes) }
        helperSession.value?.let { onStartSession(it.roomCode, it.seniorName, it.trustLevel) }
    }
    // These effects sit above the early returns so that loading, polling and session start keep
    // running while a full-screen page covers the home. The checks run in this order, so an
    // upgrade asked for inside the helper sheet shows the paywall, and closing it shows the sheet
    // again because askForHelp stays true.
    if (showUpgrade) {
        FamilyUpgradeScreen(onDismiss = { showUpgrade = false })
        return
    }
    if (showSettings) {
        SettingsScreen(onBack = { showSettings = false })
        return
    }
    if (askForHelp) {
        showHelperSheet(onDismiss = { askForHelp = false }, onSessionStarted = onStartHelpSession, onUpgrade = { showUpgrade = true })
        return
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.background)
            .verticalScroll(rememberScrollState())
            .padding(20.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "PrileVel",
                modifier = Modifier.weight(1f),
                color = TextPrimary,
                fontSize = textScaler.scaled(24.sp),
                fontWeight = FontWeight.Bold
            )
            IconButton(onClick = { showSettings = true }) { IconAndPlanContent.settingsIcon() }
        }
        Spacer(Modifier.height(16.dp))
        // The whole plan card is the click target for the paywall.
        Surface(onClick = { showUpgrade = true }, shape = RoundedCornerShape(12.dp), color = AppColors.surface, modifier = Modifier.fillMaxWidth()) {
            IconAndPlanContent.planCard()
        }

        // The card shows only while the poller holds a request.
        incoming.value?.let { request ->
            Spacer(Modifier.height(16.dp))
            Surface(shape = RoundedCornerShape(12.dp), color = AppColors.surface, modifier = Modifier.fillMaxWidth()) {
                PeerItemContent(
                    accepting,
                    primaryAction = {
                        accepting = true
                        scope.launch {
                            // The type gets a "help-" prefix, so a type "x" is sent as "help-x".
                            acceptHelp(HelpRequest(request.roomCode, "help-" + request.type, request.seniorName, request.trustLevel), seniorSession, helperSession)
                            accepting = false
                        }
                    },
                    // Ending a room one received, without a reason, declines it.
                    secondaryAction = {
                        incoming.value = null
                        scope.launch { try { ApiClient.endHelpForRoom(request.roomCode) } catch (_: Exception) {} }
                    },
                    true, 0xFF34C759, request.seniorName, "Incoming help call"
                )()
            }
        }

        // The section and its title appear only when at least one invite is pending.
        if (pendingList.value.isNotEmpty()) {
            SectionTitle("Pending Invites")
            for (invite in pendingList.value) {
                InviteRow(
                    invite,
                    // Accepting adds a link, so the family lists load again; declining only drops
                    // the invite.
                    onAccept = {
                        scope.launch {
                            // The lists reload only when respondToInvite reports success.
                            if (respondToInvite(invite, true, pendingList)) reloadCounter.intValue += 1
                        }
                    },
                    onDecline = { scope.launch { respondToInvite(invite, false, pendingList) } }
                )
            }
        }

        SectionTitle("My Helpers")
        // This stands in for the list when it is empty, so the section never shows only a title.
        if (linkedHelpers.value.isEmpty()) EmptyLine()
        for (helper in linkedHelpers.value) {
            // This only opens the confirm dialog below. Nothing is removed until Remove is
            // pressed.
            LinkRow(helper.name, helper.relationship) { removeTarget = helper.linkId to "helpers" }
        }
        // On the next composition the helper sheet takes the place of the home screen.
        Button(onClick = { askForHelp = true }) { Text("Ask for Help") }
        TextButton(onClick = { inviteHelper = true }, content = ButtonContent.inviteHelperButton)

        SectionTitle("People I Help")
        if (assignedSeniors.value.isEmpty()) EmptyLine()
        for (senior in assignedSeniors.value) {
            LinkRow(senior.name, senior.relationship) { removeTarget = senior.linkId to "seniors" }
        }
        // The offer in flight: withdrawn by clearing it, and its room ended on the server.
        offerSenior.value?.let { senior ->
            PeerItemContent(true, {}, {
                offerSenior.value = null
                // With no room known yet, withdrawing only clears the card. Server errors are
                // ignored.
                offerRoom.value?.let { room -> scope.launch { try { ApiClient.endHelpForRoom(room) } catch (_: Exception) {} } }
            }, false, 0xFFFF9500, senior.name, senior.relationship)()
        }
        // Disabled while an offer is being set up, so a second offer cannot start on top of it.
        Button(onClick = { helpSheetVisible.value = true }, enabled = !offerBusy.value) { Text("Help Someone") }

        Spacer(Modifier.height(24.dp))
        Row {
            DebugEntry("Tester Menu", onOpenTesterMenu)
            DebugEntry("DataStore Menu", onOpenDataStoreMenu)
        }
        Row {
            DebugEntry("DataStore Tester", onOpenDataStoreTester)
            DebugEntry("Domain Tester", onOpenDomainTester)
        }
    }

    // This is declared after the Column, so the sheet draws over the home content.
    if (helpSheetVisible.value) {
        ModalBottomSheet(onDismissRequest = { helpSheetVisible.value = false }) {
            HelpSomeoneSheet({}, assignedSeniors, helpSheetVisible, { senior ->
                scope.launch {
                    // The third callback value is ignored, and the trust level comes from the
                    // senior picked in the sheet.
                    helpOfferSession(context, senior, offerBusy, offerSenior, offerRoom) { room, name, _ -> onStartSession(room, name, senior.trustLevel) }
                }
            }, offerBusy)
        }
    }

    // A sent invite joins the pending list, so the lists load again.
    if (inviteHelper) InviteHelperDialog(onDismiss = { inviteHelper = false }, onSent = { reloadCounter.intValue += 1 })

    removeTarget?.let { (linkId, listName) ->
        val isHelper = listName == "helpers"
        AlertDialog(
            onDismissRequest = { removeTarget = null },
            title = { ActionLabelContent(0, isHelper)() },
            text = { ActionLabelContent(1, isHelper)() },
            confirmButton = {
                TextButton(
                    onClick = {
                        removeTarget = null
                        scope.launch { removeHelperAction(linkId, listName, linkedHelpers, assignedSeniors) }
                    },
                    content = ButtonContent.removeButton
                )
            },
            dismissButton = { TextButton(onClick = { removeTarget = null }, content = ButtonContent.cancelTextButton) }
        )
    }
}

@Composable
private fun SectionTitle(text: String) {
    // Every section gets 24 dp above its title and 8 dp below it.
    Spacer(Modifier.height(24.dp))
    Text(text, color = TextSecondary, fontSize = LocalTextScaler.current.scaled(13.sp), fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(8.dp))
}

@Composable
private fun EmptyLine() {
    Text("No one yet", color = TextSecondary, fontSize = LocalTextScaler.current.scaled(14.sp))
}

@Composable
private fun LinkRow(name: String, relationship: String, onRemove: () -> Unit) {
    val textScaler = LocalTextScaler.current
    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Filled.Person, null, Modifier.size(24.dp), tint = TextSecondary)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(name, color = TextPrimary, fontSize = textScaler.scaled(16.sp), fontWeight = FontWeight.Medium)
            Text(relationship, color = TextSecondary, fontSize = textScaler.scaled(12.sp))
        }
        TextButton(onClick = onRemove, content = ButtonContent.removeButton)
    }
}

/** One pending invite: the invite row of app/family/InviteItemContent.kt (kind 0). */
@Composable
private fun InviteRow(invite: PendingInvite, onAccept: () -> Unit, onDecline: () -> Unit) {
    val textScaler = LocalTextScaler.current
    Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        // The direction picks the icon, tint, subtitle and trailing content. Any direction other
        // than "sent" gets the arrow, and any direction other than "received" gets the "Pending"
        // label.
        val status = invite.direction
        val icon = if (status == "sent") Icons.Filled.ArrowUpward else Icons.Filled.ArrowDownward
        // "sent" rows use the first colour and every other direction uses the second.
        val iconTint = Color(if (status == "sent") 0xFF3B82F6 else 0xFFFF9500)
        Icon(icon, null, Modifier.size(24.dp), tint = iconTint)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(invite.name, color = AppColors.textPrimary, fontSize = textScaler.scaled(14.sp), fontWeight = FontWeight.Medium)
            // An unknown direction reads as received here, yet it still gets the Pending label
            // below.
            val subtitle = if (status == "sent") "Invite sent" else "Wants you to be their helper"
            Text(subtitle, color = AppColors.textSecondary, fontSize = textScaler.scaled(11.sp))
        }
        if (status == "received") {
            Button(
                onClick = onAccept,
                modifier = Modifier.widthIn(min = 48.dp),
                shape = RoundedCornerShape(24.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF34C759)),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 0.dp),
                content = ButtonContent.acceptButton
            )
            Spacer(Modifier.width(8.dp))
            TextButton(onClick = onDecline, modifier = Modifier.widthIn(min = 48.dp), content = ButtonContent.declineButton)
        } else {
            // Unlike the other texts in this row, this label ignores the text scaler.
            Text("Pending", color = AppColors.textSecondary, fontSize = 12.sp)
        }
    }
}

@Composable
private fun DebugEntry(label: String, onClick: () -> Unit) {
    TextButton(onClick = onClick) { Text(label, color = TextSecondary, fontSize = 12.sp) }
}
