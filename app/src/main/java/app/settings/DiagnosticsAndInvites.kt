/*
 * Renders two parts of the settings screen: a Privacy card with a diagnostics switch and a list of
 * pending family invites. The switch reads ShareDiagnosticsStore.stored and writes changes back
 * through ShareDiagnosticsStore.update. Each invite's Cancel button calls cancelInvite. Both
 * composables do their writes on the caller's CoroutineScope. The invite list reads the same
 * pendingInvites state that cancelInvite filters on success, so a cancelled invite disappears on
 * the next recomposition.
 */
package app.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.DividerColor
import app.theme.TextPrimary
import app.theme.TextSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shows the diagnostics toggle; the switch's update runs on the given scope. The switch shows the
 * value stored in the DataStore.
 */
@Composable
fun DiagnosticsSection(scope: CoroutineScope) {
    // AppSettings.shareDiagnostics.value is shown only until the flow emits its first value.
    // Tapping the switch does not set this state directly, so the switch flips only after the
    // store emits the updated value.
    val shareDiagnostics = ShareDiagnosticsStore.stored.collectAsState(AppSettings.shareDiagnostics.value)
    SettingsCard("Privacy") {
        Row(
            modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp).padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text("Share Diagnostics", color = TextPrimary, fontSize = 16.sp)
            }
            // Keyed on scope, so the same lambda is reused across recompositions until a different
            // scope is passed. Each toggle launches its own coroutine.
            val setShareDiagnostics: (Boolean) -> Unit = remember(scope) {
                { enabled -> scope.launch { ShareDiagnosticsStore.update(enabled) } }
            }
            Switch(
                checked = shareDiagnostics.value,
                onCheckedChange = setShareDiagnostics
            )
        }
        // Placed outside the Row, so it spans the card's full width below the toggle.
        Text(
            "Helps us improve the app by sending anonymous error logs and audio quality stats. No personal data, contacts, or screen content is shared.",
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 12.dp),
            color = TextSecondary,
            fontSize = 12.sp
        )
    }
}

/** One row per pending invite, each with a Cancel button that runs on the given scope. */
@Composable
fun SentInviteList(pendingInvites: MutableState<List<SentInvite>>, scope: CoroutineScope) {
        // Reading pendingInvites.value here subscribes this composable to the state, so a removal
        // by cancelInvite recomposes the list.
        pendingInvites.value.forEachIndexed { index, invite ->
            Row(
                modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp).padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null contentDescription marks the icon as decorative; the name text beside it
                // carries the meaning.
                Icon(
                    Icons.Filled.Schedule,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = Color(0xFF3B82F6)
                )
                Spacer(modifier = Modifier.width(12.dp))
                // weight(1f) takes the remaining width, which pushes the Cancel button to the
                // row's end.
                Column(modifier = Modifier.weight(1f)) {
                    Text(invite.name, color = TextPrimary, fontSize = 15.sp)
                    Text("Invite pending", color = TextSecondary, fontSize = 12.sp)
                }
                // Rows are placed by position, not by key. After a removal, the row at index 0 may
                // hold a different invite. Keying on invite rebuilds the lambda so it cancels the
                // invite now shown.
                val onCancel: () -> Unit = remember(scope, invite) {
                    { scope.launch { cancelInvite(invite, pendingInvites) } }
                }
                // The row stays until the server call succeeds; on failure cancelInvite leaves the
                // list unchanged and shows nothing.
                Button(onClick = onCancel) { Text("Cancel") }
            }
            // No divider after the last invite
            if (index < pendingInvites.value.size - 1) {
                // With 3 invites, size - 1 is 2, so dividers follow indices 0 and 1 only.
                HorizontalDivider(color = DividerColor.copy(alpha = 0.5f))
            }
        }
}
