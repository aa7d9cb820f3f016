/*
 * Coroutine body that reports the current phone number and country through notifyPhoneChange
 * without changing either state. It is the same reporting step that MaxLengthCoroutine runs after
 * its length check.
 */
package app.auth;

import q0.U_2;

public final class TextSyncCoroutine extends O4.j_2 implements V4.e_2 {
   public final V4.c_2 onValueChange;
   public final V4.c_2 onValidChange;
   public final U_2 numberState;
   public final U_2 countryState;
   public TextSyncCoroutine(M4.d_2 completion, V4.c_2 onValueChange, V4.c_2 onValidChange, U_2 numberState, U_2 countryState) {
      super(2, completion);
      this.onValueChange = onValueChange;
      this.onValidChange = onValidChange;
      this.numberState = numberState;
      this.countryState = countryState;
   }

   @Override
   public final M4.d_2 create(Object obj, M4.d_2 completion) {
      // Copies the captured callbacks and state holders into a fresh instance for each run.
      return new TextSyncCoroutine(completion, this.onValueChange, this.onValidChange, this.numberState, this.countryState);
   }

   @Override
   public final Object invoke(Object obj, Object obj2) {
      // Builds the instance and runs its body at once on the calling thread, then returns Unit.
      TextSyncCoroutine coroutine = (TextSyncCoroutine) create((g5.B_2) obj, (M4.d_2) obj2);
      kotlin.Unit unit = kotlin.Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object obj) {
      N4.a_2 suspended = N4.a_2.COROUTINE_SUSPENDED;
      X3.c_2.L(obj);
      app.ui.PhoneNumberFieldKt.notifyPhoneChange(this.onValueChange, this.onValidChange, this.numberState, this.countryState);
      return kotlin.Unit.INSTANCE;
   }
}
