/*
 * Carries what HelpSessionScreen needs to open a senior's help session.
 */
package app.ui

data class SeniorSessionParams(
    val roomCode: String,
    val helperName: String,
    val trustLevel: String,
    val remainingMinutes: Int,
)
