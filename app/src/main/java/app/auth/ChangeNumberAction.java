package app.auth;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import q0.U_2;
import q0.Y_2;

/**
 * Returns the auth panel to its start: kind 0 shows the phone panel, any other kind shows the info
 * panel, and both clear the text and zero both counters.
 */
public final class ChangeNumberAction implements Function0 {
    public final int kind;
    public final U_2 stepState;
    public final U_2 codeState;
    public final Y_2 resendAttempts;
    public final Y_2 resendCountdown;

    public ChangeNumberAction(U_2 stepState, U_2 codeState, Y_2 resendAttempts, Y_2 resendCountdown, int kind) {
        this.kind = kind;
        this.stepState = stepState;
        this.codeState = codeState;
        this.resendAttempts = resendAttempts;
        this.resendCountdown = resendCountdown;
    }

    @Override
    public final Object invoke() {
        // kind picks which enum the step state gets. Negative values fall to the default branch as
        // well.
        switch (this.kind) {
            case 0:
                this.stepState.setValue(PanelState.Phone);
                // Clearing to the empty string rather than null keeps text readers free of null
                // checks.
                this.codeState.setValue("");
                // Both counters are zeroed, so neither carries over to the next number entered.
                this.resendAttempts.g(0);
                this.resendCountdown.g(0);
                return Unit.INSTANCE;
            default:
                this.stepState.setValue(VerificationPanel.Info);
                this.codeState.setValue("");
                this.resendAttempts.g(0);
                this.resendCountdown.g(0);
                return Unit.INSTANCE;
        }
    }
}
