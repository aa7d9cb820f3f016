package app.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.display.AccessibilityMode
import app.theme.AppColors

/** The theme choices of the settings screen's Display card. */
object ThemeOptions {
    /** One theme mode as a selectable tile; the selected one is outlined in the accent colour. */
    @Composable
    fun ThemeOption(mode: AccessibilityMode, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
        Surface(
            onClick = onClick,
            modifier = modifier.semantics { this.selected = selected },
            shape = RoundedCornerShape(8.dp),
            color = AppColors.surface,
            border = BorderStroke(1.dp, if (selected) AppColors.accent else AppColors.border)
        ) {
            Text(
                mode.label,
                modifier = Modifier.padding(12.dp),
                color = if (selected) AppColors.accent else AppColors.textPrimary,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
