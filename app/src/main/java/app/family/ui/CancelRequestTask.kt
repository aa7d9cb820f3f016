package app.family.ui

import androidx.compose.runtime.MutableState
import app.api.ApiClient

internal class CancelRequestTask(private val roomCode: MutableState<String>) {
    suspend fun run() {
        try {
            // Errors are dropped so that cancelling never fails in the UI, even when the server
            // cannot be reached.
            ApiClient.endHelp(roomCode.value, "cancelled")
        } catch (ignored: Exception) {
        }
    }
}
