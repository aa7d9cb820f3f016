/*
 * Wraps ReceiverContent in a full-width dark surface that is capped at 480 dp tall and rounded
 * only at its top corners. The store and both callbacks go through unchanged, so all message
 * handling happens in ReceiverContent.
 */
package app.helper

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import chat.ChatMessage
import app.receiver.ReceiverContent
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun AnimatedVisibilityScope.AnimatedMessageContent(
    messageStore: MessageStore,
    onDismiss: () -> Unit,
    onMessageAdded: (ChatMessage) -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxWidth().heightIn(max = 480.dp),
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp, bottomEnd = 0.dp, bottomStart = 0.dp),
        color = Color(0xFF111827)
    ) {
        ReceiverContent(
            store = messageStore,
            onDismiss = onDismiss,
            onMessageAdded = onMessageAdded
        )
    }
}
