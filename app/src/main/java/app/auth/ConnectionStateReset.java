package app.auth;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import q0.U_2;
import q0.Y_2;

/**
 * Returns the auth panel to its start: kind 0 shows the phone panel, any other kind shows the info
 * panel, and both clear the text and zero both counters.
 */
public final class ConnectionStateReset implements Function0 {
    public final int kind;
    public final U_2 panelState;
    public final U_2 textState;
    public final Y_2 firstCount;
    public final Y_2 secondCount;

    public ConnectionStateReset(U_2 panelState, U_2 textState, Y_2 firstCount, Y_2 secondCount, int kind) {
        this.kind = kind;
        this.panelState = panelState;
        this.textState = textState;
        this.firstCount = firstCount;
        this.secondCount = secondCount;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.panelState.setValue(PanelState.Phone);
                // Clearing to the empty string rather than null keeps text readers free of null
                // checks.
                this.textState.setValue("");
                this.firstCount.g(0);
                this.secondCount.g(0);
                return Unit.INSTANCE;
            default:
                this.panelState.setValue(VerificationPanel.Info);
                this.textState.setValue("");
                this.firstCount.g(0);
                this.secondCount.g(0);
                return Unit.INSTANCE;
        }
    }
}
