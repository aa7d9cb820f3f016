package app.telecom

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.incoming.IncomingNotificationController
import com.prilevel.android.features.incoming.IncomingCallActivity
import com.prilevel.android.features.incoming.IncomingCallService
import common.CallScreen

/**
 * Compose content for the incoming-call screen. It captures the caller, the room and the activity
 * that receives the accept and decline actions. callKey is the room/notification key the call rang
 * under.
 */
class IncomingCallContent(
    val callerName: String,
    val roomCode: String,
    val callKey: String,
    val activity: IncomingCallActivity,
) {
    @Composable
    operator fun invoke() {
        // Rebuild the accept action only when an input changed or nothing is stored yet.
        // Otherwise the remembered instance is reused, so CallScreen gets the same callback
        // object.
        val onAccept = remember(callKey, activity, callerName, roomCode) {
            {
                // The notification keyed by callKey is cancelled first, and callKey is passed on as the
                // third launchCall argument; finish runs last so the service start and call launch use
                // a live activity.
                IncomingNotificationController.cancel(callKey)
                // Started without a room code, the service stops the ringing.
                activity.startService(IncomingCallService.createIntent(activity))
                activity.launchCall(callerName, roomCode, callKey)
                activity.finish()
            }
        }

        // Decline depends only on callKey and activity. A new caller name or room code keeps the
        // old decline action.
        val onDecline = remember(callKey, activity) {
            {
                // The notification is cancelled before the decline broadcast, so it is gone even
                // if the activity finishes first.
                IncomingNotificationController.cancel(callKey)
                // This is the action CallController.rejectedBySystem also sends, so a decline here
                // and a system reject end the room alike.
                val decline = Intent("com.prilevel.DECLINE_HELP").apply {
                    // setPackage keeps the decline broadcast inside this app.
                    setPackage(activity.packageName)
                    // The extra named roomCode carries callKey, not roomCode.
                    putExtra("roomCode", callKey)
                }
                activity.sendBroadcast(decline)
                activity.startService(IncomingCallService.createIntent(activity))
                activity.finish()
            }
        }

        CallScreen(callerName, roomCode, onAccept, onDecline)
    }
}
