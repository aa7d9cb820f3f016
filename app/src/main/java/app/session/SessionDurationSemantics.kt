/*
 * Sets a spoken label for the running session. For example, 0 gives "less than a minute", 1 gives
 * "1 minute" and 5 gives "5 minutes".
 */
package app.session

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import app.semantics.setLabel

class SessionDurationSemantics(private val minutes: Int) : (SemanticsPropertyReceiver) -> Unit {
    override operator fun invoke(semantics: SemanticsPropertyReceiver) {
        val label = if (minutes == 0) "Session running, less than a minute"
            else "Session running, $minutes minute${if (minutes == 1) "" else "s"}"
        setLabel(semantics, label)
    }
}
