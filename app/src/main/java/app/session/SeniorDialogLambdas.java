package app.session;

/**
 * Static composable lambdas for the senior's session dialogs, each built once at class load with a
 * fixed key.
 */
public abstract class SeniorDialogLambdas {
   /**
    * The fields are final and set only in the static block, so every reader gets the same
    * instance.
    */
   public static final y0.a_2 microphoneAccessTitle;
   public static final y0.a_2 endSessionButton;
   public static final y0.a_2 continueButton;
   public static final y0.a_2 smallSessionIcon;
   public static final y0.a_2 acknowledgeButton;
   public static final y0.a_2 endSessionTitle;
   public static final y0.a_2 continueSessionButton;
   public static final y0.a_2 confirmEndSessionButton;
   public static final y0.a_2 sessionEndedDialogTitle;
   public static final y0.a_2 safetyCheckTitle;

   static {
      // Key order does not matter, but changing a key value resets any remembered state inside
      // that lambda.
      SessionDialogContent microphoneAccess = SessionDialogContent.MicrophoneAccessTitle;
      microphoneAccessTitle = new y0.a_2(1834791955, microphoneAccess, false);
      DialogButtonText endSessionLabel = DialogButtonText.EndSession;
      endSessionButton = new y0.a_2(1340121403, endSessionLabel, false);
      DialogButtonText continueText = DialogButtonText.Continue;
      continueButton = new y0.a_2(-384486919, continueText, false);
      SessionDialogContent smallSession = SessionDialogContent.SmallSessionIcon;
      smallSessionIcon = new y0.a_2(386785108, smallSession, false);
      DialogButtonText acknowledgeText = DialogButtonText.Acknowledge;
      acknowledgeButton = new y0.a_2(-107885444, acknowledgeText, false);
      SessionDialogContent endSessionText = SessionDialogContent.EndSessionTitle;
      endSessionTitle = new y0.a_2(-1061221739, endSessionText, false);
      DialogButtonText continueSession = DialogButtonText.ContinueSession;
      continueSessionButton = new y0.a_2(-1555892291, continueSession, false);
      DialogButtonText confirmEndSession = DialogButtonText.ConfirmEndSession;
      confirmEndSessionButton = new y0.a_2(1014466683, confirmEndSession, false);
      SessionDialogContent sessionEnded = SessionDialogContent.SessionEndedDialogTitle;
      sessionEndedDialogTitle = new y0.a_2(1785738710, sessionEnded, false);
      SessionDialogContent safetyCheck = SessionDialogContent.SafetyCheckTitle;
      // A new lambda needs a key not already used here; a duplicate key makes its remembered state
      // collide with the other lambda's.
      safetyCheckTitle = new y0.a_2(649979017, safetyCheck, false);
   }
}
