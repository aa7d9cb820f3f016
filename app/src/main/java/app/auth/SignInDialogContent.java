package app.auth;

import g5.B_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import l5.c_2;
import n0.G0_2;
import q0.U_2;
import q0.l_2;
import q0.o_2;

/**
 * Dialog button content; kind 0 builds a phone auth takeover task (kind 2) and any other kind
 * builds a verification takeover task (kind 4).
 */
public final class SignInDialogContent implements Function2 {
    public final int kind;
    public final B_2 scope;
    public final String account;
    public final Function0 onDone;
    public final U_2 firstState;
    public final U_2 secondState;
    public final U_2 thirdState;
    public final U_2 fourthState;
    public final U_2 fifthState;

    public SignInDialogContent(int kind, Function0 onDone, B_2 scope, String account, U_2 firstState, U_2 secondState, U_2 thirdState, U_2 fourthState, U_2 fifthState) {
        this.kind = kind;
        this.scope = scope;
        this.account = account;
        this.onDone = onDone;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0: {
                o_2 composer = (o_2) composerArg;
                int intValue = ((Number) changedArg).intValue();
                // When the low two bits equal 2 and the composer reports it can skip, the body is
                // skipped and nothing is rebuilt.
                if ((intValue & 3) == 2 && composer.B()) {
                    composer.P();
                } else {
                    composer.U(-1297741499);
                    c_2 contextScope = (c_2) this.scope;
                    // The task is rebuilt only when the scope, account or callback changes, so
                    // state references captured earlier stay current. The bitwise or makes every
                    // check run, keeping the composer's slot reads in order.
                    boolean changed = composer.h(contextScope) | composer.f(this.account) | composer.f(this.onDone);
                    Object rememberedValue = composer.K();
                    // l_2.a marks an empty remember slot on the first composition.
                    if (changed || rememberedValue == l_2.a) {
                        rememberedValue = new SessionActionTask(2, this.onDone, contextScope, this.account, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState);
                        composer.e0(rememberedValue);
                    }
                    composer.p(false);
                    // The remembered task is the click action, and the cancel lambda supplies the
                    // button content.
                    G0_2.j((Function0) rememberedValue, null, false, null, null, null, null, null, null, SignInLambdas.CANCEL_LAMBDA, composer, 805306368, 510);
                }
                return unit;
            }
            default: {
                o_2 composer = (o_2) composerArg;
                int intValue = ((Number) changedArg).intValue();
                if ((intValue & 3) == 2 && composer.B()) {
                    composer.P();
                } else {
                    composer.U(65642285);
                    // Same remember logic as kind 0, but the scope is not cast, which matches the
                    // SessionActionTask kind 4 branch.
                    boolean changed = composer.h(this.scope) | composer.f(this.account) | composer.f(this.onDone);
                    Object rememberedValue = composer.K();
                    if (changed || rememberedValue == l_2.a) {
                        rememberedValue = new SessionActionTask(4, this.onDone, this.scope, this.account, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState);
                        composer.e0(rememberedValue);
                    }
                    composer.p(false);
                    G0_2.j((Function0) rememberedValue, null, false, null, null, null, null, null, null, VerificationLambdas.CANCEL_LAMBDA, composer, 805306368, 510);
                }
                return unit;
            }
        }
    }
}
