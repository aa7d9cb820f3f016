package app.session;

import app.call.PeerConnectionWrapper;
import app.drawing.DrawingSession;
import app.signaling.SignalingClient;

/**
 * Ends the current session and starts a new one for value, in this order.
 */
public final class LaunchSessionAction implements V4.a_2 {
   public final DrawingSession body;
   public final PeerConnectionWrapper session;
   public final SignalingClient signaling;
   public final g5.B_2 callback;
   public final V4.a_2 state;
   public final q0.U_2 label;
   public final String value;

   public LaunchSessionAction(DrawingSession body, PeerConnectionWrapper session, SignalingClient signaling, g5.B_2 callback, V4.a_2 state, q0.U_2 label, String value) {
      this.body = body;
      this.session = session;
      this.signaling = signaling;
      this.callback = callback;
      this.state = state;
      this.label = label;
      this.value = value;
   }

   @Override
   public final Object invoke() {
      q0.U_2 label = this.label;
      // Drawings are cleared only when the flag is set, and the flag is reset so the next launch
      // skips this step.
      if ((Boolean) label.getValue()) {
         this.body.clear();
         label.setValue(Boolean.FALSE);
      }

      // Old connection and signaling are torn down before the new session coroutine is launched.
      this.session.close();
      this.signaling.disconnect();
      LaunchSessionBody body = new LaunchSessionBody(this.value, null);
      // Mask 3 leaves context and start mode at their defaults.
      g5.D_2.w(this.callback, null, null, body, 3);
      this.state.invoke();
      return I4.A_2.a;
   }
}
