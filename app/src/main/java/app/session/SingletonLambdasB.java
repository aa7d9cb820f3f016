package app.session;

/**
 * Static composable lambdas for dialog text and content; each key must stay unique and stable
 * across builds, or remembered state won't match.
 */
public abstract class SingletonLambdasB {
   public static final y0.a_2 lambda1;
   public static final y0.a_2 lambda2;
   public static final y0.a_2 lambda3;
   public static final y0.a_2 lambda4;
   public static final y0.a_2 lambda5;
   public static final y0.a_2 lambda6;

   static {
      DialogButtonText ok = DialogButtonText.okLabel;
      lambda1 = new y0.a_2(-1614616260, ok, false);
      SessionDialogContent sessionEnded = SessionDialogContent.sessionEndedContent;
      lambda2 = new y0.a_2(1122835413, sessionEnded, false);
      SessionDialogContent openChat = SessionDialogContent.openChatContent;
      lambda3 = new y0.a_2(-695265974, openChat, false);
      SessionDialogContent dismiss = SessionDialogContent.dismissContent;
      lambda4 = new y0.a_2(-1415368625, dismiss, false);
      SessionDialogContent chatHeader = SessionDialogContent.chatHeaderContent;
      lambda5 = new y0.a_2(-1560978014, chatHeader, false);
      SessionDialogContent close = SessionDialogContent.closeContent;
      lambda6 = new y0.a_2(-930638659, close, false);
   }
}
