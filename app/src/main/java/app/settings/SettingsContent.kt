/*
 * Draws each text or row of the settings screen and its dialogs from one composable call on a
 * SettingsContent value, chosen by its integer variant. The companion holds one named instance for
 * each variant from 0 to 14, so callers pick content by name and invoke it like a composable
 * lambda. Variants 8 to 10 go through SettingsLinkRow, which lays out an icon and a label in a
 * full-width row, and every other variant draws a single Text. The row colours come from AppColors
 * through two file-level values.
 */
package app.settings

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

// Composable bodies of the settings screen and its dialogs; the variant picks which one is drawn.
class SettingsContent(
    @JvmField val variant: Int
) {

    /**
     * Each name maps to exactly one number, and invoke matches on that number alone, so two
     * instances built with the same variant draw the same content.
     */
    companion object {

        @JvmField
        val deleteAccountTitle: SettingsContent = SettingsContent(0)

        @JvmField
        val deleteAccountMessage: SettingsContent = SettingsContent(1)

        @JvmField
        val deleteAccountError: SettingsContent = SettingsContent(2)

        @JvmField
        val changeNameTitle: SettingsContent = SettingsContent(3)

        @JvmField
        val nameLabel: SettingsContent = SettingsContent(4)

        @JvmField
        val logOutTitle: SettingsContent = SettingsContent(5)

        @JvmField
        val logOutMessage: SettingsContent = SettingsContent(6)

        @JvmField
        val settingsTitle: SettingsContent = SettingsContent(7)

        @JvmField
        val contactUsRow: SettingsContent = SettingsContent(8)

        @JvmField
        val privacyPolicyRow: SettingsContent = SettingsContent(9)

        @JvmField
        val logOutRow: SettingsContent = SettingsContent(10)

        @JvmField
        val removeHelperTitle: SettingsContent = SettingsContent(11)

        @JvmField
        val removeHelperMessage: SettingsContent = SettingsContent(12)

        @JvmField
        val stopHelpingTitle: SettingsContent = SettingsContent(13)

        @JvmField
        val stopHelpingMessage: SettingsContent = SettingsContent(14)

    }

    @Composable
    operator fun invoke() {
        // A variant outside 0 to 13 falls into the else branch, so 14, and also a number such as
        // -1 or 15, draws the stop-helping message.
        when (variant) {
            // Dialog texts take every Text default, the dialog's own colours and sizes.
            0 -> Text("Delete Account?")
            1 -> Text("Your phone number, name, helpers, and session history will be permanently removed from PrileVel. This cannot be undone.")
            2 -> Text("Couldn't Delete Account")
            3 -> Text("Change Name")
            4 -> Text("Your name")
            5 -> Text("Log Out")
            6 -> Text("You'll need to verify your phone number again to log back in.")
            // The title alone sets its colour, textColor instead of the default.
            7 -> Text("Settings", color = textColor)
            // The contact and privacy rows share the secondary icon tint and the primary text
            // colour.
            8 -> SettingsLinkRow(Icons.Filled.Email, "Contact Us", iconColor, textColor)
            9 -> SettingsLinkRow(Icons.Filled.PrivacyTip, "Privacy Policy", iconColor, textColor)
            // Unlike rows 8 and 9, this row passes red for both the icon tint and the label
            // colour.
            10 -> SettingsLinkRow(Icons.AutoMirrored.Filled.Logout, "Log Out", Color.Red, Color.Red)
            11 -> Text("Remove Helper")
            12 -> Text("This person will no longer be able to see your screen. You can add them again later.")
            13 -> Text("Stop Helping")
            else -> Text("You'll no longer receive help requests from this person. They can add you again later if needed.")
        }
    }

}

/**
 * Only variants 7 to 9 read these two values.
 */
private val iconColor = AppColors.textSecondary
private val textColor = AppColors.textPrimary

@Composable
private fun SettingsLinkRow(icon: ImageVector, label: String, tint: Color, color: Color) {
    // The same 12dp sets the vertical padding and the gap between the icon and the label.
    val spacing = 12.dp
    // The padding sits inside the 48dp minimum: with a 20dp icon, 20 plus 24 of padding gives
    // 44dp, so the floor sets the height unless the label's line is taller.
    Row(
        modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp).padding(horizontal = 16.dp, vertical = spacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null content description leaves the icon unannounced by accessibility services, so
        // only the label text describes the row.
        Icon(icon, null, Modifier.size(20.dp), tint = tint)
        Spacer(Modifier.width(spacing))
        Text(label, color = color, fontSize = 16.sp)
    }
}
