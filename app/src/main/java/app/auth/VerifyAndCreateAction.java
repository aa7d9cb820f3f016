/*
 * No-argument action that starts OTP verification. It marks loading as true, then passes every
 * captured state holder and the submit callback to a new VerifyOtpAction. That action is launched
 * in the captured scope through g5.D_2.w.
 */
package app.auth;

import q0.U_2;

public final class VerifyAndCreateAction implements V4.a_2 {
    public final g5.B_2 $scope;
    public final U_2 $loadingState;
    public final V4.a_2 $onSubmit;
    public final U_2 $phoneState;
    public final U_2 $codeState;
    public final U_2 $takeoverState;
    public final U_2 $nameState;
    public final U_2 $errorMessage;
    public final U_2 $errorVisible;

    public VerifyAndCreateAction(g5.B_2 scope, U_2 loadingState, V4.a_2 onSubmit, U_2 phoneState, U_2 codeState, U_2 takeoverState, U_2 nameState, U_2 errorMessage, U_2 errorVisible) {
        this.$scope = scope;
        this.$loadingState = loadingState;
        this.$onSubmit = onSubmit;
        this.$phoneState = phoneState;
        this.$codeState = codeState;
        this.$takeoverState = takeoverState;
        this.$nameState = nameState;
        this.$errorMessage = errorMessage;
        this.$errorVisible = errorVisible;
    }

    @Override
    public final Object invoke() {
        // Loading is set before the launch, so it is already true when the verification work
        // begins. invoke returns Unit at once without waiting for that work to finish.
        PhoneVerificationKt.setBoolState(this.$loadingState, true);
        VerifyOtpAction action = new VerifyOtpAction(this.$onSubmit, this.$phoneState, this.$codeState, this.$loadingState, this.$takeoverState, this.$nameState, this.$errorMessage, this.$errorVisible, null);
        g5.D_2.w(this.$scope, null, null, action, 3);
        return kotlin.Unit.INSTANCE;
    }
}
