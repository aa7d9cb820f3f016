/*
 * Draws the inside of a connect-or-accept button: a full-size green gradient box with 14-unit
 * rounded corners. The box holds either a small spinner or an icon-and-label row. Two flags drive
 * it, and loading takes priority over accepting.
 */
package app.family

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ConnectButtonContent(
    private val loading: Boolean,
    private val accepting: Boolean,
) {
    @Composable
    operator fun invoke() {
        val modifier = Modifier
        // The gradient fills the whole parent, so it reaches the edges only if the enclosing
        // button adds no inner padding. Its 14-unit corners match the shape PeerItemContent gives
        // its button.
        val background = modifier.fillMaxSize().background(
            Brush.linearGradient(
                listOf(
                    Color(0xFF34C759),
                    Color(0xFF00B366),
                ),
            ),
            RoundedCornerShape(14.dp),
        )
        Box(background, contentAlignment = Alignment.Center) {
            // While loading, a 20-unit white spinner replaces the icon and label entirely.
            if (loading) {
                // The positional arguments are the size modifier, the white colour and a 2-unit
                // stroke width.
                CircularProgressIndicator(
                    modifier.size(20.dp),
                    Color.White,
                    2.dp,
                )
            } else {
                val centerVertically = Alignment.CenterVertically
                Row(verticalAlignment = centerVertically) {
                    val icon: ImageVector
                    // Accepting picks the Call icon and the Accept label; otherwise the Phone icon
                    // and Connect are shown.
                    if (accepting) {
                        icon = Icons.Filled.Call
                    } else {
                        icon = Icons.Filled.Phone
                    }
                    val white = Color.White
                    // The icon has a null description because the label beside it carries the
                    // meaning. The 8-unit spacer keeps the 18-unit icon close to the 16-sp text.
                    Icon(
                        icon,
                        null,
                        modifier.size(18.dp),
                        white,
                    )
                    Spacer(
                        modifier.width(8.dp),
                    )
                    val label = if (accepting) "Accept" else "Connect"
                    Text(
                        label,
                        color = white,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
    }
}
