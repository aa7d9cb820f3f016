/*
 * Shows a long Toast warning that annotations won't appear over other apps. It does so only when
 * the skip state is false, the setup wizard has been shown according to SetupPermissionsKt, and
 * the system reports that the app cannot draw overlays. create and invoke follow the same pattern
 * as the camera request: copy the captured values into a fresh instance, then run its body once.
 * The body never suspends and always returns Unit.
 */
package app.cast.session;

import android.content.Context;
import android.provider.Settings;
import android.widget.Toast;

import continuations.SuspendLambdaBase;
import kotlin.Unit;
import coroutines.SuspendCallback;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import runtime.MutableState;
import scope.CoroutineScopeHolder;
import shared.ResultFactory;

public final class OverlayPermissionCheck extends SuspendLambdaBase implements Function2 {

    public final Context context;

    public final MutableState skipCheck;

    public OverlayPermissionCheck(Context context, MutableState skipState, SuspendCallback suspendCallback) {
        super(2, suspendCallback);
        this.context = context;
        this.skipCheck = skipState;
    }

    @Override
    public final SuspendCallback create(Object obj, SuspendCallback suspendCallback) {
        return new OverlayPermissionCheck(this.context, this.skipCheck, suspendCallback);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        OverlayPermissionCheck check = (OverlayPermissionCheck) create((CoroutineScopeHolder) obj, (SuspendCallback) obj2);
        Unit unit = Unit.INSTANCE;
        check.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure carried in the incoming result is rethrown before any check runs.
        ResultFactory.throwOnFailure(obj);
        Context context = this.context;
        // The && chain short-circuits. When the skip state is true, neither the setup-wizard check
        // nor the system overlay query runs, and when the wizard has not been shown, the overlay
        // query is skipped.
        if (!((Boolean) this.skipCheck.getValue()).booleanValue() && SetupPermissionsKt.isSetupWizardShown(context) && !Settings.canDrawOverlays(context)) {
            // A duration of 1 is Toast.LENGTH_LONG.
            Toast.makeText(context, "Overlay permission not granted. Annotations won't show over other apps.", 1).show();
        }
        return Unit.INSTANCE;
    }
}
