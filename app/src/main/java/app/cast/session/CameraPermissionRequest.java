/*
 * Asks for the camera permission from inside a coroutine, but only when the shared granted state
 * reads false. create copies the launcher and the state into a fresh instance tied to a new
 * callback. invoke builds that instance and runs its body once with Unit. The body never suspends,
 * so it finishes in a single step and always returns Unit.
 */
package app.cast.session;

import activityresult.PermissionLauncher;
import continuations.SuspendLambdaBase;
import kotlin.Unit;
import coroutines.SuspendCallback;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import runtime.MutableState;
import scope.CoroutineScopeHolder;
import shared.ResultFactory;

public final class CameraPermissionRequest extends SuspendLambdaBase implements Function2 {

    public final PermissionLauncher permissionLauncher;

    public final MutableState cameraPermissionGranted;

    /**
     * The arity 2 passed up matches invoke's two arguments, the scope and the callback.
     */
    public CameraPermissionRequest(PermissionLauncher launcher, MutableState grantedState, SuspendCallback suspendCallback) {
        super(2, suspendCallback);
        this.permissionLauncher = launcher;
        this.cameraPermissionGranted = grantedState;
    }

    @Override
    public final SuspendCallback create(Object obj, SuspendCallback suspendCallback) {
        return new CameraPermissionRequest(this.permissionLauncher, this.cameraPermissionGranted, suspendCallback);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CameraPermissionRequest request = (CameraPermissionRequest) create((CoroutineScopeHolder) obj, (SuspendCallback) obj2);
        Unit unit = Unit.INSTANCE;
        request.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the incoming result carries a failure, it is rethrown here, before the state is read
        // or anything is launched.
        ResultFactory.throwOnFailure(obj);
        // The state value is cast to Boolean, so any other value type would throw. When it is
        // already true, no request is made.
        if (!((Boolean) this.cameraPermissionGranted.getValue()).booleanValue()) {
            this.permissionLauncher.launch("android.permission.CAMERA");
        }
        return Unit.INSTANCE;
    }
}
