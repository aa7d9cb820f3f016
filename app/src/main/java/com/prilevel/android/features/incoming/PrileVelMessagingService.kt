package com.prilevel.android.features.incoming

import app.api.AuthManager
import app.call.EventDispatcher
import app.telecom.CallController
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * The app's push messages: a new token goes to the server, so it can reach this device; a help request
 * or offer (room code, the other side's name, type "help-request" or "help-offer") rings as a call; a
 * message without a room (an invite, or the answer to one) goes to the app's events.
 */
class PrileVelMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        AuthManager.registerPushToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val roomCode = data["roomCode"]
        if (roomCode == null) {
            // tryEmit never suspends; a message that finds no room is dropped.
            EventDispatcher.events.tryEmit(data)
            return
        }
        // A missing name or type falls back to Someone and help-request.
        CallController.addIncomingCall(this, roomCode, data["callerName"] ?: "Someone", data["type"] ?: "help-request")
    }
}
