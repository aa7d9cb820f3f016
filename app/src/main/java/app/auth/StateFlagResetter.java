package app.auth;

import app.common.FlagStates;
import app.family.ui.AskHelperSheet;
import app.family.ui.HelperKind;
import app.session.HelpSessionScreenKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import q0.U_2;

/**
 * Single-state setter shared by many screens; the kind decides the value written, not the meaning
 * of the state.
 */
public final class StateFlagResetter implements Function0 {
    public final int kind;
    public final U_2 state;

    public StateFlagResetter(U_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        U_2 mutableState = this.state;
        switch (this.kind) {
            case 0:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 1:
                PhoneVerificationKt.setVisible(mutableState, false);
                return unit;
            case 2:
                mutableState.setValue(null);
                return unit;
            case 3:
                PhoneVerificationKt.setVisible(mutableState, false);
                return unit;
            case 4:
                int flags = PhoneVerificationKt.defaultFlags;
                mutableState.setValue(null);
                return unit;
            case 5:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 6:
                FlagStates.setBoolState(mutableState, false);
                return unit;
            case 7:
                mutableState.setValue(null);
                return unit;
            case 8:
                FlagStates.setBoolState(mutableState, false);
                return unit;
            case 9:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 10:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 11:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 12:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 13:
                AskHelperSheet.setBooleanState(mutableState, false);
                return unit;
            case 14:
                // This is the only kind that writes an enum value rather than a Boolean or null.
                mutableState.setValue(HelperKind.SESSION);
                return unit;
            case 15:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 16:
                AskHelperSheet.setBooleanState(mutableState, false);
                return unit;
            case 17:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 18:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 19:
                // Toggle; it throws if the state holds null or a non-Boolean, so it needs an
                // initialized Boolean state.
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return unit;
            case 20:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 21:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 22:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 23:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 24:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 25:
                // Writes only when sharing is active, so an inactive state is left untouched and
                // not rewritten.
                if (HelpSessionScreenKt.isSharing(mutableState)) {
                    mutableState.setValue(Boolean.FALSE);
                }
                return unit;
            case 26:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 27:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 28:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            // Kinds above 28 set the state to true.
            default:
                mutableState.setValue(Boolean.TRUE);
                return unit;
        }
    }
}
