/*
 * Two-argument callback that draws an icon, a tint and a text message, with the drawing routine
 * chosen by variant. Variant 0 goes to CommonUi.showMessage and any other value goes to
 * AskHelperSheet.showIconMessage.
 */
package app.auth;

import app.family.ui.AskHelperSheet;

public final class IconMessageLambda implements V4.e_2 {
   public final int variant;
   public final P0.f_2 icon;
   public final long tint;
   public final String text;
   public final int flags;
   @Override
   public final Object invoke(Object obj, Object obj2) {
      switch (variant) {
         case 0:
            q0.o_2 composer = (q0.o_2) obj;
            ((Integer) obj2).intValue();
            // The second argument is only cast to Integer and then discarded, so a non-Integer
            // throws ClassCastException. The stored flags, with bit 1 set, go through q0.d_2.X
            // instead.
            int i = q0.d_2.X(this.flags | 1);
            common.CommonUi.showMessage(icon, tint, text, composer, i);
            return kotlin.Unit.INSTANCE;
         default:
            q0.o_2 composer2 = (q0.o_2) obj;
            ((Integer) obj2).intValue();
            int i2 = q0.d_2.X(this.flags | 1);
            AskHelperSheet.showIconMessage(icon, tint, text, composer2, i2);
            return kotlin.Unit.INSTANCE;
      }
   }
   public IconMessageLambda(P0.f_2 icon, long tint, String text, int flags, int variant) {
      this.variant = variant;
      this.icon = icon;
      this.tint = tint;
      this.text = text;
      this.flags = flags;
   }
}
