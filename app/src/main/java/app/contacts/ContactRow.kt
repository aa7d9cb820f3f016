package app.contacts

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.theme.TextScaler

/** One contact of the invite picker: its name over its phone number (SessionContentLambda kind 1). */
@Composable
fun ContactRow(entry: ContactEntry, textScaler: TextScaler) {
    // Contact cell: fixed 48 dp height with padding, name over phone, with no
    // surrounding row.
    val columnModifier = Modifier.fillMaxWidth().heightIn(min = 48.dp).padding(horizontal = 4.dp, vertical = 8.dp)
    Column(columnModifier) {
        // Sizes pass through scaled so the user's text scale applies.
        Text(entry.name, color = AppColors.textPrimary, fontSize = textScaler.scaled(16.sp))
        Text(entry.phone, color = AppColors.textSecondary, fontSize = textScaler.scaled(12.sp))
    }
}
