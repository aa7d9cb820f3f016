/*
 * Renders one small piece of Compose UI from a shared MutableState, with caseId choosing the
 * piece. Cases 0 and 1 read the state as a Boolean to swap icons and labels, and cases 3, 7 and 13
 * show it as a String. Case 5 reads it as a PhoneNumberState. The remaining cases wrap the state
 * in a remembered action object, built with a case-specific number, and use it as the click
 * handler of a TextButton or Surface. This code never writes the state directly. The casts are
 * unchecked, so a state holding the wrong value type for a case throws when that case composes.
 */
package app.receiver

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.ComposeContent
import app.auth.PhoneNumberState
import app.auth.SignInLambdas
import app.auth.ScreenLambdas
import app.auth.StateAction
import app.contacts.ContactLambdas
import app.family.FamilyLambdas
import app.session.SemanticsBlock
import app.session.SeniorDialogLambdas
import app.settings.ClearStateAction
import app.settings.TextStyleTokens

/**
 * Composable content blocks that all read one state; [caseId] selects which block is shown.
 */
class StateContent(
    private val state: MutableState<*>,
    private val caseId: Int
) : ComposeContent {

    /**
     * Each branch emits a single top-level element, and reading state.value here subscribes this
     * composition to recompose when the value changes.
     */
    @Composable
    override operator fun invoke() {
        // Any caseId outside 0 to 20, including negative values, falls to the else branch and
        // shows the OTHER_DISMISS_LABEL button.
        // (Case 19, the settings screen's Delete Account row, is DeleteAccountRow in app/settings.)
        // (Cases 9 to 12, the invite's sent and error dialogs, are in app/contacts/InviteHelperDialog.kt.)
        when (caseId) {
            0 -> {

                // The three reads see the same value within one composition. True picks the unmute
                // icon, the "Unmute" label and the primary tint, and false picks mute, "Mute" and
                // onSurface.
                Icon(
                    imageVector = if (state.value as Boolean) ReceiverIcons.unmute() else ReceiverIcons.mute(),
                    contentDescription = if (state.value as Boolean) "Unmute" else "Mute",
                    modifier = Modifier.size(20.dp),
                    tint = if (state.value as Boolean) ColorUtils.primary else Colors.onSurface
                )
            }

            1 -> {

                // No size or tint is given, so the Icon keeps its own defaults, unlike case 0.
                Icon(
                    imageVector = if (state.value as Boolean) ChatIcons.close() else QuickReplyIcons.quickReply(),
                    contentDescription = if (state.value as Boolean) "Close chat" else "Quick reply"
                )
            }

            2 -> {

                // remember has no keys, so the action is built once at this call site and keeps
                // the state it captured across later recompositions.
                val onClick = remember { ReceiverStateAction(state, 27) }
                TextButton(onClick = onClick, content = SignInLambdas.ERROR_TEXT_LAMBDA)
            }

            3 -> {
                // A null value or a non-String value fails this cast.
                Text(state.value as String)
            }

            4 -> {

                val onClick = remember { ReceiverStateAction(state, 28) }
                TextButton(onClick = onClick, content = SignInLambdas.LABEL_LAMBDA)
            }

            5 -> {
                // A digitCount of 7 shows "Phone number — 7 digits", drawn in the content colour
                // at 30% alpha.
                Text(
                    text = "Phone number — " + (state.value as PhoneNumberState).digitCount + " digits",
                    color = ColorUtils.content.copy(alpha = 0.3f)
                )
            }

            6 -> {

                // Cases 6 and 8 use the same StateAction class and differ only in the number
                // passed (3 or 4) and the button label.
                val onClick = remember { StateAction(state, 3) }
                TextButton(onClick = onClick, content = ScreenLambdas.SCREEN_ERROR_LAMBDA)
            }

            7 -> {
                Text(state.value as String)
            }

            8 -> {

                val onClick = remember { StateAction(state, 4) }
                TextButton(onClick = onClick, content = ScreenLambdas.SCREEN_SIGNED_IN_LAMBDA)
            }

            13 -> {
                Text(state.value as String)
            }

            14 -> {

                // Cases 14, 15 and 16 give StateAction the numbers 27, 28 and 29, and each case
                // keeps its own remembered instance.
                val onClick = remember { StateAction(state, 27) }
                TextButton(onClick = onClick, content = SeniorDialogLambdas.CONFIRM_LABEL)
            }

            15 -> {

                val onClick = remember { StateAction(state, 28) }
                TextButton(onClick = onClick, content = SeniorDialogLambdas.DISMISS_LABEL)
            }

            16 -> {

                val onClick = remember { StateAction(state, 29) }
                val sizeModifier = Modifier.size(52.dp)
                // The semantics block is remembered so the same properties object is reused on
                // recomposition, and mergeDescendants = false keeps the children's semantics as
                // separate nodes.
                val semanticsBlock = remember { SemanticsBlock(3) }
                // A clickable 52 dp square with 14 dp rounded corners, filled with the content
                // colour at 10% alpha.
                Surface(
                    onClick = onClick,
                    modifier = sizeModifier.semantics(mergeDescendants = false, properties = semanticsBlock),
                    shape = RoundedCornerShape(14.dp),
                    color = ColorUtils.content.copy(alpha = 0.1f),
                    content = SeniorDialogLambdas.CARD_CONTENT
                )
            }

            17 -> {

                // Cases 17, 18 and 20 and the fallback all use ClearStateAction, with the numbers
                // 5, 7, 9 and 10 respectively.
                val onClick = remember { ClearStateAction(state, 5) }
                TextButton(onClick = onClick, content = TextStyleTokens.CONFIRM_LABEL)
            }

            18 -> {

                val onClick = remember { ClearStateAction(state, 7) }
                TextButton(onClick = onClick, content = TextStyleTokens.DISMISS_LABEL)
            }

            20 -> {

                val onClick = remember { ClearStateAction(state, 9) }
                TextButton(onClick = onClick, content = TextStyleTokens.OTHER_CONFIRM_LABEL)
            }

            else -> {

                val onClick = remember { ClearStateAction(state, 10) }
                TextButton(onClick = onClick, content = TextStyleTokens.OTHER_DISMISS_LABEL)
            }
        }
    }
}
