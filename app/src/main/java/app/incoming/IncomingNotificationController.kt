package app.incoming

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.prilevel.android.R
import com.prilevel.android.features.incoming.IncomingCallActivity

/**
 * The notification of a ringing help call, one per room (the room code is its tag). Its
 * full-screen intent opens IncomingCallActivity; IncomingCallService plays the ringtone, so the
 * channel is silent.
 */
object IncomingNotificationController {
    private const val CHANNEL_ID = "incoming_help_calls"
    /**
     * Every call shares one id, and the room-code tag keeps calls apart. Showing the same room
     * again replaces its notification, and cancel needs that same tag.
     */
    private const val NOTIFICATION_ID = 1

    /**
     * This must be set before show or cancel, or the access throws.
     */
    lateinit var appContext: Context

    fun show(roomCode: String, callerName: String, type: String) {
        val manager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating the channel on every show is allowed. An existing channel keeps the importance
        // and sound it already has.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Incoming help calls", NotificationManager.IMPORTANCE_HIGH).apply { setSound(null, null) }
        )
        val callScreen = Intent(appContext, IncomingCallActivity::class.java)
            .putExtra("roomCode", roomCode)
            .putExtra("callerName", callerName)
            .putExtra("type", type)
        val open = PendingIntent.getActivity(
            appContext, roomCode.hashCode(), callScreen,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = Notification.Builder(appContext, CHANNEL_ID)
            .setSmallIcon(R.drawable.app_logo)
            .setContentTitle(callerName)
            .setContentText("Incoming help call")
            .setCategory(Notification.CATEGORY_CALL)
            .setOngoing(true)
            .setContentIntent(open)
            .setFullScreenIntent(open, true)
            .build()
        manager.notify(roomCode, NOTIFICATION_ID, notification)
    }

    fun cancel(roomCode: String) {
        (appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(roomCode, NOTIFICATION_ID)
    }
}
