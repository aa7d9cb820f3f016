/*
 * Draws the entry screen shown before sign-in. A black full-screen Box stacks a top-centred glow
 * layer under a centred Column holding the logo, headline, subtitle, a primary button, legal links
 * and two text actions. The screen keeps no state of its own: its only outputs are the three
 * caller callbacks, each wrapped in a remembered lambda and bound to a click target. Headline,
 * subtitle and legal text sizes pass through the scaler read from LocalTextScaler at the top.
 */
package app.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.components.PrimaryButton
import com.prilevel.android.R
import app.theme.LocalTextScaler

/**
 * Public top-level values, so other code in the module can use them; here AccentColor only tints
 * the background glow.
 */
val AccentColor = Color(0xFF6366F1)
/**
 * Used below as the colour of the login link.
 */
val TextSecondaryColor = Color(0xFFC4B5FF)

@Composable
fun WelcomeScreen(
    onGetStarted: () -> Unit,
    onLogin: () -> Unit,
    onLocalShare: (() -> Unit)?
) {
    // Read once from the CompositionLocal. Its scaled() is applied only to the 28, 15 and 11 sp
    // sizes below.
    val fontScaling = LocalTextScaler.current

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        // Soft accent glow behind the content
        Box(
            modifier = Modifier
                .fillMaxSize()
                .drawBehind {
                    // drawBehind works in pixels, so the centre is the midpoint of the top edge
                    // and the 1200 px radius does not change with density. The accent at 12% alpha
                    // fades to transparent at that radius. Because this Box comes before the
                    // Column inside the parent Box, it is drawn underneath the content.
                    drawRect(
                        Brush.radialGradient(
                            colors = listOf(AccentColor.copy(alpha = 0.12f), Color.Transparent),
                            center = Offset(size.width / 2f, 0f),
                            radius = 1200f
                        )
                    )
                }
        )

        Column(
            modifier            = Modifier
                .fillMaxSize()
                .padding(horizontal = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This spacer and the one near the end share the free height equally, which centres
            // the content. The fixed 28 dp spacer shifts it up. For example, with 800 dp of height
            // and 500 dp of content, 272 dp remain, so each weight gets 136 dp: 136 above and 164
            // below.
            Spacer(Modifier.weight(1f))

            // A null description marks the logo as decorative for accessibility. Crop fills the 80
            // dp square before the corners are clipped.
            Image(
                painter            = painterResource(R.drawable.app_logo),
                contentDescription = null,
                modifier           = Modifier
                    .size(80.dp)
                    .clip(RoundedCornerShape(18.dp)),
                contentScale       = ContentScale.Crop
            )

            Spacer(Modifier.height(24.dp))

            // ── Headline ─────────────────────────────────────────────────────────
            Text(
                text       = "Welcome to Sharebird",
                color      = Color.White,
                fontSize   = fontScaling.scaled(28.sp),
                fontWeight = FontWeight.Bold
            )

            Spacer(Modifier.height(12.dp))

            // ── Subtitle ─────────────────────────────────────────────────────────
            Text(
                text      = "Help your family with their phone, or get help with yours — all through live screen sharing.",
                color     = Color.White.copy(alpha = 0.6f),
                fontSize  = fontScaling.scaled(15.sp),
                textAlign = TextAlign.Center,
            )

            Spacer(Modifier.height(48.dp))

            // ── Get Started button ────────────────────────────────────────────────
            val ctx = LocalContext.current
            // remember returns the same lambda across recompositions until ctx or onGetStarted
            // changes, so PrimaryButton receives a stable onClick.
            val onGetStartedClick = remember(ctx, onGetStarted) { { onGetStarted() } }
            PrimaryButton("Get Started", onClick = onGetStartedClick)

            Spacer(Modifier.height(12.dp))

            // ── Legal links ───────────────────────────────────────────────────────
            val linkColor = Color(0xFFC4B5FD)
            // Only the "Terms" and "Privacy Policy" spans carry LinkAnnotation.Url, and tapping
            // one opens its address through the platform URI handler. The surrounding text uses
            // the dimmed color argument, while the link spans use linkColor.
            Text(
                text      = buildAnnotatedString {
                    append("By continuing, you agree to our ")
                    withLink(LinkAnnotation.Url("https://sharebird.example/terms.html", TextLinkStyles(SpanStyle(color = linkColor)))) {
                        append("Terms")
                    }
                    append(" and ")
                    withLink(LinkAnnotation.Url("https://sharebird.example/privacy.html", TextLinkStyles(SpanStyle(color = linkColor)))) {
                        append("Privacy Policy")
                    }
                    append(".")
                },
                modifier  = Modifier.padding(horizontal = 24.dp),
                color     = Color.White.copy(alpha = 0.55f),
                fontSize  = fontScaling.scaled(11.sp),
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.height(24.dp))

            // ── Local Screen Share link ───────────────────────────────────────────
            val onLocalShareClick = remember(onLocalShare) { { onLocalShare?.invoke(); Unit } }
            // onLocalShareClick calls onLocalShare only when it is non-null. With null, the row
            // still renders and takes taps, but nothing happens. The trailing Unit gives the
            // lambda the () -> Unit type that clickable expects. Because clickable comes before
            // padding, the 12 dp vertical padding is part of the touch area.
            Row(
                modifier              = Modifier
                    .clickable(role = Role.Button, onClick = onLocalShareClick)
                    .padding(vertical = 12.dp)
                    .semantics { role = Role.Button },
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment     = Alignment.CenterVertically
            ) {
                // The icon is decorative (null description), so the adjacent text is what gets
                // announced.
                Icon(
                    imageVector        = Icons.Filled.Wifi,
                    contentDescription = null,
                    modifier           = Modifier.size(18.dp),
                    tint               = Color.White.copy(alpha = 0.5f)
                )
                Text(
                    "Local Screen Share",
                    color      = Color.White.copy(alpha = 0.5f),
                    fontSize   = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            // ── Login link ───────────────────────────────────────────────────────
            val onLoginClick = remember(onLogin) { { onLogin() } }
            // onLoginClick is keyed on onLogin, so a new callback from the caller replaces the
            // cached lambda. As with the row above, the padding sits inside the clickable area.
            Text(
                "I already have an account",
                modifier   = Modifier
                    .clickable(role = Role.Button, onClick = onLoginClick)
                    .padding(vertical = 12.dp)
                    .semantics { role = Role.Button },
                color      = TextSecondaryColor,
                fontSize   = 14.sp,
                fontWeight = FontWeight.Medium
            )

            // This is the lower half of the equal weight split described at the first spacer.
            Spacer(Modifier.weight(1f))

            // This height is taken before the weights are shared out, which leaves the content 14
            // dp above true centre.
            Spacer(Modifier.height(28.dp))
        }
    }
}
