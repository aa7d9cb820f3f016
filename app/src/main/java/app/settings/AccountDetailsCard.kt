package app.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

// Moved here from app/family/HelpScreenContent.kt, where it stood as SettingsContent.
/** Name and phone rows of the settings card. */
@Composable
fun ColumnScope.AccountDetailsCard(
    name: MutableState<String>,
    nameDraft: MutableState<String>,
    nameError: MutableState<String?>,
    editingName: MutableState<Boolean>,
    phone: MutableState<String>,
) {
    // The whole row is the click target and is at least 48dp tall for touch.
    Row(
        modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp)
            .clickable {
                // Seeds the draft from the saved name and clears any old error on every open.
                // Edits abandoned earlier are therefore discarded rather than restored.
                nameDraft.value = name.value
                nameError.value = null
                // Set last, so the draft and error are ready when the editor opens.
                editingName.value = true
            }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = "Name", color = AppColors.textPrimary, fontSize = 16.sp)
        // The weighted spacer pushes the saved name and the arrow to the trailing edge.
        Spacer(Modifier.weight(1f))
        Text(text = name.value, color = AppColors.textSecondary, fontSize = 16.sp)
        Spacer(Modifier.width(8.dp))
        // No content description, so the arrow adds nothing for screen readers; the row's texts
        // describe it.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = AppColors.iconMuted,
        )
    }
    HorizontalDivider(color = AppColors.divider.copy(alpha = 0.5f))
    val phoneNumber = phone.value
    // Only the last four digits are shown behind six fixed bullets, whatever the real length.
    // Example: "5551234567" displays as six bullets then "4567". Numbers shorter than four
    // characters, including empty, are shown unmasked.
    val phoneDisplay = if (phoneNumber.length >= 4) "\u2022\u2022\u2022\u2022\u2022\u2022${phoneNumber.takeLast(4)}" else phoneNumber
    // The masking applies only to the displayed text; phone.value is never changed here.
    SettingsInfoRow("Phone", phoneDisplay)
}
