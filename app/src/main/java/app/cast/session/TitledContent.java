/*
 * Stores the arguments of one PermissionItem row and replays them with a Composer. The int
 * argument is ignored, and the stored flags have their lowest bit set before they are normalised.
 */
package app.cast.session;

import kotlin.Unit;
import functions.ClickAction;
import functions.Function2;
import runtime.Composer;
import runtime.Updater;

public final class TitledContent implements Function2 {

    public final String label;

    public final boolean selected;

    public final int version;

    public final String description;

    public final boolean enabled;

    public final ClickAction onClick;

    public final int flags;

    /**
     * The constructor's parameter order (int, label, description, enabled, selected, action,
     * flags) matches the order passed to PermissionItem.
     */
    public TitledContent(int i, String str, String str2, boolean z, boolean z2, ClickAction clickAction, int i2) {
        this.version = i;
        this.label = str;
        this.description = str2;
        this.enabled = z;
        this.selected = z2;
        this.onClick = clickAction;
        this.flags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        Composer composer = (Composer) obj;
        // For example, stored flags of 0 become 1 before normalising.
        int changed = Updater.updateChangedFlags(this.flags | 1);
        SetupPermissionsKt.PermissionItem(this.version, this.label, this.description, this.enabled, this.selected, this.onClick, composer, changed);
        return Unit.INSTANCE;
    }
}
