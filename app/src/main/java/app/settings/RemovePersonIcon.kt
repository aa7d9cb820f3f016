package app.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonRemove
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.AppColors

/**
 * Draws the row's remove icon for a helper: kind 0 says "Remove", any other kind says "Stop
 * helping", followed by the helper's name, as the icon's description.
 */
class RemovePersonIcon(val helper: HelperInfo, val kind: Int) {
  @Composable
  operator fun invoke() {
    // Both branches draw the same icon and tint; kind only changes the spoken description, so kind
    // 1 reads "Stop helping" plus the name.
    when (kind) {
      // The name is read at draw time, so a later rename shows on the next redraw.
      0 -> Icon(Icons.Filled.PersonRemove, "Remove " + helper.name, tint = AppColors.textSecondary)
      else -> Icon(Icons.Filled.PersonRemove, "Stop helping " + helper.name, tint = AppColors.textSecondary)
    }
  }
}
