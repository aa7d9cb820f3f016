package app.chat

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.helper.MessageStore
import app.theme.CardBackground
import app.theme.TextSecondary
import chat.Peer

@Composable
fun ChatMessageList(thread: MessageStore, modifier: Modifier) {
    val scrollState = rememberScrollState()
    // Keyed on message count, so the list scrolls to the bottom each time a message is
    // added or removed, but not when a message's text changes.
    LaunchedEffect(thread.messages.size) {
        scrollState.animateScrollTo(scrollState.maxValue)
    }
    Column(
        modifier = modifier
            .background(CardBackground, RoundedCornerShape(12.dp))
            .padding(10.dp)
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        val messages = thread.messages
        // An empty thread shows a centred placeholder, and the loop below then draws
        // nothing.
        if (messages.isEmpty()) {
            Text(
                "No messages yet",
                modifier = Modifier.fillMaxWidth(),
                color = TextSecondary,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        }
        for (message in messages) {
            // Helper messages sit on the right in the accent colour; all others sit on the
            // left.
            val fromHelper = message.from == Peer.HELPER
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = if (fromHelper) Arrangement.End else Arrangement.Start
            ) {
                Surface(
                    shape = RoundedCornerShape(10.dp),
                    color = Color(if (fromHelper) 0xFF4F46E5 else 0xFF374151)
                ) {
                    Text(
                        message.text,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                        color = Color.White,
                        fontSize = 14.sp
                    )
                }
            }
        }
    }
}

@Composable
fun ChatPanel(
    visible: Boolean,
    messages: MessageStore,
    onSend: (String) -> Unit,
    onClose: () -> Unit,
    modifier: Modifier
) {
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = slideInVertically { it } + fadeIn(),
        exit = slideOutVertically { it } + fadeOut()
    ) {
        Column {
            IconButton(onClick = onClose, modifier = Modifier.align(Alignment.End)) {
                Icon(Icons.Filled.Close, contentDescription = null)
            }
            ChatMessageList(messages, Modifier.fillMaxWidth())
            QuickReplyButton(Modifier.fillMaxWidth(), onSend)
        }
    }
}
