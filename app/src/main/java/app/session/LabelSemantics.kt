/*
 * Serves several Compose callbacks from one class, choosing by kind. Kinds 0, 1, 3 and any other
 * value set a fixed accessibility label, kind 4 stores a font scale, and kind 2 only casts its
 * argument. The caller must pass the argument type that the kind expects, or the cast throws
 * ClassCastException.
 */
package app.session

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import app.accessibility.AccessibilityPrefs
import app.semantics.setLabel

class LabelSemantics(private val kind: Int) : (Any?) -> Unit {
    override operator fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val semantics: SemanticsPropertyReceiver = p1 as SemanticsPropertyReceiver
                setLabel(semantics, "End session")
            }
            1 -> {
                val semantics: SemanticsPropertyReceiver = p1 as SemanticsPropertyReceiver
                setLabel(semantics, "Audio settings")
            }
            2 -> {
                val selected: Boolean = p1 as Boolean
                @Suppress("UNUSED_EXPRESSION") selected
            }
            3 -> {
                val semantics: SemanticsPropertyReceiver = p1 as SemanticsPropertyReceiver
                setLabel(semantics, "Audio settings")
            }
            4 -> {
                // The float comes straight from the callback and is passed to AccessibilityPrefs
                // unchanged, with no range check here.
                val value: Float = p1 as Float
                AccessibilityPrefs.setFontScale(value)
            }
            else -> {
                val semantics: SemanticsPropertyReceiver = p1 as SemanticsPropertyReceiver
                setLabel(semantics, "Delete account permanently. This cannot be undone.")
            }
        }
    }
}
