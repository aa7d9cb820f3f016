/*
 * Stores the helper's link id into the shared selected-id state when invoked, as the Integer that
 * RemoveSelectedAction later reads and clears; both kinds do the same thing.
 */
package app.settings;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SelectForRemovalAction implements Function0<Unit> {
  public final int kind;
  public final MutableState $selectedId;
  public final HelperInfo $helper;

  public SelectForRemovalAction(HelperInfo helper, MutableState selectedId, int kind) {
    this.kind = kind;
    this.$helper = helper;
    this.$selectedId = selectedId;
  }

  @Override
  public final Unit invoke() {
    switch (this.kind) {
      case 0:
        // If the helper has no link id, null is stored, which RemoveSelectedAction treats as
        // nothing selected and so launches no removal.
        Integer linkId = this.$helper.getLinkId();
        this.$selectedId.setValue(linkId);
        return Unit.INSTANCE;
      default:
        Integer linkId2 = this.$helper.getLinkId();
        this.$selectedId.setValue(linkId2);
        return Unit.INSTANCE;
    }
  }
}
