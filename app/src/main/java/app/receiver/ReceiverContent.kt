/*
 * Supplies three composable bodies from one function object, chosen by kind: 0 shows a video track
 * with an overlay, 1 builds a quick-message panel, and any other value builds a full-width toggle
 * surface. The constructor values owner, holder and stateHolder are untyped and are cast
 * differently in each branch, so the caller must pass the types that the chosen kind expects or
 * the casts throw ClassCastException. Each branch runs its body only when the composer needs it,
 * otherwise it skips to the group end, and every branch returns Unit.
 */
package app.receiver

import app.auth.ValueSetter
import app.call.VoiceCallClient
import app.control.ToggleOption
import app.drawing.AnnotationStroke
import app.helper.ActionLambda
import app.helper.WhiteLabel
import app.helper.MessageStore
import app.helper.QuickMessageSingletons
import app.history.MessageHistory
import app.overlay.VideoOverlay
import app.session.SyncValueAction
import app.session.ToggleButtonContent
import chat.Messages
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.cache
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.webrtc.VideoTrack

/**
 * The meaning of owner, holder and stateHolder is set only by kind; the runtime types of these
 * values play no part in choosing a branch.
 */
class ReceiverContent(
    private val owner: Any,
    private val holder: Any,
    private val stateHolder: Any,
    private val kind: Int,
) : (Any?, Any?) -> Any {
    override fun invoke(
        composerArg: Any?,
        changedArg: Any?,
    ): Any {
        // Only 0 and 1 are matched exactly, so negative numbers and every value above 1 fall into
        // the toggle branch.
        when (kind) {
            0 -> {
                val composer: Composer = composerArg as Composer
                val changed: Int = changedArg as Int
                // The body is skipped only when the low two bits of changed equal 2 and the
                // composer is skipping; for example changed = 6 gives 6 and 3 = 2, so a skipping
                // composer jumps to the group end, while changed = 0 always runs the body.
                if ((changed and 0x3) != 0x2 || !composer.skipping) {
                    // holder must already hold a VideoTrack, because the track!! below throws
                    // NullPointerException while the state is null.
                    val track: VideoTrack? = (this.holder as MutableState<*>).value as VideoTrack?
                    ShowVideoTrack(
                        track = track!!,
                        composer = composer,
                        changed = 0x0,
                    )
                    // Reading stateHolder's offset, which may be null, and passing owner's live
                    // stroke list means a change to either state recomposes this group.
                    VideoOverlay(
                        (this.stateHolder as MutableState<*>).value as Offset?,
                        this.owner as SnapshotStateList<AnnotationStroke>,
                        null,
                        composer,
                        0x30,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val composer: Composer = composerArg as Composer
                val changed: Int = changedArg as Int
                if ((changed and 0x3) != 0x2 || !composer.skipping) {
                    // In this branch owner is the message store, holder is the close callback and
                    // stateHolder is the send callback that takes the message text.
                    val messageStore = this.owner as MessageStore
                    val onClose = this.holder as () -> Unit
                    val onSend = this.stateHolder as (String) -> Unit
                    Column(modifier = Modifier.padding(16.dp)) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text = "Quick messages",
                                modifier = Modifier.weight(1f),
                                color = Color.White,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                            )
                            IconButton(
                                onClick = onClose,
                                content = QuickMessageSingletons.closeIcon,
                            )
                        }
                        Spacer(modifier = Modifier.height(8.dp))
                        // The history's height is bounded between 80 and 200 dp, so its space on
                        // the panel stays the same however many messages it holds.
                        MessageHistory(
                            messageStore,
                            Modifier.fillMaxWidth().heightIn(min = 80.dp, max = 200.dp),
                            composer,
                            0x30,
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                        // Two quick messages per row
                        val grid = Messages.quickMessages.chunked(2)
                        // chunked(2) turns five messages into rows of 2, 2 and 1, and an empty
                        // list yields no rows and no buttons.
                        for (row in grid) {
                            Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                                for (message in row) {
                                    // The click action is rebuilt only when onSend or this message
                                    // changes; otherwise the cached instance is reused across
                                    // recompositions, so the Button's onClick stays the same
                                    // object.
                                    val action = composer.cache(composer.changed(onSend) or composer.changed(message)) {
                                        ActionLambda(
                                            click = onSend,
                                            message = message,
                                        )
                                    }
                                    Button(
                                        onClick = action,
                                        modifier = Modifier.weight(1f).padding(horizontal = 4.dp),
                                        shape = RoundedCornerShape(12.dp),
                                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF4F46E5)),
                                        content = composableLambda(composer, 598115175, true, WhiteLabel(message))
                                            as @Composable RowScope.() -> Unit,
                                    )
                                }
                                // A row with a single message gets a spacer of equal weight in the
                                // empty slot, so the lone button keeps half the row's width
                                // instead of stretching across it.
                                if (row.size == 0x1) {
                                    Spacer(modifier = Modifier.weight(1f))
                                }
                            }
                        }
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val composer: Composer = composerArg as Composer
                val changed: Int = changedArg as Int
                if ((changed and 0x3) != 0x2 || !composer.skipping) {
                    // Here owner is the call client, holder is the Boolean state and stateHolder
                    // is the toggle option passed to the content.
                    val client = this.owner as VoiceCallClient
                    val state = this.holder as MutableState<Boolean>
                    // This action is keyed only on the client instance, so it is rebuilt only when
                    // a different client is passed in.
                    val onClick = composer.cache(composer.changedInstance(client)) {
                        SyncValueAction(
                            client = client,
                            state = state,
                            index = 1,
                        )
                    }
                    // The key false never reports a change, so this semantics block is created on
                    // first composition and reused afterwards.
                    val semanticsBlock = composer.cache(false) {
                        ValueSetter(
                            state = state,
                            index = 0xF,
                        )
                    }
                    // The whole surface is clickable and runs the cached action, and its height
                    // never drops below 48 dp.
                    Surface(
                        onClick = onClick,
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 48.dp)
                            .semantics(mergeDescendants = false, properties = semanticsBlock),
                        shape = RoundedCornerShape(14.dp),
                        color = Color.White.copy(alpha = 0.1f),
                        content = composableLambda(
                            composer,
                            1104708050,
                            true,
                            ToggleButtonContent(this.stateHolder as ToggleOption, state, 0),
                        ) as @Composable () -> Unit,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
