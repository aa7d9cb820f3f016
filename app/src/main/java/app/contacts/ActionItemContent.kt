/*
 * Renders one lazy-list item in one of two shapes chosen by kind: a single-line text field bound
 * to a String and its change handler, or a contact's name and phone stacked with scaled fonts. The
 * class stores payload and onAction untyped, so the caller must supply values that match the kind.
 */
package app.contacts

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.TextScaler
import app.theme.Accent
import app.theme.Border
import app.theme.TextPrimary
import app.theme.TextSecondary

/**
 * payload and onAction are untyped, and kind decides their types. Kind 0 needs a String and a
 * (String) -> Unit; any other kind needs a ContactEntry and a TextScaler. A mismatch throws
 * ClassCastException during composition.
 */
class ActionItemContent(
    val kind: Int,
    private val payload: Any,
    private val onAction: Any,
) {

    // Kind 0 shows the text field; any other kind shows a contact's name and phone.
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Kind is compared only with 0, so negative and all other values fall through to the
        // contact branch.
        when (kind) {
            0 -> {
                // The field shows payload as given, and payload is a fixed val, so typed text
                // appears only once the caller composes a new instance with the updated string.
                val text = payload as String
                OutlinedTextField(
                    value = text,
                    onValueChange = onAction as (String) -> Unit,
                    modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                    placeholder = ContactFieldSlots.placeholder,
                    leadingIcon = ContactFieldSlots.leadingIcon,
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = TextPrimary,
                        unfocusedTextColor = TextPrimary,
                        focusedBorderColor = Accent,
                        unfocusedBorderColor = Border,
                    ),
                )
            }
            else -> {
                val entry = payload as ContactEntry
                // For non-zero kinds onAction carries the text scaler rather than a callback, so
                // this branch has no click or edit handling.
                val textScaler = onAction as TextScaler
                Column(modifier = Modifier.padding(vertical = 8.dp)) {
                    Text(
                        text = entry.name,
                        color = TextPrimary,
                        fontSize = textScaler.scaled(18.sp),
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        text = entry.phone,
                        color = TextSecondary,
                        fontSize = textScaler.scaled(14.sp),
                    )
                }
                // The spacer comes after the Column, adding 16dp below the 8dp vertical padding
                // around the name and phone.
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}
