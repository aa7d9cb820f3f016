package app.receiver

import androidx.compose.material3.SnackbarHostState

/**
 * Only a fixed text is passed; recorder is forwarded unchanged.
 */
suspend fun startRecordingAction(recorder: SnackbarHostState) {
    recorder.showSnackbar("Recording started")
}
