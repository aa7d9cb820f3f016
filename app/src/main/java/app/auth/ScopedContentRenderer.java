package app.auth;

import app.cast.session.SetupPermissionsKt;
import app.compose.DebugUi;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import q0.d_2;
import q0.o_2;

/**
 * Recomposition entry for four screens, chosen by kind, each taking the same two actions and saved
 * changed flags.
 */
public final class ScopedContentRenderer implements Function2 {
    public final int kind;
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final int changedFlags;

    public ScopedContentRenderer(Function0 firstAction, Function0 secondAction, int changedFlags, int kind) {
        this.kind = kind;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        int changed = this.changedFlags;
        o_2 composer = (o_2) composerArg;
        // The composer's incoming flags are read but not used; the saved changedFlags are passed
        // on instead.
        int intValue = ((Integer) changedArg).intValue();
        switch (kind) {
            case 0:
                // Setting bit 1 on the saved flags before d_2.X follows the restart convention.
                // For example, 0 becomes 1 and 6 becomes 7, and the result is then mapped by
                // d_2.X.
                int flags = d_2.X(changed | 1);
                PhoneAuthScreenKt.PhoneAuthScreen(this.firstAction, this.secondAction, composer, flags);
                return Unit.INSTANCE;
            case 1:
                int flags2 = d_2.X(changed | 1);
                PhoneVerificationKt.PhoneVerificationScreen(this.firstAction, this.secondAction, composer, flags2);
                return Unit.INSTANCE;
            case 2:
                int flags3 = d_2.X(changed | 1);
                SetupPermissionsKt.SetupScreen(this.firstAction, this.secondAction, composer, flags3);
                return Unit.INSTANCE;
            // Every kind above 2 shows the logout dialog.
            default:
                int flags4 = d_2.X(changed | 1);
                DebugUi.showLogoutDialog(this.firstAction, this.secondAction, composer, flags4);
                return Unit.INSTANCE;
        }
    }
}
