package app.contacts

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.theme.TextSecondary

/** The contact search field's placeholder and leading icon. */
object ContactFieldSlots {
    val placeholder: @Composable () -> Unit = { Text("Search contacts", color = TextSecondary) }
    val leadingIcon: @Composable () -> Unit = { Icon(Icons.Filled.Search, null, tint = TextSecondary) }
}
