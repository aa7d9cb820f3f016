/*
 * Continuation for OfferCollector.collect: when resumed, it saves the result and calls collect
 * again with itself.
 */
package app.session;

public final class StateContinuation extends O4.c_2 {
   public OfferCollector instance;
   public Object result;
   /**
    * Marks where collect should resume. invokeSuspend ORs the sign bit into it on every resume,
    * leaving the lower bits unchanged.
    */
   public int label;
   public final OfferCollector owner;

   public StateContinuation(OfferCollector owner, M4.d_2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // High bit marks this continuation as being resumed
      this.label |= 0x80000000;
      return this.owner.collect(null, this);
   }
}
