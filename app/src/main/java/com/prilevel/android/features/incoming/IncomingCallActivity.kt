package com.prilevel.android.features.incoming

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.telecom.CallController
import app.telecom.CallScreenLambda

/** The full-screen incoming help call, opened by the call's notification: the caller, Accept and Decline. */
class IncomingCallActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val roomCode = intent.getStringExtra("roomCode") ?: ""
        val callerName = intent.getStringExtra("callerName") ?: "Someone"
        // The room code is also the key of the call's notification and Telecom connection.
        setContent { CallScreenLambda(callerName, roomCode, roomCode, this)() }
    }

    /**
     * Accept: answers the Telecom call kept under [title] and hands the room on to MainActivity,
     * which opens the helper's live session for it.
     */
    fun launchCall(callerName: String, roomCode: String, title: String) {
        CallController.answer(title)
        startActivity(Intent().setClassName(this, "com.prilevel.android.MainActivity").apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            putExtra("roomCode", roomCode)
            putExtra("callerName", callerName)
        })
    }
}
