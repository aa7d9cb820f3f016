package app.settings;

import I4.A_2;

import n0.G0_2;

import q0.U_2;

/**
 * Draws an action button whose click clears the selection and launches removal. Kind 0 uses the
 * default text style and a helper removal; other kinds use the body style and an invite removal.
 */
public final class ActionButtonContent implements V4.e_2 {
  public final int kind;
  public final U_2 $isPending;
  public final U_2 $selectedId;
  public final l5.c_2 $scope;

  public ActionButtonContent( l5.c_2 scope, U_2 selectedId, U_2 isPending, int kind) {
    this.kind = kind;
    this.$scope = scope;
    this.$selectedId = selectedId;
    this.$isPending = isPending;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    switch (this.kind) {
      case 0:
        q0.o_2 $this$Button = (q0.o_2) obj;
        int $changed = ((Number) obj2).intValue();
        if (($changed & 3) != 2 || !$this$Button.B()) {
          $this$Button.U(-908489217);
          // the click action is remembered and only rebuilt when the scope changes
          boolean zInvalid = $this$Button.h(this.$scope);
          Object value = $this$Button.K();
          // Builds the action on first composition or when the scope changed, and stores it so
          // later recompositions reuse the same instance.
          if (zInvalid || value == q0.l_2.a) {
            value = new ReleaseScopedValueAction(this.$scope, this.$selectedId, this.$isPending, 0);
            $this$Button.e0(value);
          }
          // Closes the group opened by U above; the open and close must stay paired.
          $this$Button.p(false);
          G0_2.j((V4.a_2) value, null, false, null, null, null, null, null, null, TextStyleTokens.defaultStyle, $this$Button, 805306368, 510);
        } else {
          $this$Button.P();
        }
        return A_2.a;
      default:
        q0.o_2 $this$Button2 = (q0.o_2) obj;
        int $changed2 = ((Number) obj2).intValue();
        if (($changed2 & 3) != 2 || !$this$Button2.B()) {
          $this$Button2.U(-908453527);
          boolean zInvalid2 = $this$Button2.h(this.$scope);
          Object value2 = $this$Button2.K();
          if (zInvalid2 || value2 == q0.l_2.a) {
            value2 = new ReleaseScopedValueAction(this.$scope, this.$selectedId, this.$isPending, 1);
            $this$Button2.e0(value2);
          }
          $this$Button2.p(false);
          G0_2.j((V4.a_2) value2, null, false, null, null, null, null, null, null, TextStyleTokens.bodyStyle, $this$Button2, 805306368, 510);
        } else {
          $this$Button2.P();
        }
        return A_2.a;
    }
  }
}
