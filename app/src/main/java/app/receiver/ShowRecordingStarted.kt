package app.receiver

import androidx.compose.material3.SnackbarHostState

/**
 * Only a fixed text is passed; snackbarHostState is forwarded unchanged.
 */
suspend fun showRecordingStarted(snackbarHostState: SnackbarHostState) {
    // Suspends until the snackbar is dismissed, so the caller resumes only afterwards.
    snackbarHostState.showSnackbar("Recording started")
}
