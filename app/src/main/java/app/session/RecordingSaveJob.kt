package app.session

import androidx.compose.material3.SnackbarHostState

/** Shows whether the recording was saved. */
internal class RecordingSaveJob(
    private val snackbarHostState: SnackbarHostState,
    private val saved: Boolean
) {
    suspend fun run() {
        // The outcome is fixed at construction, so one message per save attempt.
        snackbarHostState.showSnackbar(if (saved) "Recording saved!" else "Recording failed")
    }
}
