/*
 * Coroutine body that shows a long toast warning that annotations won't appear over other apps,
 * but only when the callback state holds false, the setup wizard has been shown and the app still
 * cannot draw overlays. invoke builds a fresh copy through create with the given completion and
 * runs its body straight away, so it never suspends and always returns unit.
 */
package app.session;

import android.content.Context;
import android.provider.Settings;
import android.widget.Toast;

import app.cast.session.SetupPermissionsKt;

public final class OverlayPermissionToast extends O4.j_2 implements V4.e_2 {
   public final Context context;
   public final q0.U_2 callback;

   public OverlayPermissionToast(Context context, q0.U_2 callback, M4.d_2 completion) {
      super(2, completion);
      this.context = context;
      this.callback = callback;
   }

   @Override
   public final M4.d_2 create(Object value, M4.d_2 completion) {
      // The value argument is ignored; the copy reuses the same context and state holder.
      return new OverlayPermissionToast(this.context, this.callback, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      OverlayPermissionToast toast = (OverlayPermissionToast) this.create(scope, (M4.d_2) completion);
      kotlin.Unit unit = kotlin.Unit.INSTANCE;
      toast.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      X3.c_2.L(result);
      // Toast only when the callback value is false, setup has been shown and overlays still
      // cannot be drawn.
      if (!(Boolean) this.callback.getValue()) {
         Context context = this.context;
         if (SetupPermissionsKt.isSetupWizardShown(context) && !Settings.canDrawOverlays(context)) {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(context, "Overlay permission not granted. Annotations won't show over other apps.", 1).show();
         }
      }
      return kotlin.Unit.INSTANCE;
   }
}
