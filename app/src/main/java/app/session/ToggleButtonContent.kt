/*
 * Draws one toggle button's content as a row of a 20dp icon, an 8dp gap and a scaled 14sp label,
 * with icon and text in the control color. The index picks which pair of labels is shown, and the
 * shared isMuted flag picks between the two states of each pair.
 */
package app.session

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.TextScaler
import app.theme.ControlContentColor

/** Icon and label of a toggle button: index 0 is the mute toggle, any other index the screen toggle */
class ToggleButtonContent(
    private val textScaler: TextScaler,
    private val isMuted: MutableState<Boolean>,
    private val index: Int
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.padding(vertical = 14.dp), horizontalArrangement = Arrangement.e, verticalAlignment = Alignment.V
        ) {
            // Only 0 selects the mute labels; any other index, negative ones included, shows the
            // screen labels.
            if (index == 0) {
                // The label names the opposite of the current flag: true reads "Unmute", false
                // reads "Mute".
                Icon(imageVector = if (isMuted.value) A.g_2.C() else x.c_2.s(), contentDescription = null, modifier = Modifier.size(20.dp), tint = ControlContentColor)
                Spacer(modifier = Modifier.width(8.dp))
                // The 14sp base size goes through textScaler, so the shown size follows the
                // scaler's setting.
                Text(text = if (isMuted.value) "Unmute" else "Mute", color = ControlContentColor, fontSize = textScaler.scaled(14.sp), fontWeight = FontWeight.e)
            } else {
                // The same isMuted flag drives this branch: true gives "Show Screen", false gives
                // "Hide Screen".
                Icon(imageVector = if (isMuted.value) f3.a_2.B() else h3.h.c0(), contentDescription = null, modifier = Modifier.size(20.dp), tint = ControlContentColor)
                Spacer(modifier = Modifier.width(8.dp))
                Text(text = if (isMuted.value) "Show Screen" else "Hide Screen", color = ControlContentColor, fontSize = textScaler.scaled(14.sp), fontWeight = FontWeight.e)
            }
        }
    }
}
