package app.family.ui

import androidx.compose.runtime.MutableState
import app.api.ApiClient

internal class CancelRequestTask(roomCode: MutableState<String>) {
    // Read when the task is made: the caller clears the room right after launching it.
    private val roomCode = roomCode.value

    suspend fun run() {
        try {
            // Errors are dropped so that cancelling never fails in the UI, even when the server
            // cannot be reached.
            ApiClient.endHelp(roomCode, "cancelled")
        } catch (ignored: Exception) {
        }
    }
}
