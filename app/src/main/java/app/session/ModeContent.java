/*
 * Composable content lambda with two layouts chosen by content. Value 0 draws a button sized 52
 * with cached semantics, a half-alpha background and the session button icon, and passes mode as
 * its click callback. Any other value draws a top app bar with the toolbar title and an action
 * slot built from DrawingToolbar around mode. Both branches do nothing but call composer.P() when
 * the skip check below passes.
 */
package app.session;

import app.drawing.DrawingToolbar;
import app.theme.AppColors;
import app.ui.ToolbarLambdas;
import n0.L2_2;
import n0.h3_2;

public final class ModeContent implements V4.e_2 {
   public final int content;
   public final V4.a_2 mode;

   public ModeContent(V4.a_2 mode, int content) {
      this.content = content;
      this.mode = mode;
   }

   @Override
   public final Object invoke(Object modifier, Object it) {
      kotlin.Unit unit = kotlin.Unit.INSTANCE;
      switch (this.content) {
         case 0: {
            q0.o_2 composer = (q0.o_2) modifier;
            // The skip check passes only when the low two bits of the flags equal 2 and
            // composer.B() is true. For example, flags 6 (binary 110) match and flags 7 do not.
            if ((((Number) it).intValue() & 3) == 2 && composer.B()) {
               composer.P();
            } else {
               C0.o_2 sizedModifier = androidx.compose.foundation.layout.c_2.i(C0.l_2.a, 52);
               composer.U(25399371);
               // A ButtonSemantics is built only when the stored slot value equals q0.l_2.a. It is
               // then stored with e0, so later compositions reuse the same instance.
               Object remembered = composer.K();
               if (remembered == q0.l_2.a) {
                  remembered = new ButtonSemantics(1);
                  composer.e0(remembered);
               }
               V4.c_2 semantics = (V4.c_2) remembered;
               composer.p(false);
               C0.o_2 buttonModifier = i1.k_2.a(sizedModifier, false, semantics);
               e0.d_2 shape = e0.e_2.a;
               // The background is J0.t_2.b at half alpha.
               long bgColor = J0.t_2.c(0.5F, J0.t_2.b);
               y0.a_2 label = HelperSessionLambdas.sessionButtonIcon;
               L2_2.b(this.mode, buttonModifier, false, shape, bgColor, 0L, 0.0F, 0.0F, null, null, label, composer, 24576, 996);
            }
            return unit;
         }
         default: {
            q0.o_2 composer = (q0.o_2) modifier;
            if ((((Number) it).intValue() & 3) == 2 && composer.B()) {
               composer.P();
            } else {
               y0.a_2 title = ToolbarLambdas.title;
               // The action slot wraps a DrawingToolbar created with kind 1, so the toolbar
               // receives the same mode callback as the button branch.
               y0.a_2 actions = y0.f_2.b(2052915346, new DrawingToolbar(this.mode, 1), composer);
               float defaultHeight = h3_2.a;
               n0.q_2.b(title, null, null, actions, 0.0F, null, h3_2.a(AppColors.barColor, composer), composer, 3078, 182);
            }
            return unit;
         }
      }
   }
}
