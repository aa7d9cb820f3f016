/*
 * Coroutine body that keeps the phone number within the selected country's digit limit and then
 * reports the change. It may shorten the value in numberState before calling notifyPhoneChange, so
 * listeners always see the shortened value.
 */
package app.auth;

import q0.U_2;

public final class MaxLengthCoroutine extends O4.j_2 implements V4.e_2 {
   public final U_2 numberState;
   public final U_2 countryState;
   public final V4.c_2 onValueChange;
   public final V4.c_2 onValidChange;
   public MaxLengthCoroutine(M4.d_2 completion, V4.c_2 onValueChange, V4.c_2 onValidChange, U_2 numberState, U_2 countryState) {
      super(2, completion);
      this.numberState = numberState;
      this.countryState = countryState;
      this.onValueChange = onValueChange;
      this.onValidChange = onValidChange;
   }

   @Override
   public final M4.d_2 create(Object obj, M4.d_2 completion) {
      // Each run gets a fresh instance that shares the same state holders and callbacks; only the
      // completion differs.
      return new MaxLengthCoroutine(completion, this.onValueChange, this.onValidChange, this.numberState, this.countryState);
   }

   @Override
   public final Object invoke(Object obj, Object obj2) {
      // Runs the body once, synchronously on the caller, and returns Unit.
      MaxLengthCoroutine coroutine = (MaxLengthCoroutine) create((g5.B_2) obj, (M4.d_2) obj2);
      kotlin.Unit unit = kotlin.Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object obj) {
      N4.a_2 suspended = N4.a_2.COROUTINE_SUSPENDED;
      X3.c_2.L(obj);
      int i = ((String) this.numberState.getValue()).length();
      U_2 country = this.countryState;
      // Cut the entered number down to the selected country's digit count.
      if (i > ((Country) country.getValue()).nationalDigits) {
         String str = (String) this.numberState.getValue();
         this.numberState.setValue(d5.l_2.r0(((Country) country.getValue()).nationalDigits, str));
      }
      app.ui.PhoneNumberFieldKt.notifyPhoneChange(this.onValueChange, this.onValidChange, this.numberState, this.countryState);
      return kotlin.Unit.INSTANCE;
   }
}
