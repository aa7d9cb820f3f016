package app.session

import app.api.ApiClient

internal class SubmitTaskJob(private val payload: String) {
    suspend fun run() {
        // Errors are dropped so they never reach the caller's coroutine.
        try { ApiClient.endHelpForRoom(payload) } catch (_: Exception) {}
    }
}
