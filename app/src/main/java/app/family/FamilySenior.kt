/*
 * Immutable record of one linked senior, compared by all five fields.
 */
package app.family

data class FamilySenior(
    val linkId: Int,
    val uuid: String,
    val name: String,
    val relationship: String,
    val trustLevel: String,
)
