package app.settings;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Copies the helper's current linkId into the state when invoked; both kinds do the same thing,
 * and a null linkId is stored as null.
 */
public final class CopyIntegerAction implements Function0<Unit> {
  public final int kind;
  public final MutableState $copiedName;
  public final HelperInfo $helper;

  public CopyIntegerAction(HelperInfo owner, MutableState copiedName, int kind) {
    this.kind = kind;
    this.$helper = owner;
    this.$copiedName = copiedName;
  }

  @Override
  public final Unit invoke() {
    switch (this.kind) {
      case 0:
        Integer linkId = this.$helper.getLinkId();
        this.$copiedName.setValue(linkId);
        return Unit.INSTANCE;
      default:
        Integer linkId2 = this.$helper.getLinkId();
        this.$copiedName.setValue(linkId2);
        return Unit.INSTANCE;
    }
  }
}
