package app.chat

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.helper.MessageStore
import kotlinx.coroutines.delay

/** The latest chat message, shown for four seconds. */
@Composable
fun MessageBanner(thread: MessageStore, modifier: Modifier) {
    val latest = thread.latestMessage.value
    // Keyed on the message text, so a new message with different text restarts the
    // four-second timer.
    LaunchedEffect(latest?.text) {
        if (latest != null) {
            delay(4_000)
            // The banner is cleared only if the same message is still showing, so a
            // message that arrived during the delay is not wiped.
            if (thread.latestMessage.value == latest) {
                thread.latestMessage.value = null
            }
        }
    }
    AnimatedVisibility(
        visible = latest != null,
        modifier = modifier,
        enter = fadeIn() + slideInVertically { -it },
        exit = fadeOut() + slideOutVertically { -it }
    ) {
        Surface(shape = RoundedCornerShape(10.dp), color = Color(0xFF4F46E5)) {
            Text(latest?.text ?: "", modifier = Modifier.padding(12.dp), color = Color.White)
        }
    }
}
