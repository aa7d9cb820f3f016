package com.prilevel.android.features.incoming

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.telecom.CallController
import app.telecom.IncomingCallContent

/** The full-screen incoming help call, opened by the call's notification: the caller, Accept and Decline. */
class IncomingCallActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing room becomes an empty string and is still used as both room and call key.
        val roomCode = intent.getStringExtra("roomCode") ?: ""
        val callerName = intent.getStringExtra("callerName") ?: "Someone"
        // The room code is also the key of the call's notification and Telecom connection.
        setContent { IncomingCallContent(callerName, roomCode, roomCode, this)() }
    }

    /**
     * Accept: answers the Telecom call kept under [callKey] and hands the room on to MainActivity,
     * which opens the live session for it (the helper's, or the senior's for an offer).
     */
    fun launchCall(callerName: String, roomCode: String, callKey: String) {
        // The Telecom call is answered before the session opens.
        CallController.answer(callKey)
        // The type defaults to help-request, the same default the push message and MainActivity
        // use.
        CallController.openSession(this, roomCode, callerName, intent.getStringExtra("type") ?: "help-request")
    }
}
