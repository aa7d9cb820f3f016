/*
 * Click callback that tears down the current screen connection and signaling link, optionally
 * clearing drawings first. It then starts LaunchSessionBody for roomCode in the given scope and
 * finally calls onLaunched. The clearDrawings state works as a one-shot request: the drawings are
 * cleared only while it is true, and it is reset to false right after.
 */
package app.session;

import app.call.PeerConnectionWrapper;
import app.drawing.DrawingSession;
import app.signaling.SignalingClient;

/**
 * Ends the current session and starts a new one for roomCode, in this order.
 */
public final class LaunchSessionAction implements V4.a_2 {
   public final DrawingSession drawings;
   public final PeerConnectionWrapper screenClient;
   public final SignalingClient signaling;
   public final g5.B_2 scope;
   public final V4.a_2 onLaunched;
   public final q0.U_2 clearDrawings;
   public final String roomCode;

   public LaunchSessionAction(DrawingSession drawings, PeerConnectionWrapper screenClient, SignalingClient signaling, g5.B_2 scope, V4.a_2 onLaunched, q0.U_2 clearDrawings, String roomCode) {
      this.drawings = drawings;
      this.screenClient = screenClient;
      this.signaling = signaling;
      this.scope = scope;
      this.onLaunched = onLaunched;
      this.clearDrawings = clearDrawings;
      this.roomCode = roomCode;
   }

   @Override
   public final Object invoke() {
      q0.U_2 clearDrawings = this.clearDrawings;
      if ((Boolean) clearDrawings.getValue()) {
         this.drawings.clear();
         clearDrawings.setValue(Boolean.FALSE);
      }

      // Both old links are shut down before the new session body is even built, so the new
      // session's work never starts alongside them.
      this.screenClient.close();
      this.signaling.disconnect();
      LaunchSessionBody sessionBody = new LaunchSessionBody(this.roomCode, null);
      g5.D_2.w(this.scope, null, null, sessionBody, 3);
      this.onLaunched.invoke();
      return kotlin.Unit.INSTANCE;
   }
}
