/*
 * Immutable record of one pending invite; data-class equality compares all four fields.
 */
package app.family

data class PendingInvite(
    val id: Int,
    val name: String,
    val relationship: String,
    val direction: String,
)
