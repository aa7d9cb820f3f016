package app.cast.session

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.TextPrimary

/** The audio card's row: the microphone state and the button that mutes or unmutes it. */
@Composable
fun ControlCardContent(onToggle: () -> Unit, micMuted: Boolean) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(onToggle) {
            Icon(
                if (micMuted) Icons.Filled.MicOff else Icons.Filled.Mic,
                if (micMuted) "Unmute microphone" else "Mute microphone",
                tint = if (micMuted) Color(0xFFEF4444) else Color.White,
            )
        }
        Spacer(Modifier.width(8.dp))
        Text(if (micMuted) "Microphone off" else "Microphone on", color = TextPrimary, fontSize = 14.sp)
    }
}
