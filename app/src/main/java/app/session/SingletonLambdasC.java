package app.session;

public abstract class SingletonLambdasC {
   public static final y0.a_2 lambda1;
   public static final y0.a_2 lambda2;
   public static final y0.a_2 lambda3;
   public static final y0.a_2 lambda4;
   public static final y0.a_2 lambda5;
   public static final y0.a_2 lambda6;
   public static final y0.a_2 lambda7;
   public static final y0.a_2 lambda8;
   public static final y0.a_2 lambda9;
   public static final y0.a_2 lambda10;

   static {
      // Key order does not matter, but changing a key value resets any remembered state inside
      // that lambda.
      SessionDialogContent confirm = SessionDialogContent.confirmContent;
      lambda1 = new y0.a_2(1834791955, confirm, false);
      DialogButtonText endSession = DialogButtonText.endSessionLabel;
      lambda2 = new y0.a_2(1340121403, endSession, false);
      DialogButtonText continueText = DialogButtonText.continueLabel;
      lambda3 = new y0.a_2(-384486919, continueText, false);
      SessionDialogContent retry = SessionDialogContent.retryContent;
      lambda4 = new y0.a_2(386785108, retry, false);
      DialogButtonText defaultOk = DialogButtonText.defaultOkLabel;
      lambda5 = new y0.a_2(-107885444, defaultOk, false);
      SessionDialogContent help = SessionDialogContent.helpContent;
      lambda6 = new y0.a_2(-1061221739, help, false);
      DialogButtonText close = DialogButtonText.closeLabel;
      lambda7 = new y0.a_2(-1555892291, close, false);
      DialogButtonText cancel = DialogButtonText.cancelLabel;
      lambda8 = new y0.a_2(1014466683, cancel, false);
      SessionDialogContent settings = SessionDialogContent.settingsContent;
      lambda9 = new y0.a_2(1785738710, settings, false);
      SessionDialogContent cancelContent = SessionDialogContent.cancelContent;
      lambda10 = new y0.a_2(649979017, cancelContent, false);
   }
}
