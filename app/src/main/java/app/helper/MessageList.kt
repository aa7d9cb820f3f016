/*
 * Shows a card of quick-reply buttons taken from quickReplies. Tapping one sends its text to
 * callback and then sets display to null, so the caller can use that state to hide the list.
 */
package app.helper

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import chat.quickReplies

/**
 * As an extension on AnimatedVisibilityScope, this can only be called inside an AnimatedVisibility
 * content block.
 */
@Composable
fun AnimatedVisibilityScope.MessageList(callback: (String) -> Unit, display: MutableState<Any?>) {
    Card(
        modifier = Modifier.padding(bottom = 8.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF1F2937))
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            // Draws one full-width button per quick reply, in list order.
            quickReplies.forEach { reply ->
                val onClick = remember(callback, reply) {
                    {
                        // The lambda is remembered per callback and reply, so it is rebuilt only
                        // when either of them changes. callback runs before display is cleared, so
                        // if callback throws, display keeps its value.
                        callback(reply)
                        // Any reply clears the same display state.
                        display.value = null
                    }
                }
                Button(
                    onClick = onClick,
                    modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF374151))
                ) {
                    // Variant 1 draws the label at 18 sp.
                    WhiteLabel(1, reply)
                }
            }
        }
    }
}
