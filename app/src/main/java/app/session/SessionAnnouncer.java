/*
 * Coroutine body that announces the session length for accessibility on the given view. create
 * makes a fresh copy bound to a new completion. invoke builds that copy and runs invokeSuspend on
 * it at once. invokeSuspend announces only when minutes is positive, so zero or negative values
 * stay silent.
 */
package app.session;

import android.view.View;

public final class SessionAnnouncer extends O4.j_2 implements V4.e_2 {
   public final int minutes;
   public final View view;

   public SessionAnnouncer(int minutes, View view, M4.d_2 completion) {
      super(2, completion);
      this.minutes = minutes;
      this.view = view;
   }

   @Override
   public final M4.d_2 create(Object value, M4.d_2 completion) {
      return new SessionAnnouncer(this.minutes, this.view, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      SessionAnnouncer announcer = (SessionAnnouncer) this.create(scope, (M4.d_2) completion);
      kotlin.Unit unit = kotlin.Unit.INSTANCE;
      announcer.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      X3.c_2.L(result);
      int minutes = this.minutes;
      if (minutes > 0) {
         // The plural suffix depends on the count: 1 gives "Help session, 1 minute" and 5 gives
         // "Help session, 5 minutes".
         String message = "Help session, " + minutes + " minute" + (minutes == 1 ? "" : "s");
         this.view.announceForAccessibility(message);
      }
      return kotlin.Unit.INSTANCE;
   }
}
