/*
 * Draws one of several fixed text labels or the cancel icon, chosen by the variant number given at
 * construction. The static instances below are the only ones built here, and they are shared. Each
 * branch casts the first argument to q0.o_2, then either skips drawing or renders, and always
 * returns Unit.
 */
package app.auth;

import n0.C0_2;
import n0.b3_2;

public final class StringLabelLambda implements V4.e_2 {
   /**
    * Variant 6 has no case of its own, so the default branch handles it, as it would any value
    * outside 0 to 5.
    */
   public static final StringLabelLambda NAME_TEXT = new StringLabelLambda(6);
   public final int variant;
   /**
    * Variants 0 and 4 both draw "Error", and variants 1 and 5 both draw "Already signed in", so
    * each pair gives identical output.
    */
   public static final StringLabelLambda ERROR_TEXT = new StringLabelLambda(0);
   public static final StringLabelLambda SIGNED_IN_TEXT = new StringLabelLambda(1);
   public static final StringLabelLambda CANCEL_ICON = new StringLabelLambda(2);
   public static final StringLabelLambda SEARCH_TEXT = new StringLabelLambda(3);
   public static final StringLabelLambda ERROR_TEXT_ALT = new StringLabelLambda(4);
   public static final StringLabelLambda SIGNED_IN_TEXT_ALT = new StringLabelLambda(5);
   public StringLabelLambda(int variant) {
      this.variant = variant;
   }

   @Override
   public final Object invoke(Object obj, Object obj2) {
      switch (this.variant) {
         case 0:
            q0.o_2 composer = (q0.o_2) obj;
            // Draws nothing and calls P() when the low two bits of the second argument equal 2 and
            // B() returns true. For example, 6 & 3 is 2, so drawing may be skipped, while 7 & 3 is
            // 3, so it always draws.
            if ((((Number) obj2).intValue() & 3) == 2 && composer.B()) {
               composer.P();
            } else {
               b3_2.b("Error", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
            }
            return kotlin.Unit.INSTANCE;
         case 1:
            q0.o_2 composer2 = (q0.o_2) obj;
            if ((((Number) obj2).intValue() & 3) == 2 && composer2.B()) {
               composer2.P();
            } else {
               b3_2.b("Already signed in", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 6, 0, 131070);
            }
            return kotlin.Unit.INSTANCE;
         case 2:
            q0.o_2 composer3 = (q0.o_2) obj;
            if ((((Number) obj2).intValue() & 3) == 2 && composer3.B()) {
               composer3.P();
            } else {
               // Unlike the text branches, this one passes CommonUi.cancelIcon() with the "Cancel"
               // label to C0_2.a.
               C0_2.a(common.CommonUi.cancelIcon(), "Cancel", null, J0.t_2.c, composer3, 3120, 4);
            }
            return kotlin.Unit.INSTANCE;
         case 3:
            q0.o_2 composer4 = (q0.o_2) obj;
            if ((((Number) obj2).intValue() & 3) == 2 && composer4.B()) {
               composer4.P();
            } else {
               // The search and name placeholders pass J0.t_2.c(0.3f, J0.t_2.c) as the third
               // argument and use 390 and 131066. The plain labels use 0L, 6 and 131070 in those
               // places.
               b3_2.b("Search country or dial code", null, J0.t_2.c(0.3f, J0.t_2.c), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer4, 390, 0, 131066);
            }
            return kotlin.Unit.INSTANCE;
         case 4:
            q0.o_2 composer5 = (q0.o_2) obj;
            if ((((Number) obj2).intValue() & 3) == 2 && composer5.B()) {
               composer5.P();
            } else {
               b3_2.b("Error", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer5, 6, 0, 131070);
            }
            return kotlin.Unit.INSTANCE;
         case 5:
            q0.o_2 composer6 = (q0.o_2) obj;
            if ((((Number) obj2).intValue() & 3) == 2 && composer6.B()) {
               composer6.P();
            } else {
               b3_2.b("Already signed in", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer6, 6, 0, 131070);
            }
            return kotlin.Unit.INSTANCE;
         default:
            q0.o_2 composer7 = (q0.o_2) obj;
            if ((((Number) obj2).intValue() & 3) == 2 && composer7.B()) {
               composer7.P();
            } else {
               b3_2.b("Your name", null, J0.t_2.c(0.3f, J0.t_2.c), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer7, 390, 0, 131066);
            }
            return kotlin.Unit.INSTANCE;
      }
   }
}
