package app.settings

import androidx.compose.runtime.MutableState
import app.api.AuthManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Send the user's display name to the server and clear [editing] on success.
 *
 * On failure the error message is shown; [isSaving] is reset in every case.
 */
suspend fun updateDisplayName(
    nameState: MutableState<String>,
    editing: MutableState<Boolean>,
    errorMsg: MutableState<String?>,
    isSaving: MutableState<Boolean>
) = withContext(Dispatchers.IO) {
    // The outer finally resets isSaving even if the inner catch itself throws.
    try {
        try {
            AuthManager.updateName(nameState.value)
            // Reached only when updateName returned without throwing.
            editing.value = false
        } catch (e: Exception) {
            // Falls back to a fixed message when the exception has no message.
            errorMsg.value = e.message ?: "Could not update name. Try again."
        }
    } finally {
        isSaving.value = false
    }
}
