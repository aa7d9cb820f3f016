/*
 * Lays out the account settings page as one vertically scrolling column of headed sections.
 * Account details come first. Then come helper, people-I-help and sent-invite lists, each shown
 * only while its list is non-empty. Display, diagnostics, support, about, sign-out and
 * delete-account cards always follow. The screen keeps no state of its own: every MutableState
 * belongs to the caller and is passed on to the child composables. Because the three list checks
 * read .value here, emptying a list (for example after removeHelper filters out its last entry)
 * drops that whole section on the next recomposition.
 */
package app.settings

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.TextSecondary
import kotlinx.coroutines.CoroutineScope

@Composable
fun AccountScreen(
    paddingValues: PaddingValues,
    scope: CoroutineScope,
    displayName: MutableState<String>,
    phoneNumber: MutableState<String>,
    isEditingName: MutableState<Boolean>,
    nameDraft: MutableState<String>,
    nameError: MutableState<String?>,
    helpers: MutableState<List<HelperInfo>>,
    helperToRemove: MutableState<Int?>,
    peopleIHelp: MutableState<List<HelperInfo>>,
    personToRemove: MutableState<Int?>,
    sentInvites: MutableState<List<SentInvite>>,
    context: Context,
    showSignOutDialog: MutableState<Boolean>,
    showDeleteDialog: MutableState<Boolean>,
    isDeleting: MutableState<Boolean>,
) {
    // Insets from paddingValues are applied before verticalScroll, so they sit outside the
    // scrolling area. The 16dp horizontal padding comes after it, so it insets the scrolled
    // content itself.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(paddingValues)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp)
    ) {
        SectionHeader("Account")
        SettingsCard {
            // The saved name and the in-progress draft, error and editing flag are separate
            // states, so a draft can be abandoned without touching displayName.
            AccountDetailsCard(displayName, nameDraft, nameError, isEditingName, phoneNumber)
        }

        // The spacer sits inside the condition, so a hidden section leaves no extra 24dp gap.
        if (helpers.value.isNotEmpty()) {
            Spacer(modifier = Modifier.height(24.dp))
            SectionHeader("My Helpers")
            SettingsCard {
                HelperList(helpers, helperToRemove)
            }
        }

        if (peopleIHelp.value.isNotEmpty()) {
            Spacer(modifier = Modifier.height(24.dp))
            SectionHeader("People I Help")
            SettingsCard {
                PeopleIHelpList(peopleIHelp, personToRemove)
            }
        }

        // Sent invites section - only shows if there are sent invites
        if (sentInvites.value.isNotEmpty()) {
            Spacer(modifier = Modifier.height(24.dp))
            SectionHeader("Sent Invites")
            SettingsCard {
                SentInviteList(sentInvites, scope)
            }
        }

        Spacer(modifier = Modifier.height(24.dp))
        SectionHeader("Display")
        DisplaySettingsSection()
        Spacer(modifier = Modifier.height(24.dp))
        SectionHeader("Diagnostics")
        DiagnosticsSection(scope)
        Spacer(modifier = Modifier.height(24.dp))
        SectionHeader("Support")
        SettingsCard {
            SupportLinks(context)
        }
        Spacer(modifier = Modifier.height(24.dp))
        SectionHeader("About")
        SettingsCard {
            AboutSection()
        }
        Spacer(modifier = Modifier.height(24.dp))
        SettingsCard {
            SignOutButton(showSignOutDialog)
        }
        Spacer(modifier = Modifier.height(24.dp))
        SettingsCard {
            DeleteAccountButton(showDeleteDialog, isDeleting)
        }
        // The caption sits below the delete card rather than inside it, with small side insets so
        // it lines up with the card edges.
        Text(
            "Permanently removes your phone number, name, helpers, and session history from PrileVel's servers. This cannot be undone.",
            modifier = Modifier.padding(start = 4.dp, top = 8.dp, end = 4.dp),
            color = TextSecondary,
            fontSize = 12.sp
        )
        // Bottom margin so the last caption does not end flush with the scroll end.
        Spacer(modifier = Modifier.height(32.dp))
    }
}
