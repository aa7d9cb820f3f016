/*
 * Restart lambda for the audio level indicator: it stores the indicator's arguments and flags so
 * that recomposition can call AudioLevelIndicator again with the same level, color, modifier and
 * content.
 */
package app.session;

/**
 * Composable body that forwards to AudioLevelIndicator, adding the update bit to the changed
 * flags.
 */
public final class ParamsContent implements V4.e_2 {
   public final float audioLevel;
   public final long color;
   public final C0.o_2 modifier;
   public final y0.a_2 content;
   public final int changed;
   public final int defaults;

   public ParamsContent(float audioLevel, long color, C0.o_2 modifier, y0.a_2 content, int changed, int defaults) {
      this.audioLevel = audioLevel;
      this.color = color;
      this.modifier = modifier;
      this.content = content;
      this.changed = changed;
      this.defaults = defaults;
   }

   @Override
   public final Object invoke(Object composerArg, Object force) {
      q0.o_2 composer = (q0.o_2) composerArg;
      // Bit 0 is set on the stored flags before they go through q0.d_2.X (4 becomes 5), while
      // defaults passes through unchanged.
      int updated = q0.d_2.X(this.changed | 1);
      y0.a_2 content = this.content;
      int defaults = this.defaults;
      AudioLevelIndicatorKt.AudioLevelIndicator(this.audioLevel, this.color, this.modifier, content, composer, updated, defaults);
      return kotlin.Unit.INSTANCE;
   }
}
