package app.settings;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

/**
 * Takes the selected id, clears it before launching work so a second click finds null and launches
 * nothing, then starts removal in the scope. Kind 0 removes a helper, other kinds remove an
 * invite.
 */
public final class ReleaseScopedValueAction implements Function0<Unit> {
  public final int kind;
  public final MutableState $isPending;
  public final MutableState $selectedId;
  public final CoroutineScope $scope;

  public ReleaseScopedValueAction(CoroutineScope scope, MutableState selectedId, MutableState isPending, int kind) {
    this.kind = kind;
    this.$scope = scope;
    this.$selectedId = selectedId;
    this.$isPending = isPending;
  }

  @Override
  public final Unit invoke() {
    switch (this.kind) {
      case 0:
        // Read before clearing; after setValue(null) the id would be lost.
        Integer ownerId = (Integer) this.$selectedId.getValue();
        this.$selectedId.setValue(null);
        if (ownerId != null) {
          RemoveHelperActionKt.removeHelper(this.$scope, ownerId, this.$isPending);
        }
        return Unit.INSTANCE;
      default:
        Integer ownerId2 = (Integer) this.$selectedId.getValue();
        this.$selectedId.setValue(null);
        if (ownerId2 != null) {
          RemoveInviteActionKt.removeInvite(this.$scope, ownerId2, this.$isPending);
        }
        return Unit.INSTANCE;
    }
  }
}
