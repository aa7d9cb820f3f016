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
import androidx.compose.material.icons.filled.PersonSearch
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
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
import app.session.HelpSessionScreen
import app.theme.AppColors
import app.util.IntPairs
import kotlinx.coroutines.launch

@Composable
fun showHelperSheet(onDismiss: () -> Unit) {
    var step by remember { mutableStateOf(AskHelperStep.LOADING) }
    var helpers by remember { mutableStateOf<List<FamilyHelper>>(emptyList()) }
    var helperName by remember { mutableStateOf("") }
    var helperRole by remember { mutableStateOf("") }
    var errorMessage by remember { mutableStateOf("") }
    var showError by remember { mutableStateOf(false) }
    var activeSession by remember { mutableStateOf<ActiveHelpSession?>(null) }
    var showToast by remember { mutableStateOf(true) }
    var linkCancelled by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val ctx = LocalContext.current

    // This is kept in its own effect so it runs alongside the helper load and neither waits on the
    // other. Both are keyed on Unit, so each runs only once while the sheet stays in composition.
    LaunchedEffect(Unit) {
        prepareHelpRequest(ctx)
    }
    // Runs once when the sheet is first composed. A failed load still moves on to SELECT_HELPER,
    // with the list left empty, so the user sees the error dialog over the "no helpers connected"
    // hint instead of an endless spinner.
    LaunchedEffect(Unit) {
        try {
            helpers = loadFamilyHelpers(ctx)
        } catch (e: Exception) {
            // A null exception message becomes an empty string, so the dialog can appear with a
            // title and no body text.
            errorMessage = e.message ?: ""
            showError = true
        }
        step = AskHelperStep.SELECT_HELPER
    }

    if (showError) {
        AlertDialog(
            onDismissRequest = { showError = false },
            confirmButton = {
                TextButton(onClick = { showError = false }) { Text("OK") }
            },
            title = { Text("Error") },
            text = { Text(errorMessage) },
        )
    }

    Box(modifier = Modifier.fillMaxSize().background(AppColors.Background)) {
        when (step) {
            AskHelperStep.LOADING -> showLoadingFamily()
            AskHelperStep.SELECT_HELPER -> showHelperList(
                helpers = helpers,
                onSelect = { helper ->
                    scope.launch {
                        helperName = helper.name
                        // The role is cleared on each pick. The waiting screen keys its wait on
                        // this value, so a later change to the role restarts that wait.
                        helperRole = ""
                        activeSession = null
                        showToast = true
                        linkCancelled = false
                        step = AskHelperStep.WAITING
                    }
                },
                onDismiss = onDismiss,
            )
            AskHelperStep.WAITING -> showWaitingForHelper(
                helperName = helperName,
                helperRole = helperRole,
                showToast = showToast,
                onLinkCancelled = { step = AskHelperStep.SELECT_HELPER },
                onAssignName = { name -> helperName = name },
                onRetry = {
                    showError = true
                    step = AskHelperStep.SELECT_HELPER
                },
                onCancel = {
                    activeSession = null
                    step = AskHelperStep.SELECT_HELPER
                },
            )
            // If no session is set, this step draws nothing but the background. The step is never
            // cleared here, so the sheet stays blank until it is dismissed from outside.
            AskHelperStep.IN_SESSION -> {
                val session = activeSession
                if (session != null) {
                    HelpSessionScreen(
                        session.senderName,
                        session.roomCode,
                        session.smsMode,
                        session.isOverlay,
                        onBack = {
                            activeSession = null
                            onDismiss()
                        },
                    )
                }
            }
        }

        // This is drawn after the step content inside the Box, so it sits above whichever step is
        // showing.
        if (linkCancelled) {
            LinkCancelledDialog(onDismiss = { linkCancelled = false })
        }
    }
}

/** Sets a boolean state holder to the given value. */
fun setBooleanState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/** Packs two ints into one long, the first in the high 32 bits. */
fun packIntPair(high: Int, low: Int): Long = (high.toLong() shl 32) or (low.toLong() and 0xFFFFFFFF)

/** Splits a packed long into its high and low ints and passes them on to [IntPairs.of]. */
fun unpackIntPair(packed: Long): Long = IntPairs.of((packed shr 32).toInt(), (packed and 0xFFFFFFFF).toInt())

@Composable
fun showLoadingFamily() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            CircularProgressIndicator(color = AppColors.Accent)
            Spacer(Modifier.height(16.dp))
            Text(
                text = "Loading family...",
                color = AppColors.TextSecondary,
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
            color = AppColors.TextPrimary,
            fontSize = 14.sp,
        )
    }
}

/** Lets the user pick a family helper to ask, or shows a hint when none is connected. */
@Composable
fun showHelperList(
    helpers: List<FamilyHelper>,
    onSelect: (FamilyHelper) -> Unit,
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
            color = AppColors.TextPrimary,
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
                    tint = AppColors.TextSecondary,
                )
                Spacer(Modifier.height(12.dp))
                Text("No family helpers connected yet.", color = AppColors.TextSecondary, fontSize = 14.sp)
                Spacer(Modifier.height(4.dp))
                Text(
                    "Tap 'Add Family' on the home screen to get started.",
                    color = AppColors.TextTertiary,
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
                                color = AppColors.TextPrimary,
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

/** Shows that the chosen helper is being asked and waits for the response keyed by [helperRole]. */
@Composable
fun showWaitingForHelper(
    helperName: String,
    helperRole: String,
    showToast: Boolean,
    onLinkCancelled: () -> Unit,
    onAssignName: (String) -> Unit,
    onRetry: () -> Unit,
    onCancel: () -> Unit,
) {
    // Restarts the wait whenever the request key changes
    LaunchedEffect(helperRole) {
        // The wait is tied to this composable. Leaving the WAITING step removes it and cancels the
        // coroutine, so the callbacks cannot fire after Cancel. A change to helperRole also
        // cancels the current wait and starts a new one.
        awaitHelperResponse(helperRole, onLinkCancelled, onAssignName, onRetry)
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
            tint = AppColors.Accent,
        )

        Spacer(Modifier.height(24.dp))

        // Heading
        Text(
            text = "Asking $helperName for help",
            color = AppColors.TextPrimary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )

        Spacer(Modifier.height(8.dp))

        // Subheading
        Text(
            text = "Waiting for them to respond...",
            color = AppColors.TextSecondary,
            fontSize = 14.sp,
        )

        Spacer(Modifier.height(32.dp))

        Surface(
            modifier = Modifier.padding(horizontal = 40.dp),
            shape = RoundedCornerShape(16.dp),
            color = Color.DarkGray.copy(alpha = 0.06f),
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 28.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = "Finding a helper for you...",
                    color = AppColors.TextSecondary,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                )
                // The extra hint is added only when the caller asks for it. The caller turns it on
                // for every new selection.
                if (showToast) {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = "This might take up to few minutes.",
                        color = AppColors.TextTertiary,
                        fontSize = 10.sp,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }

        Spacer(Modifier.height(24.dp))
        CircularProgressIndicator(
            modifier = Modifier.size(32.dp),
            color = AppColors.Accent,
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
