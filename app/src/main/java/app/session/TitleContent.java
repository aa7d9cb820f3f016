/*
 * Restart lambda for two call-status screens: it keeps the name, the action callback and the flags
 * so that recomposition can rerun the chosen screen with the same inputs.
 */
package app.session;

/**
 * Kind 0 shows the connecting screen; any other kind shows the connection-lost screen.
 */
public final class TitleContent implements V4.e_2 {
   public final int kind;
   public final String name;
   public final V4.a_2 onAction;
   /**
    * These are the flags of the first call; the changed argument of invoke is never read.
    */
   public final int changed;

   public TitleContent(String name, V4.a_2 onAction, int changed, int kind) {
      this.kind = kind;
      this.name = name;
      this.onAction = onAction;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object composerArg, Object changed) {
      int kind = this.kind;
      q0.o_2 composer = (q0.o_2) composerArg;
      switch (kind) {
         case 0: {
            // Both branches set bit 0 the same way before passing the flags on, so kind only
            // chooses which screen is drawn.
            int updated = q0.d_2.X(this.changed | 1);
            CallScreens.showConnecting(this.name, this.onAction, composer, updated);
            return kotlin.Unit.INSTANCE;
         }
         default: {
            int updated = q0.d_2.X(this.changed | 1);
            CallScreens.showConnectionLost(this.name, this.onAction, composer, updated);
            return kotlin.Unit.INSTANCE;
         }
      }
   }
}
