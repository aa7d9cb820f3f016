/*
 * Replays a call to showMainScreen with a stored click action and SenderViewModel, as a
 * two-argument function of a Composer and an int. The kind field picks a switch branch, but both
 * branches make the same call with the same arguments. Changing kind therefore has no effect on
 * the result.
 */
package app.cast.session;

import app.mirror.ui.MirrorScreensKt;
import kotlin.Unit;
import functions.ClickAction;
import functions.Function2;
import runtime.Composer;
import runtime.Updater;

public final class SwitchedLabelContent implements Function2 {

    public final ClickAction content;

    /**
     * Despite its name, this field holds the SenderViewModel that is passed to showMainScreen.
     */
    public final SenderViewModel contentLambda;

    public final int kind;

    public final int flags;

    public SwitchedLabelContent(ClickAction clickAction, SenderViewModel senderViewModel, int i, int i2) {
        this.kind = i2;
        this.content = clickAction;
        this.contentLambda = senderViewModel;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                ((Integer) obj2).intValue();
                Composer composer = (Composer) obj;
                // The lowest bit of the stored flags is set before they are normalised and passed
                // on.
                int changed = Updater.updateChangedFlags(this.flags | 1);
                MirrorScreensKt.showMainScreen(this.content, this.contentLambda, composer, changed);
                return Unit.INSTANCE;
            default:
                ((Integer) obj2).intValue();
                Composer composer2 = (Composer) obj;
                int changed2 = Updater.updateChangedFlags(this.flags | 1);
                SenderViewModel senderViewModel = this.contentLambda;
                MirrorScreensKt.showMainScreen(this.content, senderViewModel, composer2, changed2);
                return Unit.INSTANCE;
        }
    }
}
