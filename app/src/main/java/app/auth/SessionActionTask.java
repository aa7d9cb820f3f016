package app.auth;

import g5.B_2;
import g5.D_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import l5.c_2;
import q0.U_2;
import q0.Y_2;

/**
 * One Function0 shared by several button actions; the kind field picks the branch in invoke, and
 * each constructor fills callback and owner with different types, so the casts in invoke must
 * match the constructor used.
 */
public final class SessionActionTask implements Function0 {
    // Selects which of the merged actions this instance runs.
    public final int kind;
    public final B_2 scope;
    public final U_2 firstState;
    public final U_2 secondState;
    public final Object callback;
    public final Object owner;
    public final U_2 thirdState;
    public final U_2 fourthState;
    public final U_2 sessionState;

    /**
     * Used for kinds 2 and 4: callback holds the account name as a String and owner holds the
     * completion callback.
     */
    public SessionActionTask(int kind, Function0 onDone, B_2 scope, String account, U_2 firstState, U_2 secondState, U_2 thirdState, U_2 fourthState, U_2 sessionState) {
        this.kind = kind;
        this.scope = scope;
        this.firstState = firstState;
        this.secondState = secondState;
        this.callback = account;
        this.owner = onDone;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.sessionState = sessionState;
    }

    /**
     * Used for kinds 0 and 3: callback and owner hold the two Y_2 counters passed on to the send
     * request.
     */
    public SessionActionTask(B_2 scope, U_2 firstState, U_2 secondState, U_2 thirdState, Y_2 firstCount, Y_2 secondCount, U_2 fourthState, U_2 sessionState, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.callback = firstCount;
        this.owner = secondCount;
        this.fourthState = fourthState;
        this.sessionState = sessionState;
    }

    /**
     * Always kind 1: callback is the completion Function0 and owner is an extra U_2 result state
     * handed to VerifyOtpRequest.
     */
    public SessionActionTask(c_2 scope, U_2 firstState, Function0 onDone, U_2 secondState, U_2 thirdState, U_2 fourthState, U_2 sessionState, U_2 resultState) {
        this.kind = 1;
        this.scope = scope;
        this.firstState = firstState;
        this.callback = onDone;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.sessionState = sessionState;
        this.owner = resultState;
    }

    @Override
    public final Object invoke() {
        // Each branch sets a busy flag before launching, so the flag is already true when the
        // coroutine starts; the request object receives that flag to clear it.
        switch (this.kind) {
            case 0:
                PhoneAuthScreenKt.setBoolState(this.firstState, true);
                // Kind 0 requires the scope to be a c_2 and callback and owner to be Y_2, as set
                // by the counter constructor.
                D_2.w((c_2) this.scope, null, null, (s, c) -> SendOtpRequest.INSTANCE.run(this.secondState, this.thirdState, (Y_2) this.callback, (Y_2) this.owner, this.fourthState, this.sessionState, this.firstState, c), 3);
                return Unit.INSTANCE;
            case 1:
                PhoneAuthScreenKt.setBoolState(this.firstState, true);
                D_2.w((c_2) this.scope, null, null, new VerifyOtpRequest((Function0) this.callback, this.secondState, this.thirdState, this.fourthState, this.sessionState, (U_2) this.owner, this.firstState, null), 3);
                return Unit.INSTANCE;
            case 2: {
                int flags = PhoneAuthScreenKt.defaultFlags;
                // The earlier value is cleared before the takeover starts, so stale content is not
                // shown while the request runs.
                this.firstState.setValue(null);
                PhoneAuthScreenKt.setBoolState(this.secondState, true);
                D_2.w((c_2) this.scope, null, null, new TakeoverRequest((String) this.callback, (Function0) this.owner, this.thirdState, this.fourthState, this.sessionState, this.secondState, null), 3);
                return Unit.INSTANCE;
            }
            case 3:
                PhoneVerificationKt.setBoolState(this.firstState, true);
                // Kind 3 passes scope without a cast; kinds 0 to 2 cast it to c_2.
                D_2.w(this.scope, null, null, new SendCodeRequest(this.secondState, this.thirdState, (Y_2) this.callback, (Y_2) this.owner, this.fourthState, this.sessionState, this.firstState, null), 3);
                return Unit.INSTANCE;
            // Every kind above 3 runs the verification takeover path.
            default: {
                int flags = PhoneVerificationKt.defaultFlags;
                this.firstState.setValue(null);
                PhoneVerificationKt.setBoolState(this.secondState, true);
                D_2.w(this.scope, null, null, new TakeoverLoginJob((String) this.callback, (Function0) this.owner, this.thirdState, this.fourthState, this.sessionState, this.secondState, null), 3);
                return Unit.INSTANCE;
            }
        }
    }
}
