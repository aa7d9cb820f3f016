package app.auth;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import n0.b3_2;
import q0.o_2;

/**
 * Renders one session message with the given name put in front, chosen by kind; kinds 0 and 1 show
 * the same text.
 */
public final class SessionMessageDialog implements Function2 {
    public final int kind;
    public final String name;

    public SessionMessageDialog(String name, int kind) {
        this.kind = kind;
        this.name = name;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Unit unit = Unit.INSTANCE;
        int kind = this.kind;
        String name = this.name;
        switch (kind) {
            case 0: {
                o_2 composer = (o_2) composerArg;
                int intValue = ((Number) changedArg).intValue();
                // Each branch skips drawing when the changed flags say nothing changed and the
                // composer can skip.
                if ((intValue & 3) == 2 && composer.B()) {
                    composer.P();
                } else {
                    // The name comes first in the sentence, so an empty name leaves the text
                    // starting with a space.
                    b3_2.b(name + " is currently signed in on another device. Sign in here and sign that device out?", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            }
            case 1: {
                o_2 composer = (o_2) composerArg;
                int intValue = ((Number) changedArg).intValue();
                if ((intValue & 3) == 2 && composer.B()) {
                    composer.P();
                } else {
                    b3_2.b(name + " is currently signed in on another device. Sign in here and sign that device out?", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            }
            case 2: {
                o_2 composer = (o_2) composerArg;
                int intValue = ((Number) changedArg).intValue();
                if ((intValue & 3) == 2 && composer.B()) {
                    composer.P();
                } else {
                    b3_2.b(name + " has ended the help session.", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            }
            case 3: {
                o_2 composer = (o_2) composerArg;
                int intValue = ((Number) changedArg).intValue();
                if ((intValue & 3) == 2 && composer.B()) {
                    composer.P();
                } else {
                    b3_2.b(name + " will no longer be able to see your screen.", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            }
            case 4: {
                o_2 composer = (o_2) composerArg;
                int intValue = ((Number) changedArg).intValue();
                if ((intValue & 3) == 2 && composer.B()) {
                    composer.P();
                } else {
                    b3_2.b(name + " has disconnected from the session.", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            }
            // Any kind above 4 shows the name alone as the whole text.
            default: {
                o_2 composer = (o_2) composerArg;
                int intValue = ((Number) changedArg).intValue();
                if ((intValue & 3) == 2 && composer.B()) {
                    composer.P();
                } else {
                    // The trailing 131070 leaves every optional text argument except the first at
                    // its default, so only the string and composer are supplied.
                    b3_2.b(name, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            }
        }
    }
}
