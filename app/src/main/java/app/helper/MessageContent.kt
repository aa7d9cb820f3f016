/*
 * Draws a message body in one of two forms chosen by type. Type 0 shows a ChatMessage's text in
 * padded white 14 sp. Any other type runs data as composable content inside a Column.
 */
package app.helper

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import chat.ChatMessage

@Composable
fun MessageContent(type: Int, data: Any?) {
    when (type) {
        0 -> {
            val message = data as ChatMessage
            Text(
                text = message.text,
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                color = Color.White,
                fontSize = 14.sp
            )
        }
        else -> {
            // data must match type; a mismatch throws ClassCastException during composition.
            @Suppress("UNCHECKED_CAST")
            val content = data as @Composable ColumnScope.() -> Unit
            Column {
                content()
            }
        }
    }
}
