package app.auth;

import q0.U_2;

public final class MaxLengthCoroutine extends O4.j_2 implements V4.e_2 {
   public final U_2 textState;
   public final U_2 countState;
   public final V4.c_2 textFlow;
   public final V4.c_2 countFlow;
   public MaxLengthCoroutine(M4.d_2 completion, V4.c_2 textFlow, V4.c_2 countFlow, U_2 targetPropertyState, U_2 filterWords) {
      super(2, completion);
      this.textState = targetPropertyState;
      this.countState = filterWords;
      this.textFlow = textFlow;
      this.countFlow = countFlow;
   }

   @Override
   public final M4.d_2 create(Object obj, M4.d_2 completion) {
      return new MaxLengthCoroutine(completion, this.textFlow, this.countFlow, this.textState, this.countState);
   }

   @Override
   public final Object invoke(Object obj, Object obj2) {
      MaxLengthCoroutine coroutine = (MaxLengthCoroutine) create((g5.B_2) obj, (M4.d_2) obj2);
      I4.A_2 unit = I4.A_2.a;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object obj) {
      N4.a_2 suspended = N4.a_2.COROUTINE_SUSPENDED;
      X3.c_2.L(obj);
      int i = ((String) this.textState.getValue()).length();
      U_2 country = this.countState;
      // Cut the entered number down to the selected country's digit count.
      if (i > ((Country) country.getValue()).nationalDigits) {
         String str = (String) this.textState.getValue();
         this.textState.setValue(d5.l_2.r0(((Country) country.getValue()).nationalDigits, str));
      }
      app.ui.PhoneNumberFieldKt.notifyPhoneChange(this.textFlow, this.countFlow, this.textState, this.countState);
      return I4.A_2.a;
   }
}
