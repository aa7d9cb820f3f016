package app.session;

/**
 * Composable body that forwards to AudioLevelIndicator, adding the update bit to the changed
 * flags.
 */
public final class ParamsContent implements V4.e_2 {
   public final float value;
   public final long content;
   public final C0.o_2 trackColor;
   public final y0.a_2 level;
   public final int color;
   public final int alpha;

   public ParamsContent(float value, long content, C0.o_2 trackColor, y0.a_2 level, int color, int alpha) {
      this.value = value;
      this.content = content;
      this.trackColor = trackColor;
      this.level = level;
      this.color = color;
      this.alpha = alpha;
   }

   @Override
   public final Object invoke(Object composerArg, Object force) {
      q0.o_2 composer = (q0.o_2) composerArg;
      int updated = q0.d_2.X(this.color | 1);
      y0.a_2 level = this.level;
      int alpha = this.alpha;
      AudioLevelIndicatorKt.AudioLevelIndicator(this.value, this.content, this.trackColor, level, composer, updated, alpha);
      return I4.A_2.a;
   }
}
