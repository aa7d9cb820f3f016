/*
 * Replays one of two content screens, chosen by kind, as a two-argument function of a Composer and
 * an int. Kind 0 calls showWrappedContent, and any other kind calls showRoleChoice. Both calls
 * receive the same stored content function and recomputed change flags.
 */
package app.cast.session;

import app.mirror.ui.ContentScreensKt;
import kotlin.Unit;
import functions.Function1;
import functions.Function2;
import runtime.Composer;
import runtime.Updater;

public final class SwitchedContent implements Function2 {

    public final Function1 content;

    public final int contentFlags;

    /**
     * Only 0 is tested. Every non-zero value selects showRoleChoice.
     */
    public final int kind;

    public SwitchedContent(Function1 function1, int i, int i2) {
        this.kind = i2;
        this.content = function1;
        this.contentFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                ((Integer) obj2).intValue();
                Composer composer = (Composer) obj;
                // The stored flags get their lowest bit set before normalising. For example, 0
                // becomes 1.
                int changed = Updater.updateChangedFlags(this.contentFlags | 1);
                ContentScreensKt.showWrappedContent(this.content, composer, changed);
                return Unit.INSTANCE;
            default:
                ((Integer) obj2).intValue();
                Composer composer2 = (Composer) obj;
                int changed2 = Updater.updateChangedFlags(this.contentFlags | 1);
                ContentScreensKt.showRoleChoice(this.content, composer2, changed2);
                return Unit.INSTANCE;
        }
    }
}
