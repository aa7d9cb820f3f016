package app.session

import androidx.compose.material3.SnackbarHostState

/** Shows whether the recording was saved. */
internal class RecordingSaveJob(
    private val saver: SnackbarHostState,
    private val saved: Boolean
) {
    suspend fun run() {
        // The outcome is fixed at construction, so one message per save attempt.
        saver.showSnackbar(if (saved) "Recording saved!" else "Recording failed")
    }
}
