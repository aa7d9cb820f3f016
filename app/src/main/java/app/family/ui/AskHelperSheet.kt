package app.family.ui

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PersonSearch
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.PhoneForwarded
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dialog.LinkCancelledDialog
import app.theme.LocalTextScaler
import app.family.IconAndPlanContent
import app.theme.AppColors
import kotlinx.coroutines.launch

@Composable
fun showHelperSheet(
    onDismiss: () -> Unit,
    onSessionStarted: (roomCode: String, helperName: String, trustLevel: String, remainingMinutes: Int) -> Unit,
    onUpgrade: () -> Unit,
) {
    val step = remember { mutableStateOf(AskHelperStep.LOADING) }
    val helpers = remember { mutableStateOf<List<HelperInfo>>(emptyList()) }
    val helperName = remember { mutableStateOf("") }
    // The room of the request; empty until the server answers it.
    val roomCode = remember { mutableStateOf("") }
    val errorMessage = remember { mutableStateOf("") }
    val showError = remember { mutableStateOf(false) }
    val activeSession = remember { mutableStateOf<ActiveHelpSession?>(null) }
    val showWaitHint = remember { mutableStateOf(true) }
    val notified = remember { mutableStateOf(false) }
    val limitReached = remember { mutableStateOf(false) }
    val linkCancelled = remember { mutableStateOf(false) }
    val endedText = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    val ctx = LocalContext.current

    // Runs once when the sheet is first composed. A failed load still moves on to PICKER,
    // with the list left empty, so the user sees the error dialog over the "no helpers connected"
    // hint instead of an endless spinner.
    LaunchedEffect(Unit) {
        FamilyListLoader(ctx, helpers, errorMessage, showError, step).load()
    }

    if (showError.value) {
        AlertDialog(
            onDismissRequest = { showError.value = false },
            confirmButton = {
                TextButton(onClick = { showError.value = false }) { Text("OK") }
            },
            title = { Text("Error") },
            text = { Text(errorMessage.value) },
        )
    }

    // The server's limit-reached answer: the free minutes are used up, so the plan card offers
    // the upgrade.
    if (limitReached.value) {
        AlertDialog(
            onDismissRequest = { limitReached.value = false },
            confirmButton = {
                TextButton(onClick = {
                    limitReached.value = false
                    onUpgrade()
                }) { Text("Upgrade") }
            },
            dismissButton = { TextButton(onClick = { limitReached.value = false }) { Text("Cancel") } },
            text = { IconAndPlanContent.planCard() },
        )
    }

    // How a request ended, as the call-ended text: the name is read before anything is cleared,
    // then the sheet goes back to choosing.
    val onEnded: (String) -> Unit = { reason ->
        endedText.value = when (reason) {
            "declined" -> "${helperName.value} declined the call."
            "missed" -> "${helperName.value} didn't answer the call."
            "cancelled" -> "Request was cancelled."
            else -> "${helperName.value} ended the call."
        }
        linkCancelled.value = true
        roomCode.value = ""
        activeSession.value = null
        step.value = AskHelperStep.PICKER
    }

    Box(modifier = Modifier.fillMaxSize().background(AppColors.background)) {
        when (step.value) {
            AskHelperStep.LOADING -> showLoadingFamily()
            AskHelperStep.PICKER -> showHelperList(
                helpers = helpers.value,
                onSelect = { helper ->
                    showWaitHint.value = true
                    linkCancelled.value = false
                    // Moves to WAITING at once; the request runs in the scope.
                    StartHelpRequestAction(
                        scope, helperName, step, roomCode, activeSession, notified,
                        limitReached, errorMessage, showError
                    ).invoke(helper)
                },
                onDismiss = onDismiss,
            )
            AskHelperStep.WAITING -> showWaitingForHelper(
                helperName = helperName.value,
                roomCode = roomCode.value,
                notified = notified.value,
                showWaitHint = showWaitHint.value,
                onAccepted = { step.value = AskHelperStep.SESSION },
                onEnded = onEnded,
                // The server ends an unanswered request as "missed" after the same five minutes.
                onTimeout = { onEnded("missed") },
                onCancel = {
                    // The cancel task only runs for a request the server made a room for; the
                    // room is cleared right after the launch whether or not it ran.
                    if (roomCode.value.isNotEmpty()) {
                        val task = CancelRequestTask(roomCode)
                        scope.launch { task.run() }
                    }
                    roomCode.value = ""
                    activeSession.value = null
                    // Resetting to PICKER last returns the screen to choosing once the request and
                    // session are cleared.
                    step.value = AskHelperStep.PICKER
                },
            )
            // If no session is set, this step draws nothing but the background. The live session
            // itself is the caller's screen, handed the session with its remaining minutes.
            AskHelperStep.SESSION -> {
                val session = activeSession.value
                if (session != null) {
                    LaunchedEffect(session) {
                        onSessionStarted(session.roomCode, session.helperName, session.trustLevel, session.remainingMinutes)
                    }
                }
            }
        }

        // This is drawn after the step content inside the Box, so it sits above whichever step is
        // showing.
        if (linkCancelled.value) {
            LinkCancelledDialog(endedText.value, onDismiss = { linkCancelled.value = false })
        }
    }
}

/** Sets a boolean state holder to the given value. */
fun setBooleanState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/** Packs two ints into one long, the first in the high 32 bits. */
fun packIntPair(high: Int, low: Int): Long = (high.toLong() shl 32) or (low.toLong() and 0xFFFFFFFF)

/** Splits a packed long into its high and low ints and passes them on to [packIntPair]. */
fun unpackIntPair(packed: Long): Long = packIntPair((packed shr 32).toInt(), (packed and 0xFFFFFFFF).toInt())

@Composable
fun showLoadingFamily() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            CircularProgressIndicator(color = AppColors.accent)
            Spacer(Modifier.height(16.dp))
            Text(
                text = "Loading family...",
                color = AppColors.textSecondary,
                fontSize = 14.sp,
            )
        }
    }
}

@Composable
fun showIconMessage(icon: ImageVector, tint: Color, text: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(24.dp), tint = tint)
        Spacer(Modifier.width(12.dp))
        Text(
            text = text,
            color = AppColors.textPrimary,
            fontSize = 14.sp,
        )
    }
}

/** Lets the user pick a family helper to ask, or shows a hint when none is connected. */
@Composable
fun showHelperList(
    helpers: List<HelperInfo>,
    onSelect: (HelperInfo) -> Unit,
    onDismiss: () -> Unit,
) {
    val textScale = LocalTextScaler.current
    Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        // This weight and the one below the list share the free space equally, which keeps the
        // title and list vertically centred with Cancel pinned at the bottom.
        Spacer(Modifier.weight(1f))
        // Title
        Text(
            text = "Who do you want to ask?",
            color = AppColors.textPrimary,
            fontSize = textScale.scaled(22.sp),
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(24.dp))
        // An empty list covers both "no helpers yet" and a failed load, since a failure also
        // leaves the list empty.
        if (helpers.isEmpty()) {
            // Empty state: icon + text
            Column(
                modifier = Modifier.padding(horizontal = 40.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(
                    imageVector = Icons.Filled.PersonSearch,
                    contentDescription = null,
                    modifier = Modifier.size(48.dp),
                    tint = AppColors.textSecondary,
                )
                Spacer(Modifier.height(12.dp))
                Text("No family helpers connected yet.", color = AppColors.textSecondary, fontSize = 14.sp)
                Spacer(Modifier.height(4.dp))
                Text(
                    "Tap 'Add Family' on the home screen to get started.",
                    color = AppColors.textTertiary,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                )
            }
        } else {
            Column(
                modifier = Modifier.padding(horizontal = 32.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Each row reports the helper object itself, not an index, so the caller gets the
                // exact entry that was tapped.
                helpers.forEach { helper ->
                    Surface(
                        onClick = { onSelect(helper) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = textScale.minTouchHeight)
                            .semantics { contentDescription = helper.name },
                        shape = RoundedCornerShape(textScale.cornerRadius),
                        color = Color.DarkGray.copy(alpha = 0.06f),
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 20.dp, vertical = 18.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                helper.name,
                                color = AppColors.textPrimary,
                                fontSize = textScale.scaled(18.sp),
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                    }
                }
            }
        }

        Spacer(Modifier.weight(1f))
        TextButton(
            onClick = onDismiss,
            modifier = Modifier.padding(bottom = 28.dp).heightIn(min = 48.dp),
        ) {
            Text("Cancel", fontSize = 16.sp)
        }
    }
}

/** Shows that the chosen helper is being asked and waits for the answer to the request in [roomCode]. */
@Composable
fun showWaitingForHelper(
    helperName: String,
    roomCode: String,
    notified: Boolean,
    showWaitHint: Boolean,
    onAccepted: () -> Unit,
    onEnded: (String) -> Unit,
    onTimeout: () -> Unit,
    onCancel: () -> Unit,
) {
    // Restarts the wait whenever the request key changes
    LaunchedEffect(roomCode) {
        // The wait is tied to this composable. Leaving the WAITING step removes it and cancels the
        // coroutine, so the callbacks cannot fire after Cancel. A change to roomCode also
        // cancels the current wait and starts a new one.
        PollHelpResponseLoop(roomCode, onAccepted, onEnded, onTimeout).poll()
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.weight(1f))
        Icon(
            imageVector = Icons.Filled.PhoneForwarded,
            contentDescription = null,
            modifier = Modifier.size(56.dp),
            tint = AppColors.accent,
        )

        Spacer(Modifier.height(24.dp))

        // Heading
        Text(
            text = "Asking $helperName for help",
            color = AppColors.textPrimary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )

        Spacer(Modifier.height(8.dp))

        // Subheading
        Text(
            text = "Waiting for them to respond...",
            color = AppColors.textSecondary,
            fontSize = 14.sp,
        )

        Spacer(Modifier.height(32.dp))

        Surface(
            modifier = Modifier.padding(horizontal = 40.dp),
            shape = RoundedCornerShape(16.dp),
            color = Color.DarkGray.copy(alpha = 0.06f),
        ) {
            // Once the server made a room for the request, its status rows take the card.
            if (roomCode.isNotEmpty()) {
                showNotificationStatus(helperName, notified)
            } else Column(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 28.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = "Finding a helper for you...",
                    color = AppColors.textSecondary,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                )
                // The extra hint is added only when the caller asks for it. The caller turns it on
                // for every new selection.
                if (showWaitHint) {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = "This might take up to few minutes.",
                        color = AppColors.textTertiary,
                        fontSize = 10.sp,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }

        Spacer(Modifier.height(24.dp))
        CircularProgressIndicator(
            modifier = Modifier.size(32.dp),
            color = AppColors.accent,
            strokeWidth = 3.dp,
        )

        // The weighted spacers above and below the content keep the waiting content centred while
        // Cancel stays at the bottom.
        Spacer(Modifier.weight(1f))

        TextButton(
            onClick = onCancel,
            modifier = Modifier.padding(bottom = 28.dp).heightIn(min = 48.dp),
        ) {
            Text("Cancel", fontSize = 16.sp)
        }
    }
}

/** The request's status: sent, the helper's phone ringing or being notified, waiting for them. */
@Composable
fun showNotificationStatus(name: String, ringing: Boolean) {
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // First row always shows; the request is sent before this content appears.
        showIconMessage(Icons.Filled.CheckCircle, Color(0xFF34C759), "Help request sent")
        // Ringing swaps the second row from a grey pending notice to a green ringing one.
        when (ringing) {
            true -> showIconMessage(Icons.Filled.Notifications, Color(0xFF34C759), "$name's phone is ringing")
            false -> showIconMessage(Icons.Filled.Schedule, Color(0xFF8E8E93), "Notifying $name via app...")
        }
        showIconMessage(Icons.Filled.MoreHoriz, AppColors.textSecondary, "Waiting for $name to accept...")
    }
}
