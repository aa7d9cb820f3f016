/*
 * One linked person, keyed by linkId, used for helpers and helped people.
 */
package app.settings

data class HelperInfo(
    val linkId: Int,
    val name: String,
    val relationship: String,
    val trustLevel: String,
)
