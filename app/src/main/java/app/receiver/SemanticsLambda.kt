/*
 * Puts three behaviours behind one (Any?) -> Any function, and casts the argument to the type the
 * chosen case expects, so an argument of the wrong type throws ClassCastException.
 */
package app.receiver

import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import app.drawing.AnnotationStroke

/** Stroke-id predicate or semantics block, chosen by [caseId]. */
class SemanticsLambda(private val text: String, private val caseId: Int) : (Any?) -> Any {
    /**
     * Returns a Boolean for case 0 and for any unlisted caseId, and Unit for cases 1 and 2. For
     * example, caseId 7 with a stroke whose strokeId equals text yields true.
     */
    override fun invoke(arg: Any?): Any = when (caseId) {
        0 -> (arg as AnnotationStroke).strokeId == text
        1 -> {
            val receiver = arg as SemanticsPropertyReceiver
            receiver.contentDescription = text
            Unit
        }
        2 -> {
            val receiver = arg as SemanticsPropertyReceiver
            // LabelSemantics is applied first, and the live region and description are then
            // written on the same receiver.
            LabelSemantics.clearAndSetSemantics(receiver)
            receiver.liveRegion = LiveRegionMode.Assertive
            receiver.contentDescription = text
            Unit
        }
        else -> (arg as AnnotationStroke).strokeId == text
    }
}
