package app.ui

import app.incoming.IncomingNotificationController
import com.prilevel.android.features.incoming.IncomingCallService

/** An incoming help request or offer to answer; kind is "help-request" or "help-offer". */
data class HelpRequest(
    val roomCode: String,
    val kind: String,
    val callerName: String,
    val trustLevel: String,
)

/** An accepted help request: the helper's live session in this room, with the senior's name. */
data class AcceptResult(
    val roomCode: String,
    val seniorName: String,
    val trustLevel: String,
)

/** The ringing alert of an incoming help call. */
object HelpAlerts {
    /** Stops the ringing: the service started without a room code ends it. */
    fun dismiss() {
        val context = IncomingNotificationController.appContext
        // No room code extra is added; started without one, the service stops the ringing.
        context.startService(IncomingCallService.createIntent(context))
    }
}
