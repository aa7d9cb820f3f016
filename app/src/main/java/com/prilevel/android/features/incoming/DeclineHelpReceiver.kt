package com.prilevel.android.features.incoming

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.api.ApiClient
import app.telecom.CallController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * com.prilevel.DECLINE_HELP (extra roomCode), sent by Decline on the incoming call: the Telecom call
 * is rejected and the help request ended on the server (ended by its receiver, so declined).
 */
class DeclineHelpReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val roomCode = intent.getStringExtra("roomCode") ?: return
        // The call is rejected locally before the server call, so rejecting never waits on the
        // network.
        CallController.reject(roomCode)
        // goAsync keeps the broadcast alive after onReceive returns. finish in the finally block
        // releases it on both success and failure.
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                ApiClient.endHelpForRoom(roomCode)
            } catch (e: Exception) {
                Log.w("DeclineHelpReceiver", "endHelpForRoom failed room=$roomCode: ${e.message}")
            } finally {
                pending.finish()
            }
        }
    }
}
