/*
 * Renders the account-name editor from Compose state that the caller owns: the name, error and
 * busy holders are read again on every recomposition. The non-zero variant sends each edit through
 * a remembered callback built on the name and error states. The line below the field switches
 * between the current error text and a fixed hint.
 */
package app.family

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.profile.ProfileLabels
import app.receiver.StateCallback
import app.theme.AppColors

/**
 * Variant 0 shows an always-disabled button; any other variant shows the account name field
 * with either its error message or a hint below it.
 */
@Composable
fun AccountNameContent(
    nameState: MutableState<String>,
    errorState: MutableState<String?>,
    busyState: MutableState<Boolean>,
    variant: Int,
) {
    if (variant == 0) {
        Button(
            onClick = remember {
                // remember has no keys here, so the action is built once for this composition slot
                // and keeps the state holders that were passed on the first composition.
                AccountNameAction(nameState, errorState, busyState, 1)
            },
            enabled = false,
            content = ChatMessageCallback.accountButtonContent,
        )
        return
    }

    Column {
        OutlinedTextField(
            value = nameState.value,
            onValueChange = remember { StateCallback(nameState, errorState, 6) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !DebugUi.getFlag(busyState),
            label = ProfileLabels.nameFieldLabel,
            isError = errorState.value != null,
            singleLine = true,
        )
        Spacer(Modifier.height(8.dp))
        // This branch and the field's isError test the same errorState, so the error outline and
        // the message appear and clear together. The !! below depends on this null check.
        if (errorState.value != null) {
            Text(
                text = errorState.value!!,
                color = J0.t_2.d,
                fontSize = 13.sp,
            )
        } else {
            Text(
                text = "Change name of your account",
                color = AppColors.hintText,
                fontSize = 13.sp,
            )
        }
    }
}
