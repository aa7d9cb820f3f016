package app.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** Tells the senior how the help request ended (declined, not answered, cancelled or ended). */
@Composable
fun LinkCancelledDialog(message: String, onDismiss: () -> Unit) {
    // OK and tapping outside both call onDismiss, so the caller has one close path to handle.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("OK") } },
        text = { Text(message) },
    )
}
