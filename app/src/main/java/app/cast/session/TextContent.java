/*
 * Captures an icon, a text size, two strings and two click actions for one call to showStatusCard.
 * invoke replays that call with a Composer, ignores its int argument, and recomputes change flags
 * from the stored flags with the lowest bit set.
 */
package app.cast.session;

import app.mirror.ui.MirrorScreensKt;
import kotlin.Unit;
import functions.ClickAction;
import functions.Function2;
import runtime.Composer;
import runtime.Updater;
import vector.VectorImage;

public final class TextContent implements Function2 {

    /**
     * This long size is passed to showStatusCard unchanged.
     */
    public final long textSize;

    public final VectorImage icon;

    public final String text;

    public final String contentDescription;

    public final ClickAction onClick;

    public final ClickAction onLongClick;

    public final int flags;

    public TextContent(VectorImage vectorImage, long j, String str, String str2, ClickAction clickAction, ClickAction clickAction2, int i) {
        this.icon = vectorImage;
        this.textSize = j;
        this.text = str;
        this.contentDescription = str2;
        this.onClick = clickAction;
        this.onLongClick = clickAction2;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        Composer composer = (Composer) obj;
        // For example, stored flags of 4 become 5 before normalising.
        int changed = Updater.updateChangedFlags(this.flags | 1);
        MirrorScreensKt.showStatusCard(this.icon, this.textSize, this.text, this.contentDescription, this.onClick, this.onLongClick, composer, changed);
        return Unit.INSTANCE;
    }
}
