package common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The incoming help call: who is calling, and two fixed call buttons, Decline and Accept. The room
 * code is not shown; it travels with the actions.
 */
@Composable
fun CallScreen(callerName: String, roomCode: String, onAccept: () -> Unit, onDecline: () -> Unit) {
    // SpaceBetween pins the caller block to the top and the button row to the bottom, whatever the
    // screen height.
    Column(
        Modifier.fillMaxSize().background(Color(0xFF1F2937)).padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        // The top padding drops the caller block below the status bar area. The name can wrap at
        // 34 sp without pushing the buttons off screen.
        Column(Modifier.padding(top = 64.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text("Incoming help call", color = Color(0xFF9CA3AF), fontSize = 18.sp)
            Spacer(Modifier.height(16.dp))
            Text(callerName, color = Color.White, fontSize = 34.sp, fontWeight = FontWeight.SemiBold)
        }
        // SpaceEvenly keeps Decline on the left and Accept on the right, with equal gaps around
        // both.
        Row(Modifier.fillMaxWidth().padding(bottom = 48.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
            CallButton(onDecline, Color.Red) {
                // The content description is what a screen reader announces, because the button
                // has no text.
                Icon(Icons.Filled.CallEnd, "Decline", Modifier.size(32.dp), tint = Color.White)
            }
            CallButton(onAccept, Color(0xFF34C759)) {
                Icon(Icons.Filled.Call, "Accept", Modifier.size(32.dp), tint = Color.White)
            }
        }
    }
}

/** A round call button around its icon. */
@Composable
private fun CallButton(onClick: () -> Unit, color: Color, icon: @Composable () -> Unit) {
    // The Surface takes the click, so the whole 72 dp circle is the touch target, not just the 32
    // dp icon.
    Surface(onClick = onClick, modifier = Modifier.size(72.dp), shape = CircleShape, color = color) {
        Box(contentAlignment = Alignment.Center) { icon() }
    }
}
