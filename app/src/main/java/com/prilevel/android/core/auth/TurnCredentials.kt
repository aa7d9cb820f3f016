package com.prilevel.android.core.auth

import kotlinx.serialization.Serializable

/** Answer of GET /api/turn-credentials: the TURN servers and their credentials for one session. */
@Serializable
data class TurnCredentials(
    val urls: List<String> = emptyList(),
    val username: String = "",
    val credential: String = "",
)
