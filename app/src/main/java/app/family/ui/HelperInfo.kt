package app.family.ui

/**
 * Plain value holder; equality, hashing and copy cover all four fields.
 */
data class HelperInfo(
    val uuid: String,
    val name: String,
    val relationship: String,
    val trustLevel: String
)
