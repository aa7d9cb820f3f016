package app.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import app.api.AuthManager
import app.theme.AppColors
import kotlinx.coroutines.launch

/**
 * The settings screen: the states AccountScreen reads, the lists loaded from the server on entry,
 * the top bar with back, and the dialogs (rename, remove helper, stop helping, log out, delete
 * account and its error). Log out and delete account leave through [onBack] once signed out.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // Coroutines launched on this scope are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    val displayName = remember { mutableStateOf(AuthManager.name.value) }
    // The phone is read once on entry; unlike the name it is not collected, so a change shows only
    // after the screen is re-entered.
    val phoneNumber = remember { mutableStateOf(AuthManager.phone.value) }
    val isEditingName = remember { mutableStateOf(false) }
    val nameDraft = remember { mutableStateOf("") }
    val nameError = remember { mutableStateOf<String?>(null) }
    // Set by Save; while it is true the Save button stays disabled, so a double tap sends only
    // once.
    val isSavingName = remember { mutableStateOf(false) }
    val helpers = remember { mutableStateOf<List<HelperInfo>>(emptyList()) }
    // Holds the linkId picked for removal; while it is non-null the remove dialog is shown.
    val helperToRemove = remember { mutableStateOf<Int?>(null) }
    val peopleIHelp = remember { mutableStateOf<List<HelperInfo>>(emptyList()) }
    // The same pattern as helperToRemove, for the people this account helps.
    val personToRemove = remember { mutableStateOf<Int?>(null) }
    val sentInvites = remember { mutableStateOf<List<SentInvite>>(emptyList()) }
    val showSignOutDialog = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    val isDeleting = remember { mutableStateOf(false) }
    val deleteError = remember { mutableStateOf<String?>(null) }

    // Runs once per entry into composition; the three lists stay empty until it fills them.
    LaunchedEffect(Unit) { loadFamilyRelations(helpers, peopleIHelp, sentInvites) }
    // The shown name follows the account's, so a saved rename shows at once.
    LaunchedEffect(Unit) { AuthManager.name.collect { displayName.value = it } }
    // The system back gesture takes the same path as the top bar arrow.
    BackHandler(onBack = onBack)

    // The Scaffold's padding goes to AccountScreen so the content starts below the top bar.
    Scaffold(
        containerColor = AppColors.background,
        topBar = {
            TopAppBar(
                title = { SettingsContent.settingsTitle() },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The AutoMirrored arrow flips in right-to-left layouts; "Back" is what
                        // screen readers announce.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = AppColors.textPrimary)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = AppColors.background)
            )
        }
    ) { padding ->
        AccountScreen(
            padding, scope, displayName, phoneNumber, isEditingName, nameDraft, nameError, helpers, helperToRemove,
            peopleIHelp, personToRemove, sentInvites, context, showSignOutDialog, showDeleteDialog, isDeleting
        )
    }

    if (isEditingName.value) {
        AlertDialog(
            onDismissRequest = ClearStateAction(isEditingName, 3),
            title = { SettingsContent.changeNameTitle() },
            text = {
                Column {
                    // Input stops at 50 characters, the longest name the server takes.
                    OutlinedTextField(
                        value = nameDraft.value,
                        onValueChange = { nameDraft.value = it.take(50) },
                        label = { SettingsContent.nameLabel() },
                        singleLine = true
                    )
                    // Shown under the field only while nameError holds a message; a Save click
                    // clears it before sending.
                    nameError.value?.let { Text(it, color = Color.Red, fontSize = 12.sp) }
                }
            },
            confirmButton = {
                // Save is enabled only when not busy and the trimmed name is non-empty and differs
                // from the current name (app/family/SaveNameButton.kt); it marks the save busy,
                // clears the old error and sends the name (CallControlThunk kind 3).
                Button(
                    onClick = {
                        isSavingName.value = true
                        nameError.value = null
                        scope.launch { updateDisplayName(nameDraft, isEditingName, nameError, isSavingName) }
                    },
                    enabled = !isSavingName.value && nameDraft.value.trim().isNotEmpty() && nameDraft.value.trim() != displayName.value
                ) { Text("Save") }
            },
            dismissButton = { TextButton(onClick = ClearStateAction(isEditingName, 4)) { Text("Cancel") } }
        )
    }

    // The dialog stays up as long as the id is non-null, whatever the helpers list holds.
    if (helperToRemove.value != null) {
        AlertDialog(
            onDismissRequest = ClearStateAction(helperToRemove, 0),
            title = { SettingsContent.removeHelperTitle() },
            text = { SettingsContent.removeHelperMessage() },
            confirmButton = { ActionButtonContent(scope, helperToRemove, helpers, 0)() },
            dismissButton = { TextButton(onClick = ClearStateAction(helperToRemove, 1)) { Text("Cancel") } }
        )
    }

    // The same rule as the helper dialog, keyed on personToRemove and the peopleIHelp list.
    if (personToRemove.value != null) {
        AlertDialog(
            onDismissRequest = ClearStateAction(personToRemove, 2),
            title = { SettingsContent.stopHelpingTitle() },
            text = { SettingsContent.stopHelpingMessage() },
            confirmButton = { ActionButtonContent(scope, personToRemove, peopleIHelp, 1)() },
            dismissButton = { TextButton(onClick = ClearStateAction(personToRemove, 5)) { Text("Cancel") } }
        )
    }

    if (showSignOutDialog.value) {
        // One click closes the dialog, logs out, and then leaves through onBack, in that order.
        AlertDialog(
            onDismissRequest = ClearStateAction(showSignOutDialog, 6),
            title = { SettingsContent.logOutTitle() },
            text = { SettingsContent.logOutMessage() },
            confirmButton = {
                TextButton(onClick = {
                    showSignOutDialog.value = false
                    AuthManager.logout()
                    onBack()
                }) { Text("Log Out", color = Color.Red) }
            },
            dismissButton = { TextButton(onClick = ClearStateAction(showSignOutDialog, 7)) { Text("Cancel") } }
        )
    }

    if (showDeleteDialog.value) {
        // The session token is read when Delete is clicked, not when the dialog opens.
        AlertDialog(
            onDismissRequest = ClearStateAction(showDeleteDialog, 3),
            title = { SettingsContent.deleteAccountTitle() },
            text = { SettingsContent.deleteAccountMessage() },
            confirmButton = {
                // The dialog closes and the row's spinner runs while the server deletes the
                // account (CallControlThunk's last kind sets the busy flag before it starts).
                // The dialog's flag takes deleteAccount's signed-in place: cleared once the account
                // is gone.
                TextButton(onClick = {
                    showDeleteDialog.value = false
                    isDeleting.value = true
                    deleteAccount(scope, AuthManager.sessionTokenFlow.value, onBack, showDeleteDialog, isDeleting, deleteError)
                }) { Text("Delete", color = Color.Red) }
            },
            dismissButton = { TextButton(onClick = ClearStateAction(showDeleteDialog, 4)) { Text("Cancel") } }
        )
    }

    // This dialog appears whenever deleteError holds a message, even after the delete dialog has
    // closed; both OK and dismissal use the same ClearStateAction kind.
    deleteError.value?.let { message ->
        AlertDialog(
            onDismissRequest = ClearStateAction(deleteError, 9),
            title = { SettingsContent.deleteAccountError() },
            text = { Text(message) },
            confirmButton = { TextButton(onClick = ClearStateAction(deleteError, 9)) { Text("OK") } }
        )
    }
}
