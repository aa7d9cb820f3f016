/*
 * Runs as a click callback. The choice between the settings page and a new permission prompt is
 * fixed when the object is built and never changes afterwards.
 */
package app.session;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Click handler: with openSettings set it opens this app's settings page, otherwise it counts a
 * retry and asks for microphone access again.
 */
public final class OpenSettingsAction implements V4.a_2 {
   public final boolean openSettings;
   public final Context activity;
   public final c.e_2 launcher;
   public final q0.Y_2 permissionAsks;

   public OpenSettingsAction(boolean openSettings, Context activity, c.e_2 launcher, q0.Y_2 permissionAsks) {
      this.openSettings = openSettings;
      this.activity = activity;
      this.launcher = launcher;
      this.permissionAsks = permissionAsks;
   }

   @Override
   public final Object invoke() {
      if (this.openSettings) {
         Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
         Context activity = this.activity;
         // A package-scheme URI with this app's package name makes the details action open this
         // app's own page rather than a generic list.
         intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
         activity.startActivity(intent);
      } else {
         q0.Y_2 permissionAsks = this.permissionAsks;
         // The counter is raised before the request goes out, so it counts prompts shown, whatever
         // the user answers.
         permissionAsks.g(permissionAsks.f() + 1);
         this.launcher.a("android.permission.RECORD_AUDIO");
      }

      return kotlin.Unit.INSTANCE;
   }
}
