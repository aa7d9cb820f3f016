/*
 * Click callback whose effect is chosen by kind. Kind 0 always sets value to true and content to
 * the integer zero. The other kinds only write content when the flag read from value is false:
 * kind 1 reads it with DebugUi.getFlagValue and kind 2 with DebugUi.getFlag, and both write false.
 */
package app.session;

import app.compose.DebugUi;

public final class FlagAction implements V4.a_2 {
   public final int kind;
   public final q0.U_2 value;
   public final q0.U_2 content;

   public FlagAction(q0.U_2 value, q0.U_2 content, int kind) {
      this.kind = kind;
      this.value = value;
      this.content = content;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0: {
            this.value.setValue(Boolean.TRUE);
            Integer zero = 0;
            this.content.setValue(zero);
            return kotlin.Unit.INSTANCE;
         }
         case 1:
            if (!DebugUi.getFlagValue(this.value)) {
               this.content.setValue(Boolean.FALSE);
            }
            return kotlin.Unit.INSTANCE;
         case 2:
            if (!DebugUi.getFlag(this.value)) {
               this.content.setValue(Boolean.FALSE);
            }
            return kotlin.Unit.INSTANCE;
         // Any kind other than 0, 1 or 2, negatives included, ends up here, reads the flag like
         // kind 1 but writes true instead of false.
         default:
            if (!DebugUi.getFlagValue(this.value)) {
               this.content.setValue(Boolean.TRUE);
            }
            return kotlin.Unit.INSTANCE;
      }
   }
}
