package app.telecom;

import common.CallScreenKt;

import com.prilevel.android.features.incoming.IncomingCallActivity;

import compose.Composer;
import compose.ComposerKt;
import compose.EmptyMarker;

import core.Unit;

import functions.ClickAction;
import functions.ComposeContent;

import app.helper.ActionLambda;

import app.receiver.UiActionThunk;

/**
 * Compose content for the incoming-call screen. It captures the caller, the room and the activity
 * that receives the accept and decline actions.
 */
public final class CallScreenLambda implements ComposeContent {
    public final String callerName;
    public final String roomCode;
    public final String title;
    public final IncomingCallActivity activity;

    public CallScreenLambda(String callerName, String roomCode, String title, IncomingCallActivity activity) {
        this.callerName = callerName;
        this.roomCode = roomCode;
        this.title = title;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        int p2Int = ((Number) p2).intValue();

        // Low two bits equal to 2 with a skipping composer means no input changed, so the whole
        // group is skipped.
        if ((p2Int & 0x3) != 0x2 || !composer.getSkipping()) {
            composer.startReplaceableGroup(-2067122692);

            // Copie locale des variables
            final String title = this.title;
            final IncomingCallActivity activity = this.activity;
            final String callerName = this.callerName;
            final String roomCode = this.roomCode;

            // Bitwise | instead of || makes every changed() call run on every composition. Each
            // call records its input, so all four must run in the same order each time.
            boolean acceptChanged = composer.changed(title) | composer.changed(activity)
                    | composer.changed(callerName) | composer.changed(roomCode);
            Object lAccept = composer.rememberedValue();
            EmptyMarker empty = ComposerKt.EMPTY;
            // Rebuild the accept action only when an input changed or nothing is stored yet.
            // Otherwise the remembered instance is reused, so CallScreen gets the same callback
            // object.
            if (acceptChanged || lAccept == empty) {
                lAccept = new UiActionThunk(title, activity, callerName, roomCode, 3);
                composer.updateRememberedValue(lAccept);
            }
            composer.endReplaceableGroup(false);

            composer.startReplaceableGroup(-2067104961);
            // Decline depends only on title and activity. A new caller name or room code keeps the
            // old decline action.
            boolean declineChanged = composer.changed(title) | composer.changed(activity);
            Object lDecline = composer.rememberedValue();
            if (declineChanged || lDecline == empty) {
                lDecline = new ActionLambda(title, activity);
                composer.updateRememberedValue(lDecline);
            }
            composer.endReplaceableGroup(false);

            // Appelle la fonction CallScreen
            CallScreenKt.CallScreen(
                    callerName,
                    roomCode,
                    (ClickAction) lAccept,
                    (ClickAction) lDecline,
                    composer,
                    0);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }


}
