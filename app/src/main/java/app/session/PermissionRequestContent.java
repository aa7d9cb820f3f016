/*
 * Composable body of the microphone permission button. It caches an OpenSettingsAction keyed on
 * openSettings, activity and launcher, then draws a button labelled by SettingsButtonContent for
 * the same flag. Because of the cache, repeated recompositions reuse one callback until a key
 * changes.
 */
package app.session;

import android.content.Context;

import n0.G0_2;

public final class PermissionRequestContent implements V4.e_2 {
   public final boolean openSettings;
   public final Context activity;
   public final c.e_2 launcher;
   public final q0.Y_2 permissionAsks;

   public PermissionRequestContent(boolean openSettings, Context activity, c.e_2 launcher, q0.Y_2 permissionAsks) {
      this.openSettings = openSettings;
      this.activity = activity;
      this.launcher = launcher;
      this.permissionAsks = permissionAsks;
   }

   @Override
   public final Object invoke(Object composerArg, Object changed) {
      q0.o_2 composer = (q0.o_2) composerArg;
      // When the low two bits of changed equal 2 and composer.B() is true, only composer.P() runs
      // and no button is drawn.
      if ((((Number) changed).intValue() & 3) == 2 && composer.B()) {
         composer.P();
      } else {
         composer.U(-1024975514);
         boolean openSettings = this.openSettings;
         // Each key is checked against the composer separately, and the results are OR-ed, so a
         // change in any single key marks the cached action invalid.
         boolean permissionChanged = composer.g(openSettings);
         Context activity = this.activity;
         boolean activityChanged = permissionChanged | composer.h(activity);
         c.e_2 launcher = this.launcher;
         boolean invalid = activityChanged | composer.h(launcher);
         Object value = composer.K();
         // A new action is built when any key changed or nothing was remembered yet; permissionAsks is
         // not a key.
         if (invalid || value == q0.l_2.a) {
            value = new OpenSettingsAction(openSettings, activity, launcher, this.permissionAsks);
            composer.e0(value);
         }
         V4.a_2 onClick = (V4.a_2) value;
         composer.p(false);
         G0_2.j(onClick, null, false, null, null, null, null, null, null, y0.f_2.b(-1506839046, new SettingsButtonContent(openSettings), composer), composer,
                 805306368, 510);
      }

      return kotlin.Unit.INSTANCE;
   }
}
