package app.session

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Button label: "Open Settings" when blocked, otherwise "Allow" */
class SettingsButtonContent(private val isBlocked: Boolean) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(text = if (isBlocked) "Open Settings" else "Allow")
    }
}
