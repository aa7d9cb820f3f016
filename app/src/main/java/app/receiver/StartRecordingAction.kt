package app.receiver

import n0.x2_2

/**
 * Only a fixed text is passed; recorder is forwarded unchanged.
 */
suspend fun startRecordingAction(recorder: x2_2) {
    x2_2.b(recorder, "Recording started")
}
