package com.prilevel.android.core.auth

import app.api.ApiClient
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The server's session settings (GET /api/config, section safety) that the live session reads:
 * the video height cap for helpers and the minutes after which the senior is asked to check in.
 * Both stay 0 (no cap, no check-in) until load has read the config.
 */
object SessionConfig {
    val helperMaxHeight = MutableStateFlow(0)
    val checkInMinutes = MutableStateFlow(0)

    /** A failed read keeps the values it had. */
    suspend fun load() {
        try {
            // Nothing is written until the whole config has been read, so a failure leaves both
            // values untouched.
            val safety = ApiClient.getRemoteConfig().safety
            helperMaxHeight.value = safety.helperSafeResolution
            checkInMinutes.value = safety.sessionSafetyCheckMinutes
        } catch (_: Exception) {
        }
    }
}
