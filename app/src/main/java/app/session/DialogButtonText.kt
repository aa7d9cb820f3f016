/*
 * Holds fixed label lambdas for dialog text buttons. Each lambda emits one Text in a RowScope, so
 * it can be passed directly as a button's content slot.
 */
package app.session

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.theme.AppColors

// Labels for the TextButtons of the session dialogs.
object DialogButtonText {
    /**
     * This is the only label with an explicit theme colour, size and weight.
     */
    val Done: @Composable RowScope.() -> Unit = {
        Text("Done", color = AppColors.Action, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }

    val Ok: @Composable RowScope.() -> Unit = {
        Text("OK")
    }

    /**
     * EndSession and ConfirmEndSession render identical light gray text.
     */
    val EndSession: @Composable RowScope.() -> Unit = {
        Text("End Session", color = Color.LightGray)
    }

    val Continue: @Composable RowScope.() -> Unit = {
        Text("Continue")
    }

    /**
     * Acknowledge shows the same "OK" text as Ok.
     */
    val Acknowledge: @Composable RowScope.() -> Unit = {
        Text("OK")
    }

    val ContinueSession: @Composable RowScope.() -> Unit = {
        Text("Continue Session")
    }

    val ConfirmEndSession: @Composable RowScope.() -> Unit = {
        Text("End Session", color = Color.LightGray)
    }
}
