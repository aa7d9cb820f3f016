package app.settings;

import I4.A_2;

import g5.D_2;

import q0.U_2;

/**
 * Takes the selected id, clears it before launching work so a second click finds null and launches
 * nothing, then starts removal in the scope. Kind 0 removes a helper, other kinds remove an
 * invite.
 */
public final class ReleaseScopedValueAction implements V4.a_2 {
  public final int kind;
  public final U_2 $isPending;
  public final U_2 $selectedId;
  public final l5.c_2 $scope;

  public ReleaseScopedValueAction( l5.c_2 scope, U_2 selectedId, U_2 isPending, int kind) {
    this.kind = kind;
    this.$scope = scope;
    this.$selectedId = selectedId;
    this.$isPending = isPending;
  }

  @Override
  public final Object invoke() {
    switch (this.kind) {
      case 0:
        // Read before clearing; after setValue(null) the id would be lost.
        Integer ownerId = (Integer) this.$selectedId.getValue();
        this.$selectedId.setValue(null);
        if (ownerId != null) {
          D_2.w(this.$scope, null, null, new RemoveHelperAction(ownerId, this.$isPending, null), 3);
        }
        return A_2.a;
      default:
        Integer ownerId2 = (Integer) this.$selectedId.getValue();
        this.$selectedId.setValue(null);
        if (ownerId2 != null) {
          D_2.w(this.$scope, null, null, new RemoveInviteAction(ownerId2, this.$isPending, null), 3);
        }
        return A_2.a;
    }
  }
}
