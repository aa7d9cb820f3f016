/*
 * Shared y0.a_2 wrappers for the country search placeholder text and the clear icon, each built
 * once.
 */
package app.auth;

public abstract class CountryLambdas {
    public static final y0.a_2 SEARCH_PLACEHOLDER_LAMBDA = new y0.a_2(-1043794104, StringLabelLambda.SEARCH_TEXT, false);
   public static final y0.a_2 CLEAR_ICON_LAMBDA = new y0.a_2(-1209874560, StringLabelLambda.CANCEL_ICON, false);
}
