package app.contacts

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.theme.LocalTextScaler

/** A selectable access level; the chosen one shows the spinner while the rows are disabled (sending). */
@Composable
fun AccountRow(account: AccountInfo, enabled: Boolean, isSelected: Boolean, onSelect: () -> Unit) {
    Surface(onClick = onSelect, enabled = enabled, modifier = Modifier.fillMaxWidth(), color = Color.Transparent) {
        AccountInfoCard(account, LocalTextScaler.current, isSelected, !enabled)
    }
}

/** The click of a profile row: calls [callback] with [argument]. */
class InvokeWithArgAction(
    private val callback: (AccountInfo) -> Unit,
    private val argument: AccountInfo,
    val kind: Int,
) : () -> Unit {
    override fun invoke() = callback(argument)
}
