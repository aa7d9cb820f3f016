/*
 * Provides two parameterless composable lambdas: a settings icon and a free-plan card row. Neither
 * holds state or takes input, so all text and colors are fixed here. The caller decides placement,
 * outer sizing and any click handling.
 */
package app.family

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.TextPrimary
import app.theme.TextSecondary

object IconAndPlanContent {
    /** Settings icon. */
    val settingsIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Settings, "Settings", tint = TextSecondary)
    }

    /** Plan card: Star icon, "Free plan" text and "Upgrade" link. */
    val planCard: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The null content description marks the star as decorative, so the texts alone
            // describe the card.
            Icon(
                Icons.Filled.Star,
                null,
                modifier = Modifier.size(20.dp),
                tint = Color(0xFFFFD60A)
            )
            Spacer(modifier = Modifier.width(10.dp))
            // Weight 1f, available only inside the Row, gives this column all the width left after
            // the star, the spacer and the Upgrade text, which pushes Upgrade to the trailing
            // edge.
            Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                Text("Free plan — 15 min/day",
                    color = TextPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium)
                Text("Upgrade for unlimited remote help",
                    fontSize = 12.sp,
                    color = TextSecondary)
            }
            // The Row measures this unweighted text before the weighted column, so it keeps its
            // natural width even on narrow screens.
            Text("Upgrade",
                fontSize = 12.sp,
                color = Color(0xFFC4B5FF),
                fontWeight = FontWeight.SemiBold)
        }
    }
}
