/*
 * Runs account deletion in scope. On a successful request it marks the user signed out, clears
 * loading and signs out of Firebase and AuthManager, then calls onSignedOut. Any exception clears
 * loading and sets a connection error message.
 */
package app.settings

import androidx.compose.runtime.MutableState
import app.api.ApiClient
import app.api.AuthManager
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun deleteAccount(
    scope: CoroutineScope,
    sessionToken: String,
    onSignedOut: () -> Unit,
    signedIn: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
) {
    scope.launch {
        try {
            ApiClient.delete("/api/auth/account", sessionToken)

            signedIn.value = false

            loading.value = false

            // A Firebase sign-out failure is ignored so the local logout and onSignedOut still
            // run.
            try {
                FirebaseAuth.getInstance().signOut()
            } catch (_: Exception) {
            }

            AuthManager.logout()
            onSignedOut()

        } catch (e: Exception) {
            // Loading is reset on both paths, so a spinner never stays on after a failure.
            loading.value = false
            errorMessage.value =
                "We couldn't reach the server. Check your connection and try again."
        }
    }
}
