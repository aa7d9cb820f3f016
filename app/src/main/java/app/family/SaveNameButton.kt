/*
 * Draws the save button for a name-edit dialog and decides whether it is enabled from shared
 * Compose state. The trimmed name is compared against originalNameState as stored, so adding
 * spaces alone never enables saving. The click handler is a remembered object that holds the scope
 * and the states, and it is rebuilt only when scope changes.
 */
package app.family

import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.receiver.CallControlThunk
import kotlinx.coroutines.CoroutineScope

/**
 * Variant 0 shows an always-disabled button; any other variant enables the button only when
 * not busy and the trimmed name is non-empty and differs from the original name.
 */
@Composable
fun SaveNameButton(
    scope: CoroutineScope,
    busyState: MutableState<Boolean>,
    nameState: MutableState<String>,
    originalNameState: MutableState<String>,
    selectionState: MutableState<CoroutineScopeHolder?>,
    dismissState: MutableState<Boolean>,
    variant: Int,
) {
    if (variant == 0) {
        Button(
            onClick = remember(scope) {
                DialogAction(
                    scope,
                    busyState,
                    nameState,
                    originalNameState,
                    selectionState,
                    dismissState,
                )
            },
            enabled = false,
            content = ChatMessageCallback.offerButtonContent,
        )
        return
    }

    // For example, with the original "Ann", typing " Ann " trims to "Ann" and keeps the button
    // disabled, while "Anna" enables it unless the busy flag is set.
    val enabled =
        !DebugUi.getFlag(busyState) &&
            nameState.value.trim().isNotEmpty() &&
            nameState.value.trim() != originalNameState.value
    Button(
        onClick = remember(scope) {
            CallControlThunk(
                scope,
                busyState,
                selectionState,
                nameState,
                dismissState,
                3,
            )
        },
        enabled = enabled,
        content = SessionMembersContent(busyState, 1),
    )
}
