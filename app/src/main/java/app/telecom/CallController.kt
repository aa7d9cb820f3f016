package app.telecom

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telecom.Connection
import android.telecom.DisconnectCause
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.util.Log
import app.incoming.IncomingNotificationController
import com.prilevel.android.features.incoming.IncomingCallService
import com.prilevel.android.features.incoming.PrileVelConnectionService

/**
 * The app's side of Android Telecom for incoming help calls: the self-managed phone account, the
 * connections by room code, and what answer, reject and disconnect do to them.
 */
object CallController {
    private const val TAG = "CallController"

    /** Connections by room code. PrileVelConnectionService adds them under a lock on this object. */
    @JvmField
    val connections: MutableMap<String, Connection> = HashMap()

    /**
     * Set only by registerPhoneAccount; answeredBySystem, rejectedBySystem and
     * onIncomingConnectionFailed throw if it has not run in this process.
     */
    private lateinit var appContext: Context

    private fun phoneAccountHandle(context: Context) =
        PhoneAccountHandle(ComponentName(context, PrileVelConnectionService::class.java), "PrileVel")

    /** Registers the self-managed phone account that help calls come in on; run at start. */
    fun registerPhoneAccount(context: Context) {
        // The application context is kept, so this object holds on to no activity or service.
        appContext = context.applicationContext
        val account = PhoneAccount.builder(phoneAccountHandle(context), "PrileVel")
            .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED)
            .build()
        (context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager).registerPhoneAccount(account)
    }

    /**
     * A help request rings like a call: the notification and the ringtone start, and Telecom is
     * asked for the incoming connection, which PrileVelConnectionService builds from the prilevel.*
     * extras.
     */
    fun addIncomingCall(context: Context, roomCode: String, callerName: String, type: String = "help-request") {
        // Ringing starts before Telecom is asked. If Telecom refuses, onIncomingConnectionFailed
        // undoes it.
        IncomingNotificationController.show(roomCode, callerName, type)
        // With a room code the service rings for that room; started without one, it stops the
        // ringing.
        context.startService(IncomingCallService.createIntent(context).putExtra("roomCode", roomCode))
        val extras = Bundle().apply {
            // These keys must match the prilevel.* extras that PrileVelConnectionService reads.
            putString("prilevel.roomCode", roomCode)
            putString("prilevel.callerName", callerName)
            putString("prilevel.type", type)
        }
        (context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager).addNewIncomingCall(phoneAccountHandle(context), extras)
    }

    fun answer(roomCode: String) {
        Log.d(TAG, "answer room=$roomCode")
        // This is the same lock the service adds under. An unknown room code does nothing.
        val connection = synchronized(this) { connections[roomCode] }
        connection?.setActive()
    }

    /** MainActivity opens the answered call's session: the helper's for a request, the senior's for an offer. */
    fun openSession(context: Context, roomCode: String, callerName: String, type: String) {
        context.startActivity(Intent().setClassName(context, "com.prilevel.android.MainActivity").apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            putExtra("roomCode", roomCode)
            putExtra("callerName", callerName)
            putExtra("type", type)
        })
    }

    /** A system or headset answer, after [answer]: as Accept on the call screen, the ringing stops and the session opens. */
    fun answeredBySystem(roomCode: String, callerName: String, type: String) {
        IncomingNotificationController.cancel(roomCode)
        appContext.startService(IncomingCallService.createIntent(appContext))
        openSession(appContext, roomCode, callerName, type)
    }

    fun reject(roomCode: String) {
        Log.d(TAG, "reject room=$roomCode")
        // Removed under the lock, so a second reject for the same room returns here.
        val connection = synchronized(this) { connections.remove(roomCode) } ?: return
        // The cause is set before destroy, which is the last call on the connection.
        connection.setDisconnected(DisconnectCause(DisconnectCause.REJECTED))
        connection.destroy()
    }

    /** A system or headset reject, after [reject]: as Decline on the call screen, the room is ended and the ringing stops. */
    fun rejectedBySystem(roomCode: String) {
        IncomingNotificationController.cancel(roomCode)
        // Same action and extra as Decline on the call screen; setPackage keeps the broadcast
        // inside this app.
        appContext.sendBroadcast(Intent("com.prilevel.DECLINE_HELP").setPackage(appContext.packageName).putExtra("roomCode", roomCode))
        appContext.startService(IncomingCallService.createIntent(appContext))
    }

    /** The session of an answered call ended: the call ends with it. */
    fun endCall(roomCode: String) {
        // The entry stays in the map here; disconnect removes it.
        synchronized(this) { connections[roomCode] }?.onDisconnect()
    }

    /** The connection has already disconnected and destroyed itself; it is only forgotten here. */
    fun disconnect(roomCode: String) {
        synchronized(this) { connections.remove(roomCode) }
    }

    /** Telecom refused the call (for example during another call): it stops ringing. */
    fun onIncomingConnectionFailed(roomCode: String) {
        synchronized(this) { connections.remove(roomCode) }
        IncomingNotificationController.cancel(roomCode)
        appContext.startService(IncomingCallService.createIntent(appContext))
    }
}
