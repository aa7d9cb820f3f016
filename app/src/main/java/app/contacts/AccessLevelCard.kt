/*
 * Draws one access level as a row: the name takes the width left by its weight, followed by a
 * status label and, while this level is selected and sending, a small spinner. Both font sizes
 * pass through textScaler, so the row follows the user's text scale.
 */
package app.contacts

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.TextScaler
import app.theme.Accent
import app.theme.TextPrimary

/**
 * Shows a level's name and access status, with an optional spinner at the end of the row.
 */
@Composable
fun AccessLevelCard(
    level: AccessLevel,
    textScaler: TextScaler,
    isSelected: Boolean,
    sending: Boolean,
) {
    // heightIn keeps the row at least 48dp tall even when the scaled text is small.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .padding(horizontal = 4.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = level.name,
            modifier = Modifier.weight(1f),
            fontSize = textScaler.scaled(16.sp),
            color = TextPrimary,
        )
        // Only the exact role "family" yields "Full access"; any other role, including a
        // differently cased one, is shown as "Safe mode".
        val status = if (level.role == "family") "Full access" else "Safe mode"
        // The color repeats the role test above, so the label and its color always switch
        // together.
        Text(
            text = status,
            fontSize = textScaler.scaled(12.sp),
            color = Color(if (level.role == "family") 0xFF34C759 else 0xFFFF9500),
        )
        // Both flags must be set to show the progress spinner
        if (isSelected && sending) {
            Spacer(modifier = Modifier.width(8.dp))
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = Accent,
                strokeWidth = 2.dp,
            )
        }
    }
}
