/*
 * One-time y0.a_2 wrappers for the sign-in error, cancel, label and signed-in content.
 */
package app.auth;

public abstract class SignInLambdas {
   public static final y0.a_2 ERROR_TEXT_LAMBDA = new y0.a_2(-1171664539, ContentLambda.SIGN_IN_ERROR, false);
   /**
    * The two titles reuse StringLabelLambda variants 0 and 1, whose text matches that of variants
    * 4 and 5, which ScreenLambdas uses.
    */
   public static final y0.a_2 ERROR_TITLE_LAMBDA = new y0.a_2(1440583998, StringLabelLambda.ERROR_TEXT, false);
   public static final y0.a_2 CANCEL_LAMBDA = new y0.a_2(476649407, ContentLambda.SIGN_IN_CANCEL, false);
   public static final y0.a_2 LABEL_LAMBDA = new y0.a_2(496190529, ContentLambda.SIGN_IN_LABEL, false);
   public static final y0.a_2 SIGNED_IN_TITLE_LAMBDA = new y0.a_2(-847101946, StringLabelLambda.SIGNED_IN_TEXT, false);
}
