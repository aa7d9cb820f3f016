package com.prilevel.android

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import app.ui.HelpRequest
import app.ui.ScreenContent

/** The launcher activity; single top, so a relaunch from a finished session returns to this one. */
class MainActivity : ComponentActivity() {
    /** An incoming call accepted (IncomingCallActivity, or a system answer): ScreenContent accepts it and opens its session. */
    val acceptedCall = mutableStateOf<HelpRequest?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readAcceptedCall(intent)
        setContent { ScreenContent(this, 2)() }
    }

    /**
     * With single top, a relaunch arrives here instead of onCreate, so the accepted call is read
     * again.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        readAcceptedCall(intent)
    }

    /** The room, the caller's name and the type that CallController.openSession put in the intent. */
    private fun readAcceptedCall(intent: Intent) {
        // An intent without a room code leaves any earlier accepted call in place.
        val roomCode = intent.getStringExtra("roomCode") ?: return
        // The push message carries no trust level: the default, as HelpRequestPoller's.
        acceptedCall.value = HelpRequest(roomCode, intent.getStringExtra("type") ?: "help-request", intent.getStringExtra("callerName") ?: "Someone", "helper")
    }
}
