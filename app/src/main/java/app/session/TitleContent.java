package app.session;

/**
 * Kind 0 shows the connecting screen; any other kind shows the connection-lost screen.
 */
public final class TitleContent implements V4.e_2 {
   public final int kind;
   public final String title;
   public final V4.a_2 trackingId;
   public final int label;

   public TitleContent(String title, V4.a_2 trackingId, int label, int kind) {
      this.kind = kind;
      this.title = title;
      this.trackingId = trackingId;
      this.label = label;
   }

   @Override
   public final Object invoke(Object composerArg, Object changed) {
      int kind = this.kind;
      q0.o_2 composer = (q0.o_2) composerArg;
      switch (kind) {
         case 0: {
            int updated = q0.d_2.X(this.label | 1);
            CallScreens.showConnecting(this.title, this.trackingId, composer, updated);
            return I4.A_2.a;
         }
         default: {
            int updated = q0.d_2.X(this.label | 1);
            CallScreens.showConnectionLost(this.title, this.trackingId, composer, updated);
            return I4.A_2.a;
         }
      }
   }
}
