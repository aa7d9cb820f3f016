package app.settings;

import I4.A_2;

import q0.U_2;

/**
 * Copies the helper's current linkId into the state when invoked; both kinds do the same thing,
 * and a null linkId is stored as null.
 */
public final class CopyIntegerAction implements V4.a_2 {
  public final int kind;
  public final U_2 $copiedName;
  public final HelperInfo $helper;

  public CopyIntegerAction(HelperInfo owner, U_2 copiedName, int kind) {
    this.kind = kind;
    this.$helper = owner;
    this.$copiedName = copiedName;
  }

  @Override
  public final Object invoke() {
    switch (this.kind) {
      case 0:
        Integer linkId = this.$helper.linkId;
        this.$copiedName.setValue(linkId);
        return A_2.a;
      default:
        Integer linkId2 = this.$helper.linkId;
        this.$copiedName.setValue(linkId2);
        return A_2.a;
    }
  }
}
