package app.family

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.theme.TextScaler

// The texts of the invite picker and of the access levels: ScreenShareContent kinds 1 to 5.

@Composable
fun PickerTitle(textScaler: TextScaler) {
    // All sizes pass through the text scaler, so the user's text scale applies.
    // For example, a base size of 12 becomes whatever scale returns for 12.
    val textSize = textScaler.scaled(12.sp)
    val textColor = AppColors.textSecondary
    // The Text arguments are positional: text, modifier, colour, then font size.
    Text("Select a family member or helper", Modifier.padding(bottom = 8.dp), textColor, textSize)
}

@Composable
fun NoContactsText(textScaler: TextScaler) {
    val textSize = textScaler.scaled(14.sp)
    // The muted colour sets the empty message apart from the secondary-coloured headings.
    val textColor = AppColors.textMuted
    Text("No contacts found", Modifier.padding(vertical = 16.dp), textColor, textSize)
}

@Composable
fun RowScope.OpenSettingsLabel(textScaler: TextScaler) {
    val textSize = textScaler.scaled(16.sp)
    val weight = FontWeight.SemiBold
    // Fixed white, so this label does not follow the theme's text colours.
    Text("Open Settings", color = Color.White, fontSize = textSize, fontWeight = weight)
}

@Composable
fun FamilyAccessText(textScaler: TextScaler) {
    val titleSize = textScaler.scaled(12.sp)
    val weight = FontWeight.SemiBold
    val textColor = AppColors.textSecondary
    // Modifier chains are immutable. Each padding call builds a new chain from this plain
    // Modifier, so the heading's padding does not carry over to the body.
    val baseModifier = Modifier
    // The family heading and body share one text colour and differ only in weight
    // and bottom padding, 4 versus 8.
    Text("FAMILY (FULL SCREEN ACCESS)", baseModifier.padding(bottom = 4.dp), textColor, titleSize, fontWeight = weight)
    val bodySize = textScaler.scaled(12.sp)
    Text("Family members can see your full screen.", baseModifier.padding(bottom = 8.dp), textColor, bodySize)
}

@Composable
fun HelperAccessText(textScaler: TextScaler) {
    val baseModifier = Modifier
    // The 24-unit spacer separates this helper section from the family section
    // drawn above it.
    Spacer(baseModifier.height(24.dp))
    // Same 12 sp base and SemiBold weight as the family heading, so the two sections match.
    val titleSize = textScaler.scaled(12.sp)
    val weight = FontWeight.SemiBold
    val textColor = AppColors.textSecondary
    Text("HELPER (SAFE MODE)", baseModifier.padding(bottom = 4.dp), textColor, titleSize, fontWeight = weight)
    val bodySize = textScaler.scaled(12.sp)
    Text("Helpers see a lower-detail view of your screen for privacy. You can temporarily show them the full screen when needed.",
            baseModifier.padding(bottom = 8.dp), textColor, bodySize)
}
