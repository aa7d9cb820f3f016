package com.prilevel.android.features.incoming

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Build
import android.os.IBinder

/**
 * Rings for an incoming help call. Started with a room (CallController.addIncomingCall) it plays
 * the ringtone; started with the plain [createIntent] (Accept, Decline, a call Telecom refused) the
 * ringing is over and it stops.
 */
class IncomingCallService : Service() {
    private var ringtone: Ringtone? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Any earlier ringtone stops first, so a second start never plays two tones at once.
        ringtone?.stop()
        ringtone = null
        if (intent?.getStringExtra("roomCode") == null) {
            stopSelf()
        } else {
            ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))?.apply {
                // Looping exists only from API 28. Below that, the tone plays once.
                if (Build.VERSION.SDK_INT >= 28) isLooping = true
                play()
            }
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        ringtone?.stop()
        super.onDestroy()
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, IncomingCallService::class.java)
    }
}
