package app.mirror.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.signaling.Role
import app.theme.Accent
import app.theme.ScreenBackground
import app.theme.TextPrimary
import app.theme.TextSecondary

/**
 * Local Screen Share's start: this device sends its screen (SENDER) or shows the other device's
 * screen in Receive mode (RECEIVER); null is Back.
 */
@Composable
fun showRoleChoice(onRoleSelected: (Role?) -> Unit) {
    Column(
        Modifier.fillMaxSize().background(ScreenBackground).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Local Screen Share", color = TextPrimary, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
        // The text only states the requirement, and nothing on this screen checks the network.
        Text(
            "Both devices need PrileVel open on the same network.",
            color = TextSecondary,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
        // Both choices go through the same callback and differ only in the Role they pass.
        Button(
            { onRoleSelected(Role.SENDER) },
            Modifier.width(240.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Accent),
        ) { Text("Share this screen") }
        Button(
            { onRoleSelected(Role.RECEIVER) },
            Modifier.width(240.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Accent),
        ) { Text("Receive mode") }
        // Back passes null rather than a role, so onRoleSelected must treat null as leaving this
        // screen.
        OutlinedButton({ onRoleSelected(null) }, shape = RoundedCornerShape(12.dp)) { Text("Back") }
    }
}
