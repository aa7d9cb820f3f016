/*
 * Holds the arguments of one loading-state call so the composer can call it again when that scope
 * restarts. invoke ignores its integer argument, takes the composer and recomputes the changed
 * flags, then passes everything on unchanged.
 */
package app.cast.session;

import app.mirror.ui.MirrorScreensKt;
import kotlin.Unit;
import functions.Function2;
import runtime.Composer;
import runtime.Updater;
import vector.VectorImage;

/**
 * Restart lambda for the loading state, replaying the captured icon, size and strings.
 */
public final class LabelContent implements Function2 {

    public final long textSize;

    public final VectorImage icon;

    public final String text;

    public final String contentDescription;

    public final int flags;

    public LabelContent(VectorImage vectorImage, long j, String str, String str2, int i) {
        this.icon = vectorImage;
        this.textSize = j;
        this.text = str;
        this.contentDescription = str2;
        // Stored exactly as given; bit 1 is added only inside invoke, so each replay starts from
        // the original mask.
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        Composer composer = (Composer) obj;
        // Bit 1 forces execution of the restarted call.
        int changed = Updater.updateChangedFlags(this.flags | 1);
        // Arguments must keep this order, icon, size, text, then description, because the two
        // strings share a type and would swap silently.
        MirrorScreensKt.showLoadingState(this.icon, this.textSize, this.text, this.contentDescription, composer, changed);
        return Unit.INSTANCE;
    }
}
