/*
 * Shows a "Recording started" snackbar; the passed coroutine scope goes unused.
 */
package app.session

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

/** Shows "Recording started" snackbar */
class RecordingStartedNotifier(private val snackbarHostState: SnackbarHostState) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the snackbar is dismissed or times out.
        snackbarHostState.showSnackbar("Recording started")
    }
}
