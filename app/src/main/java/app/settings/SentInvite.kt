/*
 * One outgoing invitation, identified by id, listed under Sent Invites.
 */
package app.settings

data class SentInvite(
    val id: Int,
    val name: String,
    val relationship: String,
)
