package app.session;

/**
 * Composable lambdas built once at class load, each with a fixed key.
 */
public abstract class SingletonLambdasA {
   public static final y0.a_2 lambdaOne;
   public static final y0.a_2 lambdaTwo;

   static {
      SessionDialogContent placeholder = SessionDialogContent.placeholderContent;
      lambdaOne = new y0.a_2(-185630629, placeholder, false);
      DialogButtonText done = DialogButtonText.doneLabel;
      lambdaTwo = new y0.a_2(-69078386, done, false);
   }
}
