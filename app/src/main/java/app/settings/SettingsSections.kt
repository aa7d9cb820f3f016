package app.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

// The settings screen's small pieces that AccountScreen and its sections call.

/** A section's name above its card. */
@Composable
fun SectionHeader(text: String) {
    Text(
        text,
        modifier = Modifier.padding(start = 4.dp, bottom = 8.dp),
        color = AppColors.textSecondary,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold
    )
}

/** A rounded card whose rows stack in a column; a title, when given, heads the rows. */
@Composable
fun SettingsCard(title: String? = null, content: @Composable ColumnScope.() -> Unit) {
    // Surface clips its content to the 12dp corners, so row ripples stay inside the card.
    Surface(shape = RoundedCornerShape(12.dp), color = AppColors.cardBackground, modifier = Modifier.fillMaxWidth()) {
        Column {
            // Without a title, the first row starts right at the card's top edge with no extra
            // padding.
            if (title != null) {
                Text(
                    title,
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 12.dp),
                    color = AppColors.textSecondary,
                    fontSize = 12.sp
                )
            }
            content()
        }
    }
}

/** A label and its value on one row. */
@Composable
fun SettingsInfoRow(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, color = AppColors.textPrimary, fontSize = 16.sp)
        // The weighted spacer pushes the value to the row's end, whatever the label's length.
        Spacer(Modifier.weight(1f))
        Text(value, color = AppColors.textSecondary, fontSize = 16.sp)
    }
}

/**
 * Contact Us opens an email to support, Privacy Policy the policy page. The tree names no support
 * address; it and the page are on the domain of the terms and privacy links of the welcome screen.
 */
@Composable
fun SupportLinks(context: Context) {
    // NEW_TASK lets startActivity work even when the context passed in is not an Activity.
    Surface(onClick = {
        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@sharebird.example")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }, color = Color.Transparent) { SettingsContent.contactUsRow() }
    HorizontalDivider(color = AppColors.divider.copy(alpha = 0.5f))
    // The same flag as the mail row; the page opens in whichever app handles the link.
    Surface(onClick = {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://sharebird.example/privacy.html")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }, color = Color.Transparent) { SettingsContent.privacyPolicyRow() }
}

/** The app's version, as the package manager gives it. */
@Composable
fun AboutSection() {
    val context = LocalContext.current
    // The int-flags overload is deprecated from API 33; any failure or a null versionName shows
    // "unknown" instead.
    @Suppress("DEPRECATION")
    val version = runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull() ?: "unknown"
    SettingsInfoRow("Version", version)
}

/** The Log Out row; it asks first. */
@Composable
fun SignOutButton(showSignOutDialog: MutableState<Boolean>) {
    // Only opens the confirm dialog; the logout itself runs from the dialog in SettingsScreen.
    Surface(onClick = { showSignOutDialog.value = true }, color = Color.Transparent) { SettingsContent.logOutRow() }
}
