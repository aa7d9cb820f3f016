package app.contacts

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.theme.LocalTextScaler

/** A selectable access level; the chosen one shows the spinner while the rows are disabled (sending). */
@Composable
fun AccessLevelRow(level: AccessLevel, enabled: Boolean, isSelected: Boolean, onSelect: () -> Unit) {
    Surface(onClick = onSelect, enabled = enabled, modifier = Modifier.fillMaxWidth(), color = Color.Transparent) {
        AccessLevelCard(level, LocalTextScaler.current, isSelected, !enabled)
    }
}

/** The click of a level row: calls [callback] with [argument]. */
class InvokeWithArgAction(
    private val callback: (AccessLevel) -> Unit,
    private val argument: AccessLevel,
    val kind: Int,
) : () -> Unit {
    override fun invoke() = callback(argument)
}
