/*
 * Builds an accessibility label from the text and its selected flag. For example, "Speaker" gives
 * "Speaker selected" when selected and "Switch to Speaker" otherwise.
 */
package app.session

class SelectedSemantics(
    private val text: String,
    private val selected: Boolean,
) : (i1.j_2) -> Unit {
    override fun invoke(semantics: i1.j_2) {
        val label = if (selected) "$text selected" else "Switch to $text"
        i1.s_2.d(semantics, label)
    }
}
