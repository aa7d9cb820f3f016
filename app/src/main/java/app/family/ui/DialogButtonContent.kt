/*
 * Holds reusable composable labels for dialog buttons, each run in a RowScope such as a button's
 * content.
 */
package app.family.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import colors.ColorUtils
import theme.ThemeColors

object DialogButtonContent {
    val okButton: @Composable RowScope.() -> Unit = {
        Text("OK")
    }

    val cancelButton: @Composable RowScope.() -> Unit = {
        Text("Cancel", color = ThemeColors.cancelColor, fontSize = 14.sp)
    }

    /**
     * The cancel-request label has its own colour and font weight, which sets it apart from the
     * plain cancel label.
     */
    val cancelRequestButton: @Composable RowScope.() -> Unit = {
        Text(
            "Cancel Request",
            color = ColorUtils.cancelRequestColor,
            fontSize = 14.sp,
            fontWeight = p1.k_2.e
        )
    }
}
