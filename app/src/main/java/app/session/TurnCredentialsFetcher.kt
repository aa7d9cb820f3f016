/*
 * Loads TURN credentials for the room into a shared state that SeniorSessionEffect reads once when
 * it builds its capture session.
 */
package app.session

import androidx.compose.runtime.MutableState
import app.api.ApiClient
import com.prilevel.android.core.auth.TurnCredentials
import kotlinx.coroutines.CoroutineScope

/** Fetches TURN credentials into the given state; failures are ignored */
class TurnCredentialsFetcher(
    private val roomCode: String,
    private val credentialsState: MutableState<TurnCredentials?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Any exception leaves the state's existing value untouched; the scope argument is
            // unused.
            credentialsState.value = ApiClient.getTurnCredentials(roomCode)
        } catch (e: Exception) {
        }
    }
}
