/*
 * Holds the state of one open help request and its helper.
 */
package app.family.ui

data class ActiveHelpSession(
    val roomCode: String,
    val helperName: String,
    val trustLevel: String,
    val remainingMinutes: Int,
    val isSubscribed: Boolean
)
