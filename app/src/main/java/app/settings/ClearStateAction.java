package app.settings;

import I4.A_2;

import q0.U_2;

/**
 * Resets one piece of state when invoked; kind picks the value written. Kinds 3, 4, 6 and 7 write
 * FALSE, kind 8 writes TRUE, and every other kind, including any out-of-range value, writes null.
 */
public final class ClearStateAction implements V4.a_2 {
  public final int kind;
  public final U_2 state;

  public ClearStateAction(U_2 state, int kind) {
    this.kind = kind;
    this.state = state;
  }

  @Override
  public final Object invoke() {
    switch (this.kind) {
      case 0:
        this.state.setValue(null);
        return A_2.a;
      case 1:
        this.state.setValue(null);
        return A_2.a;
      case 2:
        this.state.setValue(null);
        return A_2.a;
      case 3:
        this.state.setValue(Boolean.FALSE);
        return A_2.a;
      case 4:
        this.state.setValue(Boolean.FALSE);
        return A_2.a;
      case 5:
        this.state.setValue(null);
        return A_2.a;
      case 6:
        this.state.setValue(Boolean.FALSE);
        return A_2.a;
      case 7:
        this.state.setValue(Boolean.FALSE);
        return A_2.a;
      case 8:
        this.state.setValue(Boolean.TRUE);
        return A_2.a;
      case 9:
        this.state.setValue(null);
        return A_2.a;
      // Unlisted kinds fall through to null, the same as 0, 1, 2, 5 and 9.
      default:
        this.state.setValue(null);
        return A_2.a;
    }
  }
}
