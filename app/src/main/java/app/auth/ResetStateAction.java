package app.auth;

import q0.U_2;

public final class ResetStateAction implements V4.a_2 {
    public final g5.B_2 $scope;
    public final U_2 $textState;
    public final V4.a_2 $onSubmit;
    public final U_2 $countryState;
    public final U_2 $searchState;
    public final U_2 $dialState;
    public final U_2 $takeoverState;
    public final U_2 $focusState;
    public final U_2 $resultState;

    public ResetStateAction(g5.B_2 scope, U_2 textState, V4.a_2 onSubmit, U_2 countryState, U_2 searchState, U_2 dialState, U_2 takeoverState, U_2 focusState, U_2 resultState) {
        this.$scope = scope;
        this.$textState = textState;
        this.$onSubmit = onSubmit;
        this.$countryState = countryState;
        this.$searchState = searchState;
        this.$dialState = dialState;
        this.$takeoverState = takeoverState;
        this.$focusState = focusState;
        this.$resultState = resultState;
    }

    @Override
    public final Object invoke() {
        PhoneVerificationKt.setBoolState(this.$textState, true);
        VerifyOtpAction action = new VerifyOtpAction(this.$onSubmit, this.$countryState, this.$searchState, this.$textState, this.$dialState, this.$takeoverState, this.$focusState, this.$resultState, null);
        g5.D_2.w(this.$scope, null, null, action, 3);
        return I4.A_2.a;
    }
}
