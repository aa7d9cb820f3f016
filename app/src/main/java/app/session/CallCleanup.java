/*
 * Disposal hook that, when disposed, sets the static fields b and c of X3.c_2 to null.
 */
package app.session;

public final class CallCleanup implements q0.D_2 {
   @Override
   public final void dispose() {
      X3.c_2.b = null;
      X3.c_2.c = null;
   }
}
