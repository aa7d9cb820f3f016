/*
 * Composable content lambda that draws one of two things depending on kind. Kinds 0 and 1 pass the
 * stored strings, title and click callback to HelpSessionScreen. Kind 2 passes the value and two
 * lambdas to Rows.row. The two constructors put different types into the same Object fields, so
 * the casts in invoke only hold when kind matches the constructor that built the object.
 */
package app.session;

import app.widgets.Rows;

public final class LabeledContent implements V4.e_2 {
   public final int kind;
   public final String value;
   public final Object icon;
   public final Object retryCount;
   public final Object onClick;
   public final int title;
   public final int label;

   /**
    * This constructor always sets kind to 2, so invoke takes the row branch. Here title holds the
    * changed flags and label holds the defaults mask.
    */
   public LabeledContent(String value, V4.c_2 icon, V4.c_2 retryCount, C0.o_2 onClick, int title, int label) {
      this.kind = 2;
      this.value = value;
      this.icon = icon;
      this.retryCount = retryCount;
      this.onClick = onClick;
      this.title = title;
      this.label = label;
   }

   public LabeledContent(String value, String icon, String retryCount, int title, V4.a_2 onClick, int label, int kind) {
      this.kind = kind;
      this.value = value;
      this.icon = icon;
      this.retryCount = retryCount;
      this.title = title;
      this.onClick = onClick;
      this.label = label;
   }

   @Override
   public final Object invoke(Object var1, Object var2) {
      int kind = this.kind;
      q0.o_2 composer = (q0.o_2) var1;
      switch (kind) {
         case 0: {
            // The label field is sent with its low bit set (6 becomes 7, 7 stays 7), and the
            // result of q0.d_2.X becomes the flags argument of the inner call.
            int dirty = q0.d_2.X(this.label | 1);
            HelpSessionScreenKt.HelpSessionScreen(this.value, (String) this.icon, (String) this.retryCount, this.title, (V4.a_2) this.onClick, composer, dirty);
            return kotlin.Unit.INSTANCE;
         }
         case 1: {
            int dirty = q0.d_2.X(this.label | 1);
            HelpSessionScreenKt.HelpSessionScreen(this.value, (String) this.icon, (String) this.retryCount, this.title, (V4.a_2) this.onClick, composer, dirty);
            return kotlin.Unit.INSTANCE;
         }
         default: {
            // In this branch the flags come from title, not label, and label is passed unchanged
            // as the last argument.
            int dirty = q0.d_2.X(this.title | 1);
            C0.o_2 modifier = (C0.o_2) this.onClick;
            int defaults = this.label;
            Rows.row(this.value, (V4.c_2) this.icon, (V4.c_2) this.retryCount, modifier, composer, dirty, defaults);
            return kotlin.Unit.INSTANCE;
         }
      }
   }
}
