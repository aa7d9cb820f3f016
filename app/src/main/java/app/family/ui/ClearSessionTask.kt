/*
 * Asks the server to end help for the session's room and ignores any failure.
 */
package app.family.ui

import app.api.ApiClient

internal class ClearSessionTask(private val session: ActiveHelpSession) {
    suspend fun run() {
        try {
            ApiClient.endHelpForRoom(session.roomCode)
        } catch (ignored: Exception) {
        }
    }
}
