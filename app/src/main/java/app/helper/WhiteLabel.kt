package app.helper

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * Variant 0 draws the text at 16 sp; any other value draws it at 18 sp.
 */
@Composable
fun RowScope.WhiteLabel(variant: Int, text: String) {
    // Only 0 gets the smaller size, so negative and unknown variants all take the 18 sp branch.
    when (variant) {
        0 -> {
            Text(text = text, color = Color.White, fontSize = 16.sp)
        }
        else -> {
            Text(text = text, color = Color.White, fontSize = 18.sp)
        }
    }
}
