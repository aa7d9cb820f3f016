/*
 * Supplies ready-made content lambdas for Material 3 buttons, each typed as a composable with a
 * RowScope receiver so it can be passed straight as the trailing content of Button, OutlinedButton
 * or TextButton. The icon variants share one pattern: an 18 dp PersonAdd icon, an 8 dp spacer,
 * then the label, all laid out left to right by the button's own row. Their icons pass a null
 * content description, so accessibility services read only the label. The text-only variants
 * differ in size, weight and color, and two labels appear twice in differently styled pairs.
 */
package app.family

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.TextSecondary

/**
 * Holds only immutable vals and no shared state, so each lambda is built once, can be reused by
 * any number of buttons, and needs no call order. A style change here affects every button that
 * uses that lambda.
 */
object ButtonContent {
    /** `Button` content: icon and "Help Someone New". */
    val helpSomeoneNewButton: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.PersonAdd, null, Modifier.size(18.dp))
        Spacer(modifier = Modifier.width(8.dp))
        Text("Help Someone New", color = Color.White)
    }

    /** `OutlinedButton` content: "Cancel". */
    val cancelOutlinedButton: @Composable RowScope.() -> Unit = {
        Text("Cancel", fontSize = 16.sp, fontWeight = FontWeight.Medium)
    }

    /** `TextButton` content: small "Decline" in the secondary text color. */
    val declineButton: @Composable RowScope.() -> Unit = {
        Text(text = "Decline", fontSize = 12.sp, color = TextSecondary)
    }

    /** `TextButton` content: "Remove". */
    val removeButton: @Composable RowScope.() -> Unit = {
        Text(text = "Remove", color = Color.Red)
    }

    /** `TextButton` content: "Cancel" with the default content color. */
    val cancelTextButton: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }

    /** `Button` content: "Accept". */
    val acceptButton: @Composable RowScope.() -> Unit = {
        Text(text = "Accept", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }

    /** `TextButton` content: small "Decline". */
    val declineErrorButton: @Composable RowScope.() -> Unit = {
        Text(text = "Decline", fontSize = 12.sp, color = Color.Red)
    }

    /** `TextButton` content: icon and "Invite a Helper". */
    val inviteHelperButton: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.PersonAdd, null, Modifier.size(18.dp), tint = Color(0xFFC4B5FF))
        Spacer(modifier = Modifier.width(8.dp))
        Text("Invite a Helper", color = Color(0xFFC4B5FF), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }

    /** `TextButton` content: icon and "Help Someone New". */
    val helpSomeoneNewTextButton: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.PersonAdd, null, Modifier.size(18.dp), tint = Color(0xFFC4B5FF))
        Spacer(modifier = Modifier.width(8.dp))
        Text("Help Someone New", color = Color(0xFFC4B5FF), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}
