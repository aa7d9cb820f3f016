/*
 * Renders one text-size choice as a small label over a sample line. The caller supplies
 * previewFontSize, so the sample size is whatever the caller computes for that option.
 */
package app.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import display.TextSizeOption
import theme.Primary
import theme.TextPrimary
import theme.TextSecondary

// Option label followed by a sample line drawn at the option's font size
@Composable
fun LabeledText(option: TextSizeOption, selected: Boolean, previewFontSize: TextUnit) {
    Column(
        modifier = Modifier.padding(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The label size stays fixed at 12sp for every option. Only its colour marks the selected
        // choice: Primary when selected, TextPrimary otherwise.
        Text(
            option.label,
            color = if (selected) Primary else TextPrimary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium
        )
        Spacer(modifier = Modifier.height(4.dp))
        // A fixed sample string, so options differ only in size when compared.
        Text(
            "Abc 123",
            color = TextSecondary,
            fontSize = previewFontSize
        )
    }
}
