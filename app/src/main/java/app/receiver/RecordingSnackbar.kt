package app.receiver

import androidx.compose.material3.SnackbarHostState

/** Reports the result of a recording in a snackbar. */
class RecordingSnackbar(private val snackbarHostState: SnackbarHostState, private val succeeded: Boolean) {
    /**
     * The text depends only on succeeded, which is fixed at construction.
     */
    suspend fun show() {
        // Suspends until the snackbar is dismissed, so callers resume only afterwards.
        snackbarHostState.showSnackbar(if (succeeded) "Recording saved!" else "Recording failed")
    }
}
