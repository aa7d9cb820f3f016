/*
 * Renders one piece of a label, chosen by an integer variant and a helper flag, as a composable
 * called from inside another composable's content. Variants 0 and 1 give a title and an
 * explanation text, 2 and 3 give a 24-unit microphone icon, and any other value, negative ones
 * included, gives a microphone permission message. The helper flag changes the wording, icon and
 * tint in every branch.
 */
package app.family

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class ActionLabelContent(
    private val variant: Int,
    private val isHelper: Boolean,
) {
    @Composable
    operator fun invoke() {
        // Each branch emits exactly one Text or one Box, so the caller always gets a single child
        // whatever the variant.
        when (variant) {
            0 -> {
                val text = if (isHelper) {
                    "Remove Helper"
                } else {
                    "Remove Family Member"
                }
                Text(text)
            }
            1 -> {
                val text = if (isHelper) {
                    "This person will no longer be able to see your screen. You can add them again later."
                } else {
                    "They will no longer be able to request your help. You can add them again later."
                }
                Text(text)
            }
            2 -> {
                Box(contentAlignment = Alignment.Center) {
                    // Helpers see the muted icon in red; others see the microphone icon in
                    // white.
                    val icon = if (isHelper) {
                        Icons.Filled.MicOff
                    } else {
                        Icons.Filled.Mic
                    }
                    // The content description names the opposite of the state the icon shows: the
                    // muted icon is described as Unmute and the plain microphone as Mute.
                    Icon(
                        icon,
                        if (isHelper) {
                            "Unmute"
                        } else {
                            "Mute"
                        },
                        Modifier.size(24.dp),
                        tint = if (isHelper) {
                            Color.Red
                        } else {
                            Color.White
                        },
                    )
                }
            }
            3 -> {
                Box(contentAlignment = Alignment.Center) {
                    val icon = if (isHelper) {
                        Icons.Filled.MicOff
                    } else {
                        Icons.Filled.Mic
                    }
                    // Same icon and tint as variant 2, but with a null content description, so
                    // accessibility services treat the icon as decorative.
                    Icon(
                        icon,
                        null,
                        Modifier.size(24.dp),
                        tint = if (isHelper) {
                            Color.Red
                        } else {
                            Color.White
                        },
                    )
                }
            }
            else -> {
                // For helpers the text spells out the Settings path for granting the permission by
                // hand; for others it only asks for access.
                val text = if (isHelper) {
                    "PrileVel needs microphone permission for voice chat. Open Settings → Apps → PrileVel → Permissions → Microphone → Allow, then return here."
                } else {
                    "PrileVel needs microphone permission for voice chat. Allow microphone access to continue."
                }
                Text(text)
            }
        }
    }
}
