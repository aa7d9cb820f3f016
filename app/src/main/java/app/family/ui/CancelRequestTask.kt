package app.family.ui

import androidx.compose.runtime.MutableState
import app.api.ApiClient

internal class CancelRequestTask(roomCode: MutableState<String>) {
    // The room is read when the task is made: the sheet clears it right after launching the task,
    // before the task runs.
    private val room = roomCode.value

    suspend fun run() {
        try {
            // Errors are dropped so that cancelling never fails in the UI, even when the server
            // cannot be reached.
            ApiClient.endHelp(room, "cancelled")
        } catch (ignored: Exception) {
        }
    }
}
