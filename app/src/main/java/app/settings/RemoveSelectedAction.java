package app.settings;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

/**
 * Takes the selected id, clears it before launching work so a second click finds null and launches
 * nothing, then starts removal in the scope. Kind 0 removes a helper, other kinds remove a
 * senior.
 */
public final class RemoveSelectedAction implements Function0<Unit> {
  public final int kind;
  public final MutableState $people;
  public final MutableState $selectedId;
  public final CoroutineScope $scope;

  /**
   * Arguments come in a different order from the fields: scope, selected id, people, then kind.
   */
  public RemoveSelectedAction(CoroutineScope scope, MutableState selectedId, MutableState people, int kind) {
    this.kind = kind;
    this.$scope = scope;
    this.$selectedId = selectedId;
    this.$people = people;
  }

  @Override
  public final Unit invoke() {
    // Only 0 picks removeHelper; every other value, not just 1, goes to stopHelping.
    switch (this.kind) {
      case 0:
        // Read before clearing; after setValue(null) the id would be lost.
        Integer linkId = (Integer) this.$selectedId.getValue();
        this.$selectedId.setValue(null);
        if (linkId != null) {
          RemoveHelperActionKt.removeHelper(this.$scope, linkId, this.$people);
        }
        // Returns before the removal finishes; that work runs later on the scope.
        return Unit.INSTANCE;
      default:
        // Same read-then-clear order as the kind 0 branch, for the same reason.
        Integer linkId2 = (Integer) this.$selectedId.getValue();
        this.$selectedId.setValue(null);
        if (linkId2 != null) {
          StopHelpingActionKt.stopHelping(this.$scope, linkId2, this.$people);
        }
        return Unit.INSTANCE;
    }
  }
}
