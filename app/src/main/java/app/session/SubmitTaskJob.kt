package app.session

import app.api.ApiClient

internal class SubmitTaskJob(private val roomCode: String) {
    suspend fun run() {
        // Errors are dropped so they never reach the caller's coroutine.
        try { ApiClient.endHelpForRoom(roomCode) } catch (_: Exception) {}
    }
}
