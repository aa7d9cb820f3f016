package app.session;

/**
 * Static composable lambdas for dialog text and content; each key must stay unique and stable
 * across builds, or remembered state won't match.
 */
public abstract class HelperSessionLambdas {
   /**
    * The fields are final and set only in the static block, so every reader gets the same
    * instance.
    */
   public static final y0.a_2 ok;
   public static final y0.a_2 sessionEndedTitle;
   public static final y0.a_2 openChatIcon;
   public static final y0.a_2 dismissIcon;
   public static final y0.a_2 sessionButtonIcon;
   public static final y0.a_2 shieldButtonIcon;

   static {
      DialogButtonText okText = DialogButtonText.Ok;
      // Changing a key value resets any remembered state inside that lambda, so keys stay fixed.
      ok = new y0.a_2(-1614616260, okText, false);
      SessionDialogContent sessionEnded = SessionDialogContent.SessionEndedTitle;
      sessionEndedTitle = new y0.a_2(1122835413, sessionEnded, false);
      SessionDialogContent openChat = SessionDialogContent.OpenChatIcon;
      openChatIcon = new y0.a_2(-695265974, openChat, false);
      SessionDialogContent dismiss = SessionDialogContent.DismissIcon;
      dismissIcon = new y0.a_2(-1415368625, dismiss, false);
      SessionDialogContent sessionButton = SessionDialogContent.SessionButtonIcon;
      sessionButtonIcon = new y0.a_2(-1560978014, sessionButton, false);
      SessionDialogContent shieldButton = SessionDialogContent.ShieldButtonIcon;
      shieldButtonIcon = new y0.a_2(-930638659, shieldButton, false);
   }
}
