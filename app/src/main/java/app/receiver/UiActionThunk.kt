/*
 * Runs one UI action, picked by kind, over four untyped slots whose meaning changes per branch.
 * The two secondary constructors fix kinds 4 and 8 and place typed arguments into those slots.
 * Kinds 0, 1, 2 and 7 only launch coroutines in the scope held in state. Kind 4 starts a purchase,
 * kinds 5 and 6 reset help-session state, and kind 8 toggles whether the screen is hidden from the
 * peer.
 */
package app.receiver

import android.content.Context
import android.view.View
import androidx.compose.runtime.MutableState
import billing.sync.SubscriptionManager
import app.call.AudioFrameTap
import app.family.ApproveFamilyRequest
import app.family.PendingInvite
import app.family.RespondToInvite
import app.session.ScreenshotSaver
import app.family.ui.ActiveHelpSession
import app.family.ui.CancelRequestTask
import app.family.ui.ClearSessionTask
import app.session.SessionStage
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UiActionThunk(
    val state: Any?,
    val view: Any?,
    val context: Any?,
    val flow: Any?,
    val kind: Int
) : () -> Unit {
    /**
     * For kind 4, state holds the product, view the enabled flag, context the Context and flow the
     * tier.
     */
    constructor(context: Context, productDetails: ProductDetails, shieldEnabled: MutableState<Boolean>, shieldTier: MutableState<String>) : this(productDetails, shieldEnabled, context, shieldTier, 4)
    /**
     * For kind 8, state holds the peer name, view the label view, context the hidden flag and flow
     * the session state.
     */
    constructor(view: View, peerName: String, screenHidden: MutableState<Boolean>, session: MutableState<AudioFrameTap?>) : this(peerName, view, screenHidden, session, 8)

    override fun invoke() {
        // There is no kind 3 branch, so 3, like any unlisted kind, runs the else branch. That
        // branch flips the hidden flag and sets the video track's enabled state to the old flag
        // value, so hiding turns the track off. The announcement also uses the old value. For
        // example, with wasHidden false the track is disabled and "Screen hidden from " plus the
        // peer name is announced.
        when (kind) {
            0 -> { @Suppress("UNCHECKED_CAST") val ctx = view as View; @Suppress("UNCHECKED_CAST") val cfg = context as Context; @Suppress("UNCHECKED_CAST") val prefs = flow as n0.x2_2; (state as CoroutineScope).launch(block = ScreenshotSnackbar(ctx, cfg, prefs, null)) }
            1 -> { val viewModel = view as MutableState<*>; val member = context as MutableState<*>; val showContent = flow as MutableState<*>; (state as CoroutineScope).launch(block = ApproveFamilyRequest(viewModel, member, showContent, null)) }
            2 -> { val invite = view as PendingInvite; val member = context as MutableState<*>; val showContent = flow as MutableState<*>; (state as CoroutineScope).launch(block = RespondToInvite(invite, member, showContent, null)) }
            4 -> {
                val productDetails = state as ProductDetails
                @Suppress("UNCHECKED_CAST")
                val shieldEnabled = (view as MutableState<Boolean>).value
                @Suppress("UNCHECKED_CAST")
                val shieldTier = if (shieldEnabled) (flow as MutableState<String>).value else null
                // The store's purchase flow, with the phone number as the gift's beneficiary.
                SubscriptionManager.purchase(context as Context, productDetails, shieldTier)
            }
            5 -> {
                // The cancel task starts only for a non-empty string, and the string is cleared
                // either way, so a repeat call launches nothing. The session is then cleared and
                // the stage returns to PICKER.
                @Suppress("UNCHECKED_CAST") val s = view as MutableState<String>; if (s.value.isNotEmpty()) (state as CoroutineScope).launch(block = CancelRequestTask(s, null)); s.value = ""
                @Suppress("UNCHECKED_CAST") val session = context as MutableState<ActiveHelpSession?>; session.value = null
                @Suppress("UNCHECKED_CAST") val stage = flow as MutableState<SessionStage>; stage.value = SessionStage.PICKER
            }
            6 -> {
                @Suppress("UNCHECKED_CAST") val session = context as ActiveHelpSession; @Suppress("UNCHECKED_CAST") val activeHelpSession = flow as MutableState<ActiveHelpSession?>
                (state as CoroutineScope).launch(block = ClearSessionTask(session, null))
                activeHelpSession.value = null
                @Suppress("UNCHECKED_CAST") val onEndSession = view as () -> Unit; onEndSession()
            }
            // Uses the same slot layout as kind 0 but launches ScreenshotSaver instead of
            // ScreenshotSnackbar.
            7 -> { @Suppress("UNCHECKED_CAST") val ctx = view as View; val cfg = context as Context; @Suppress("UNCHECKED_CAST") val prefs = flow as n0.x2_2; (state as CoroutineScope).launch(block = ScreenshotSaver(ctx, cfg, prefs, null)) }
            else -> { @Suppress("UNCHECKED_CAST") val hidden = context as MutableState<Boolean>; @Suppress("UNCHECKED_CAST") val frameTap = flow as MutableState<AudioFrameTap?>; val wasHidden = hidden.value; hidden.value = !wasHidden; frameTap.value?.videoTrack?.let { it.setEnabled(wasHidden) }; val labelView = view as View; labelView.announceForAccessibility(if (!wasHidden) "Screen hidden from " + (state as String) else "Now sharing your screen with " + (state as String)) }
        }
    }
}
