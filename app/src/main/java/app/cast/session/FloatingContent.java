/*
 * Captures every argument for one call to showMirroringContent, so that the call can be replayed
 * later as a two-argument function of a Composer and an int. invoke ignores the int, recomputes
 * change flags from the stored flags, and passes all stored values through unchanged. Each replay
 * therefore draws with the same modifier, flags, sizes and click actions.
 */
package app.cast.session;

import app.mirror.ui.MirrorScreensKt;
import core.KeyValuePair;
import kotlin.Unit;
import functions.ClickAction;
import functions.Function2;
import runtime.Composer;
import runtime.Updater;

public final class FloatingContent implements Function2 {

    public final float width;

    public final boolean enabledFlag;

    public final float height;

    public final boolean checkedFlag;

    public final KeyValuePair modifier;

    public final ClickAction onClick;

    public final ClickAction onLongClick;

    /**
     * These are the caller's original change flags. They are ORed with 1 before each use.
     */
    public final int flags;

    public FloatingContent(KeyValuePair keyValuePair, boolean z, boolean z2, float f, float f2, ClickAction clickAction, ClickAction clickAction2, int i) {
        this.modifier = keyValuePair;
        this.enabledFlag = z;
        this.checkedFlag = z2;
        this.width = f;
        this.height = f2;
        this.onClick = clickAction;
        this.onLongClick = clickAction2;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        Composer composer = (Composer) obj;
        // The lowest bit is set before the flags are normalised. For example, stored flags of 6
        // become 7 before updateChangedFlags runs.
        int changed = Updater.updateChangedFlags(this.flags | 1);
        ClickAction onClick = this.onClick;
        ClickAction onLongClick = this.onLongClick;
        MirrorScreensKt.showMirroringContent(this.modifier, this.enabledFlag, this.checkedFlag, this.width, this.height, onClick, onLongClick, composer, changed);
        return Unit.INSTANCE;
    }
}
