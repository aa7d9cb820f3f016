package app.auth;

import app.family.ui.AskHelperSheet;

public final class PreviewLambda implements V4.e_2 {
   public final int variant;
   public final P0.f_2 modifier;
   public final long tag;
   public final String title;
   public final int flags;
   @Override
   public final Object invoke(Object obj, Object obj2) {
      switch (variant) {
         case 0:
            q0.o_2 composer = (q0.o_2) obj;
            ((Integer) obj2).intValue();
            int i = q0.d_2.X(this.flags | 1);
            common.CommonUi.showMessage(modifier, tag, title, composer, i);
            return I4.A_2.a;
         default:
            q0.o_2 composer2 = (q0.o_2) obj;
            ((Integer) obj2).intValue();
            int i2 = q0.d_2.X(this.flags | 1);
            AskHelperSheet.showIconMessage(modifier, tag, title, composer2, i2);
            return I4.A_2.a;
      }
   }
   public PreviewLambda(P0.f_2 modifier, long j, String str, int i, int variant) {
      this.variant = variant;
      this.modifier = modifier;
      this.tag = j;
      this.title = str;
      this.flags = i;
   }
}
