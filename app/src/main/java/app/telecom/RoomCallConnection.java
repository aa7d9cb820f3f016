/*
 * Self-managed Telecom connection for one room call. It starts out ringing and passes the system's
 * answer, reject and disconnect events, keyed by room id, to CallController.
 */
package app.telecom;

import android.telecom.Connection;
import android.telecom.DisconnectCause;
import android.util.Log;

public final class RoomCallConnection extends Connection {

    public static final CallConnectionCompanion Companion = new CallConnectionCompanion();
    public final String roomId;
    public final String displayName;
    public final String type;

    public RoomCallConnection(String roomId, String displayName, String type) {
        this.roomId = roomId;
        this.displayName = displayName;
        this.type = type;

        // Self-managed means the app, not the system dialer, owns the call UI. VoIP audio mode and
        // setRinging then present the connection as an incoming call waiting to be answered.
        setConnectionProperties(PROPERTY_SELF_MANAGED);
        setConnectionCapabilities(CAPABILITY_MUTE | CAPABILITY_HOLD | CAPABILITY_SUPPORT_HOLD);
        setAudioModeIsVoip(true);
        setRinging();
    }


    @Override
    public final void onAnswer() {

        Log.d("RoomCallConnection", "onAnswer room=" + roomId + " (hardware/system)");
        // The controller is told to answer first, then told the answer came from the system, with
        // the display name and type.
        CallController.INSTANCE.answer(roomId);
        CallController.INSTANCE.answeredBySystem(roomId, displayName, type);
    }

    @Override
    public final void onReject() {
        Log.d("RoomCallConnection", "onReject room=" + roomId + " (hardware/system)");
        CallController.INSTANCE.reject(roomId);
        CallController.INSTANCE.rejectedBySystem(roomId);
    }

    @Override
    public final void onDisconnect() {
        Log.d("RoomCallConnection", "onDisconnect room=" + roomId);
        // The LOCAL cause is set before destroy tears the connection down, and the controller is
        // notified last.
        setDisconnected(new DisconnectCause(DisconnectCause.LOCAL));
        destroy();
        CallController.INSTANCE.disconnect(roomId);
    }

    @Override
    public final void onShowIncomingCallUi() {
        Log.d("RoomCallConnection", "onShowIncomingCallUi room=" + roomId);
    }
}
