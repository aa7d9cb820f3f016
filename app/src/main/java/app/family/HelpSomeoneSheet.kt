/*
 * Renders the body of a sheet listing the people the user can help, read from seniorsState on each
 * recomposition. An empty list shows an explanatory message and a Close button that hides the
 * sheet and then calls onEmptyAction. Otherwise each entry becomes a tappable row that passes the
 * entry to onSeniorSelected and then hides the sheet. The caller owns sheetVisible and busy: this
 * code only clears sheetVisible, and it reads busy to turn row taps off.
 */
package app.family

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.settings.SettingsInfoRow
import app.theme.AppColors
import java.util.Locale

/** Content of the "Help Someone" bottom sheet. */
@Composable
fun ColumnScope.HelpSomeoneSheet(
    onEmptyAction: () -> Unit,
    seniorsState: MutableState<List<FamilySenior>>,
    sheetVisible: MutableState<Boolean>,
    onSeniorSelected: (FamilySenior) -> Unit,
    busy: MutableState<Boolean>,
) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp)) {
        Text(text = "Help Someone", color = AppColors.textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)

        Spacer(Modifier.height(8.dp))
        // Reading the state value here makes the content recompose whenever the list is replaced.
        val members = seniorsState.value
        if (members.isEmpty()) {
            Spacer(Modifier.height(16.dp))
            Text(text = "Nobody to help yet", color = AppColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(8.dp))
            Text(text = "Once someone adds you as their helper, they'll appear here.", color = AppColors.textSecondary, fontSize = 14.sp)
            Spacer(Modifier.height(20.dp))
            // The sheet is hidden before onEmptyAction runs, so that callback already sees
            // sheetVisible as false.
            Button(
                onClick = {
                    sheetVisible.value = false
                    onEmptyAction()
                },
                modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF6366F1)),
            ) {
                Text("Close")
            }
            Spacer(Modifier.height(24.dp))
        } else {
            Text(text = "Tap someone to offer them help.", color = AppColors.textSecondary, fontSize = 13.sp)

            Spacer(Modifier.height(12.dp))
            // Rows are emitted in list order with no key, so they are matched to entries by
            // position.
            members.forEach { senior ->
                val name = senior.name
                // Clipping before clickable keeps the ripple inside the rounded corners. Padding
                // after clickable keeps the padded area tappable. Because busy.value is read
                // during composition, setting busy recomposes the rows, and taps made while it is
                // true are ignored.
                Row(
                    modifier = Modifier.fillMaxWidth().heightIn(min = 56.dp).clip(RoundedCornerShape(12.dp))
                        .clickable(enabled = !busy.value) {
                            // The callback runs before the sheet is hidden, so it receives the
                            // tapped entry while the sheet is still visible.
                            onSeniorSelected(senior)
                            sheetVisible.value = false
                        }
                        .padding(horizontal = 8.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Only the exact trustLevel "family" gets the green heart. Any other value,
                    // including an unknown one, gets the orange person icon.
                    Icon(
                        imageVector = if (senior.trustLevel == "family") Icons.Filled.Favorite else Icons.Filled.Person,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = Color(if (senior.trustLevel == "family") 0xFF34C759 else 0xFFFF9500),
                    )
                    Spacer(Modifier.width(12.dp))
                    // weight(1f) gives the text column the leftover width, which pushes the call
                    // icon to the row's end.
                    Column(Modifier.weight(1f)) {
                        Text(text = name, color = AppColors.textPrimary, fontSize = 16.sp)
                        // Role label with its first letter capitalized.
                        val label = senior.relationship.replaceFirstChar { it.uppercase(Locale.ROOT) }
                        // Using Locale.ROOT keeps capitalization independent of the device locale,
                        // so "family" becomes "Family". An empty relationship yields an empty
                        // label.
                        Text(text = label, color = AppColors.textSecondary, fontSize = 12.sp)
                    }
                    // This icon has no click handler of its own, so a tap on it acts as a tap on
                    // the whole row. It carries a content description, while the leading icon does
                    // not.
                    Icon(
                        imageVector = Icons.Filled.Call,
                        contentDescription = "Call $name",
                        modifier = Modifier.size(22.dp),
                        tint = Color(0xFF22C55E),
                    )
                }
            }
            Spacer(Modifier.height(16.dp))
        }
    }
}
