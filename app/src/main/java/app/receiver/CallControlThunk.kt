/*
 * Runs one call-screen action, picked by kind, over five untyped slots that each branch casts to
 * the types it needs. Kinds 0 and 2 toggle screen capture and differ only in the coroutine they
 * launch after stopping. Kind 1 tears the call down. Kind 3 launches a display-name update, and
 * any other kind launches account deletion.
 */
package app.receiver

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import app.api.AuthManager
import app.call.PeerConnectionWrapper
import app.helper.DrawingPermissionEvent
import app.helper.StopCallEvent
import app.settings.DeleteAccountAction
import app.settings.UpdateDisplayName
import app.signaling.SignalingClient
import app.util.DrawingState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CallControlThunk(
    val owner: Any?,
    val scope: Any?,
    val launcher: Any?,
    val flag: Any?,
    val value: Any?,
    val kind: Int
) : () -> Unit {

    /**
     * This typed entry point takes scope first, but each argument lands in the field of the same
     * name. Only the parameter order differs.
     */
    constructor(scope: CoroutineScope, flag: MutableState<*>, owner: Any?, launcher: MutableState<*>, value: MutableState<*>, kind: Int) : this(owner, scope, launcher, flag, value, kind)

    override fun invoke() {
        // Kinds 0 to 3 are explicit, and any other kind runs the delete-account branch. That
        // branch reads the session id with an `as String` cast, which throws if the value is null
        // or not a String.
        when (kind) {
            // When sharing, capture is stopped first so its returned state can be handed to
            // ScreenCaptureEvent, and the flag is cleared before the launch. When not sharing,
            // only the system capture intent is launched and the flag is left as it was, since
            // nothing here sets it true.
            0 -> { @Suppress("UNCHECKED_CAST") val sharing = (flag as MutableState<Boolean>).value; val drawingState = owner as DrawingState; if (sharing) { val savedDrawingState = drawingState.stopCapture(); flag.value = false; @Suppress("UNCHECKED_CAST") val prefs = value as n0.x2_2; (scope as CoroutineScope).launch(block = ScreenCaptureEvent(prefs, savedDrawingState, null)) } else { val intent = drawingState.projectionManager.createScreenCaptureIntent(); @Suppress("UNCHECKED_CAST") val captureLauncher = launcher as ActivityResultLauncher<Intent>; captureLauncher.launch(intent) } }
            // StopCallEvent is launched before the peer connection closes and signaling
            // disconnects, and the callback runs last. Because launch does not wait, the event
            // coroutine may still be running after the close.
            1 -> { val callId = value as String; val stopCallEvent = StopCallEvent(callId, null); (owner as CoroutineScope).launch(block = stopCallEvent); val peerConnection = scope as PeerConnectionWrapper; peerConnection.close(); val s = launcher as SignalingClient; s.disconnect(); @Suppress("UNCHECKED_CAST") val function = flag as () -> Unit; function() }
            // This is the same toggle as kind 0, except that the stop path launches
            // DrawingPermissionEvent with the saved drawing state.
            2 -> { @Suppress("UNCHECKED_CAST") val b2 = (flag as MutableState<Boolean>).value; val drawingState = owner as DrawingState; if (b2) { val savedDrawingState = drawingState.stopCapture(); flag.value = false; @Suppress("UNCHECKED_CAST") val prefs = value as n0.x2_2; val drawingPermissionEvent = DrawingPermissionEvent(prefs, savedDrawingState, null); (scope as CoroutineScope).launch(block = drawingPermissionEvent) } else { val intent = drawingState.projectionManager.createScreenCaptureIntent(); @Suppress("UNCHECKED_CAST") val captureLauncher = launcher as ActivityResultLauncher<Intent>; captureLauncher.launch(intent) } }
            // The dialog flag is set true and the loading text is cleared before UpdateDisplayName
            // starts, and that task receives both states so it can change them afterwards.
            3 -> { @Suppress("UNCHECKED_CAST") val showDetailsDialog1 = flag as MutableState<Boolean>; showDetailsDialog1.value = true; @Suppress("UNCHECKED_CAST") val loading = owner as MutableState<String?>; loading.value = null; val familyMembers = value as MutableState<*>; val activeMember = launcher as MutableState<*>; val updateDisplayName = UpdateDisplayName(activeMember, familyMembers, loading, showDetailsDialog1, null); (scope as CoroutineScope).launch(block = updateDisplayName) }
            else -> { val sessionId = AuthManager.sessionId.value as String; @Suppress("UNCHECKED_CAST") val showDetailsDialog2 = flag as MutableState<Boolean>; showDetailsDialog2.value = true; val activeMember2 = launcher as MutableState<*>; val familyMembers2 = value as MutableState<*>; @Suppress("UNCHECKED_CAST") val logoutCallback = owner as () -> Unit; val deleteAccountAction = DeleteAccountAction(sessionId, logoutCallback, activeMember2, showDetailsDialog2, familyMembers2, null); (scope as CoroutineScope).launch(block = deleteAccountAction) }
        }
    }
}
