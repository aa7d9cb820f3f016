package com.prilevel.android.capture

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import app.cast.session.CaptureServiceHooks

/**
 * The foreground service (type mediaProjection) that screen capture must run in: on start it goes
 * to the foreground and hands the consent result to the sender's view model; ACTION_STOP ends it.
 */
class ScreenCaptureService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Stop hands null to the session hook before leaving the foreground, so the hook sees the
        // capture end.
        if (intent?.action == ACTION_STOP) {
            CaptureServiceHooks.onCaptureSession?.invoke(null)
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
            return START_NOT_STICKY
        }
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Creating an existing channel again changes nothing, so this can run on every start.
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Screen sharing", NotificationManager.IMPORTANCE_LOW))
        val notification = Notification.Builder(this, CHANNEL_ID)
            .setContentTitle("PrileVel")
            .setContentText("Your screen is being shared")
            .setSmallIcon(android.R.drawable.ic_menu_share)
            .build()
        // The projection may only be used once the service is in the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 the foreground type must name media projection for capture to be
            // allowed.
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
        // A missing result code reads as 0.
        val resultCode = intent?.getIntExtra(EXTRA_RESULT_CODE, 0) ?: 0
        @Suppress("DEPRECATION")
        val data = intent?.getParcelableExtra<Intent>(EXTRA_DATA)
        // Without consent data the service stays in the foreground but hands nothing over.
        if (data != null) {
            // consent is set only through the hook's callback. With no hook registered, the result
            // is dropped.
            CaptureServiceHooks.onHandOver?.invoke { CaptureServiceHooks.consent.value = resultCode to data }
        }
        return START_NOT_STICKY
    }

    companion object {
        const val ACTION_STOP = "com.prilevel.android.capture.STOP"
        private const val EXTRA_RESULT_CODE = "resultCode"
        private const val EXTRA_DATA = "data"
        private const val CHANNEL_ID = "screen_capture"
        private const val NOTIFICATION_ID = 41

        fun startIntent(context: Context, resultCode: Int, data: Intent): Intent =
            Intent(context, ScreenCaptureService::class.java)
                .putExtra(EXTRA_RESULT_CODE, resultCode)
                .putExtra(EXTRA_DATA, data)

        fun buildIntent(context: Context, action: String): Intent =
            Intent(context, ScreenCaptureService::class.java).setAction(action)
    }
}
