package app.settings;

import I4.A_2;

import n0.C0_2;

/**
 * Draws the snackbar action label for a helper: kind 0 says "Remove", any other kind says "Stop
 * helping", followed by the helper's name.
 */
public final class ActionSnackbarContent implements V4.e_2 {
  public final int kind;
  public final HelperInfo $helper;

  public ActionSnackbarContent(HelperInfo owner, int kind) {
    this.kind = kind;
    this.$helper = owner;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    switch (this.kind) {
      case 0:
        q0.o_2 $this$Snackbar = (q0.o_2) obj;
        int $changed = ((Number) obj2).intValue();
        // skips drawing when nothing changed and the composer is skipping
        if (($changed & 3) != 2 || !$this$Snackbar.B()) {
          // The name is read at draw time, so a later rename shows on the next redraw.
          C0_2.a(A.g_2.A(), "Remove ".concat(this.$helper.name), null, F4.b_2.g, $this$Snackbar, 0, 4);
        } else {
          $this$Snackbar.P();
        }
        return A_2.a;
      default:
        q0.o_2 $this$Snackbar2 = (q0.o_2) obj;
        int $changed2 = ((Number) obj2).intValue();
        if (($changed2 & 3) != 2 || !$this$Snackbar2.B()) {
          C0_2.a(A.g_2.A(), "Stop helping ".concat(this.$helper.name), null, F4.b_2.g, $this$Snackbar2, 0, 4);
        } else {
          $this$Snackbar2.P();
        }
        return A_2.a;
    }
  }
}
