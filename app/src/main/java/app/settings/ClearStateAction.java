/*
 * Resets one Compose state when invoked, with kind choosing the value written: null for kinds 0,
 * 1, 2, 5, 9 and any other value, Boolean.FALSE for kinds 3, 4, 6 and 7, and Boolean.TRUE for kind
 * 8.
 */
package app.settings;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ClearStateAction implements Function0<Unit> {
  /**
   * Fixed at construction, so one instance always writes the same value to the same state.
   */
  public final int kind;
  public final MutableState state;

  public ClearStateAction(MutableState state, int kind) {
    this.kind = kind;
    this.state = state;
  }

  @Override
  public final Unit invoke() {
    // Every branch returns Unit.INSTANCE, so callers of this Function0 always get a non-null
    // result.
    switch (this.kind) {
      case 0:
        this.state.setValue(null);
        return Unit.INSTANCE;
      case 1:
        this.state.setValue(null);
        return Unit.INSTANCE;
      case 2:
        this.state.setValue(null);
        return Unit.INSTANCE;
      case 3:
        this.state.setValue(Boolean.FALSE);
        return Unit.INSTANCE;
      case 4:
        this.state.setValue(Boolean.FALSE);
        return Unit.INSTANCE;
      case 5:
        this.state.setValue(null);
        return Unit.INSTANCE;
      case 6:
        this.state.setValue(Boolean.FALSE);
        return Unit.INSTANCE;
      case 7:
        this.state.setValue(Boolean.FALSE);
        return Unit.INSTANCE;
      case 8:
        this.state.setValue(Boolean.TRUE);
        return Unit.INSTANCE;
      case 9:
        this.state.setValue(null);
        return Unit.INSTANCE;
      // Kinds outside 0 to 9, negative ones included, end here and write null just as kind 0 does.
      default:
        this.state.setValue(null);
        return Unit.INSTANCE;
    }
  }
}
