/*
 * Draws a dialog button's text: variants 0 and 1 both show OK, and any other variant shows Cancel
 * in the primary text color. The companion keeps one shared instance of each.
 */
package app.contacts

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.theme.TextPrimary

class DialogButtonLabel(
    val variant: Int,
) {

    @Composable
    operator fun invoke(scope: RowScope) {
        when (variant) {
            0 -> Text("OK")
            1 -> Text("OK")
            else -> Text("Cancel", color = TextPrimary)
        }
    }

    companion object {
        val OK_LABEL = DialogButtonLabel(0)
        val OK_LABEL_COPY = DialogButtonLabel(1)
        val CANCEL_LABEL = DialogButtonLabel(2)
    }
}
