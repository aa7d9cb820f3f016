/*
 * Lays out one card for a peer: a row with a tinted status icon and a title-and-subtitle column,
 * then a gradient primary button and a full-width outlined secondary button. All values are fixed
 * at construction, and both actions are passed straight to their buttons, so the card keeps no
 * state of its own. The loading flag only disables the primary button and swaps its content for a
 * spinner. isIncoming chooses both the icon and the primary button's wording.
 */
package app.family

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.TextPrimary
import app.theme.TextSecondary

/**
 * color is a packed ARGB Long passed to Color(Long); for example, 0xFF34C759 gives opaque green.
 */
class PeerItemContent(
    private val loading: Boolean,
    private val primaryAction: () -> Unit,
    private val secondaryAction: () -> Unit,
    private val isIncoming: Boolean,
    private val color: Long,
    private val title: String,
    private val subtitle: String,
) {
    @Composable
    operator fun invoke() {
        val modifier = Modifier
        val paddedModifier = modifier.padding(18.dp)
        Column(paddedModifier) {
            val centerVertically = Alignment.CenterVertically
            Row(verticalAlignment = centerVertically) {
                val icon: ImageVector
                // Incoming requests show the ok icon; others show the error icon, tinted with the peer
                // color.
                if (isIncoming) {
                    icon = Icons.Filled.CheckCircle
                } else {
                    icon = Icons.Filled.Error
                }
                Icon(
                    icon,
                    null,
                    modifier.size(28.dp),
                    Color(color),
                )
                Spacer(
                    modifier.width(12.dp),
                )
                // Weight 1 lets the text column take whatever width the icon and the 12-unit
                // spacer leave, so long titles wrap instead of widening the row.
                Column(modifier.weight(1f)) {
                    val titleSize = 16.sp
                    val titleWeight = FontWeight.SemiBold
                    val titleColor = TextPrimary
                    Text(
                        title,
                        color = titleColor,
                        fontSize = titleSize,
                        fontWeight = titleWeight,
                    )
                    val subtitleSize = 12.sp
                    val subtitleColor = TextSecondary
                    Text(
                        subtitle,
                        color = subtitleColor,
                        fontSize = subtitleSize,
                    )
                }
            }
            // These 16 units separate the header row from the buttons. No spacer separates the two
            // buttons, so they sit directly stacked.
            Spacer(
                modifier.height(16.dp),
            )
            // The loading flag is set while the request runs, so the primary button is disabled
            // whenever it is true.
            val buttonHeight = 48.dp
            val buttonModifier = modifier.fillMaxWidth().height(buttonHeight)
            val shape = RoundedCornerShape(14.dp)
            val colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent)
            val padding = PaddingValues(0.dp)
            // Full width, 48 units high, transparent container with zero padding, so the gradient
            // box inside fills the whole button. The button content receives loading and isIncoming;
            // when isIncoming is true the label becomes "Accept".
            Button(
                primaryAction,
                buttonModifier,
                !loading,
                shape,
                colors,
                contentPadding = padding,
            ) {
                // The content is built again on each recomposition with the current flags, then
                // invoked at once as a composable.
                ConnectButtonContent(
                    loading,
                    isIncoming,
                )()
            }
            // heightIn with a 48-unit minimum, unlike the fixed height of the primary button, lets
            // the outlined button grow if its content needs more room.
            val secondaryModifier = modifier.fillMaxWidth().heightIn(min = buttonHeight)
            // The secondary button is also full width and shows a fixed shared label.
            OutlinedButton(
                secondaryAction,
                secondaryModifier,
                content = ButtonContent.cancelOutlinedButton,
            )
        }
    }
}
