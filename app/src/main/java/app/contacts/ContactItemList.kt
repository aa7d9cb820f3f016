/*
 * Builds each contact row of a lazy list by index: the entry sits in a transparent clickable
 * Surface whose click goes to a CallbackInvoker built from onSelect and that entry, followed by a
 * half-transparent divider. The click object is remembered per onSelect and entry, so
 * recomposition reuses it until either one changes.
 */
package app.contacts

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.auth.CallbackInvoker
import app.theme.TextScaler
import app.theme.Border

class ContactItemList(
    private val entries: List<ContactEntry>,
    private val onSelect: (ContactEntry) -> Unit,
    private val textScaler: TextScaler,
) {
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        // index must lie within entries; an out-of-range index throws.
        val entry = entries[index]
        val clickAction = remember(onSelect, entry) { CallbackInvoker(1, onSelect, entry) }
        val color = Color.Transparent

        Surface(
            onClick = clickAction,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 2.dp),
            color = color,
        ) {
            ContactRow(entry = entry, textScaler = textScaler)
        }
        HorizontalDivider(color = Border.copy(alpha = 0.5f))
    }
}
