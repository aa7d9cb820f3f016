package app.session

import app.recording.RecordingSaver

/** Shows whether the recording was saved. */
private class RecordingSaveJob(
    private val saver: RecordingSaver,
    private val saved: Boolean
) {
    suspend fun run() {
        // The outcome is fixed at construction, so one message per save attempt.
        saver.show(if (saved) "Recording saved!" else "Recording failed")
    }
}
