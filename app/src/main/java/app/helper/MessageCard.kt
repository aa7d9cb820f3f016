/*
 * Shows one message as a dark rounded card, 360 dp wide, with the text on the left and a close
 * button on the right. Pressing close sets store.latestMessage to null. The card takes message as
 * its own parameter, so its text changes only when the caller passes a different message.
 */
package app.helper

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import chat.ChatMessage

@Composable
fun AnimatedVisibilityScope.MessageCard(message: ChatMessage?, store: MessageStore) {
    Card(
        modifier = Modifier.width(360.dp).padding(horizontal = 16.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF1F2937))
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = message?.text ?: "",
                modifier = Modifier.weight(1f),
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = p1.k_2.d
            )
            // remember keyed on store keeps the same lambda across recompositions until
            // store changes.
            val dismiss = remember(store) { { store.latestMessage.value = null } }
            ActionButton(dismiss = dismiss)
        }
    }
}

@Composable
private fun ActionButton(dismiss: () -> Unit) {
    IconButton(onClick = dismiss) { Icon(Icons.Filled.Close, contentDescription = null) }
}
