/*
 * Immutable record of one linked helper, compared by all five fields.
 */
package app.family

data class FamilyHelper(
    val linkId: Int,
    val uuid: String,
    val name: String,
    val relationship: String,
    val trustLevel: String,
)
