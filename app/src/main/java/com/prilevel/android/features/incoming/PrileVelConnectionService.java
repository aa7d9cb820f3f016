/*
 * A Telecom connection service for calls keyed by room code. For an incoming request, it reads the
 * room code, caller name and call type from the request extras, falling back to defaults. It then
 * builds a RoomCallConnection and records it in CallController.connections under the room code. A
 * failed incoming request is passed to CallController with its room code. Outgoing requests get an
 * empty connection that is already disconnected with an error cause.
 */
package com.prilevel.android.features.incoming;

import android.os.BaseBundle;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccountHandle;
import android.util.Log;

import app.telecom.CallController;
import app.telecom.EmptyConnection;
import app.telecom.RoomCallConnection;
import app.telecom.ServiceCompanion;

public final class PrileVelConnectionService extends ConnectionService {
    public static final ServiceCompanion Companion = new ServiceCompanion();
    private static final String TAG = "CallLinkConnSvc";
    
    public PrileVelConnectionService() {
        super();
    }
    
    @java.lang.Override
    public final Connection onCreateIncomingConnection(@org.jetbrains.annotations.Nullable
    PhoneAccountHandle handle, @org.jetbrains.annotations.Nullable
    ConnectionRequest request) {
        // A missing request, missing extras or missing key each leave the room code empty. For
        // example, a null request logs "room=" and stores the connection under "".
        String roomCode = null;
        BaseBundle extras;
        if (request != null) {
            extras = request.getExtras();
        } else {
            extras = null;
        }
        if (extras != null) {
            roomCode = extras.getString("prilevel.roomCode");
        }
        if (roomCode == null) {
            roomCode = "";
        }
        String callerName;
        // The assignment inside the condition runs only when extras is non-null. A null bundle or
        // an absent key gives the default.
        if (extras == null || (callerName = extras.getString("prilevel.callerName")) == null) {
            callerName = "Someone";
        }
        String type;
        if (extras == null || (type = extras.getString("prilevel.type")) == null) {
            type = "help-request";
        }
        Log.d(TAG, "onCreateIncomingConnection room=".concat(roomCode));
        RoomCallConnection connection = new RoomCallConnection(roomCode, callerName, type);
        // The put is made while holding the CallController.INSTANCE lock. This serialises it with
        // any other code that locks the same object.
        synchronized (CallController.INSTANCE) {
            CallController.connections.put(roomCode, connection);
        }
        return connection;
    }
    
    @java.lang.Override
    public final void onCreateIncomingConnectionFailed(@org.jetbrains.annotations.Nullable
    PhoneAccountHandle handle, @org.jetbrains.annotations.Nullable
    ConnectionRequest request) {
        BaseBundle extras;
        String roomCode;
        // The room code falls back to empty in the same way as on the incoming path, so failure
        // reports use the same key form.
        if (request != null && (extras = request.getExtras()) != null) {
            roomCode = extras.getString("prilevel.roomCode");
        } else {
            roomCode = null;
        }
        if (roomCode == null) {
            roomCode = "";
        }
        Log.w(TAG, "onCreateIncomingConnectionFailed room=".concat(roomCode));
        CallController.INSTANCE.onIncomingConnectionFailed(roomCode);
    }

    // Outgoing calls are not supported: hand back a connection that is already disconnected.
    @java.lang.Override
    public final Connection onCreateOutgoingConnection(PhoneAccountHandle handle, ConnectionRequest request) {
        Connection connection = new EmptyConnection();
        // The connection is disconnected and destroyed before it
        // is returned to Telecom.
        connection.setDisconnected(new DisconnectCause(DisconnectCause.ERROR));
        connection.destroy();
        return connection;
    }
}
