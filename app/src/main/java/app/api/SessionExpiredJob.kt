/*
 * Puts this device into a signed-out, expired state after the server rejects its session.
 */
package app.api

import androidx.core.content.edit
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel

// ── Session Handling ────────────────────────────────────

internal class SessionExpiredJob {
    suspend fun run() {
        AppLogger.log(LogLevel.WARN, LogCategory.AUTH, "Session expired (logged in on another device)")
        // Name, phone, uuid and the registered flag saved in plainPrefs are left as they are; only
        // the in-memory flag and the token are reset.
        AuthManager.sessionExpiredMutable.value = true
        AuthManager.registeredMutable.value = false
        AuthManager.sessionTokenFlow.value = ""
        AuthManager.encryptedPrefs.edit { putString("PCSessionToken", "") }
    }
}
