package app.session

import app.api.ApiClient

internal class SubmitRequestJob(private val roomCode: String) {
    suspend fun run() {
        // Failures are swallowed, so callers get no signal of success.
        try { ApiClient.endHelpForRoom(roomCode) } catch (_: Exception) {}
    }
}
