/*
 * Static y0.a_2 wrappers for the screen's error, signed-in, search and name-placeholder content.
 * Each one is built once at class load around a ContentLambda or StringLabelLambda entry, with its
 * own fixed integer key and a false flag.
 */
package app.auth;

public abstract class ScreenLambdas {
    public static final y0.a_2 SCREEN_ERROR_TITLE_LAMBDA = new y0.a_2(2060760008, StringLabelLambda.ERROR_TEXT_ALT, false);
    public static final y0.a_2 SCREEN_ERROR_LAMBDA = new y0.a_2(-182574161, ContentLambda.SCREEN_ERROR, false);
    public static final y0.a_2 SCREEN_SIGNED_IN_TITLE_LAMBDA = new y0.a_2(421258384, StringLabelLambda.SIGNED_IN_TEXT_ALT, false);
   public static final y0.a_2 SCREEN_SEARCH_LAMBDA = new y0.a_2(-1823587191, ContentLambda.SCREEN_SEARCH, false);
   public static final y0.a_2 SCREEN_SIGNED_IN_LAMBDA = new y0.a_2(-1700305525, ContentLambda.SCREEN_SIGNED_IN, false);
   public static final y0.a_2 SCREEN_NAME_PLACEHOLDER_LAMBDA = new y0.a_2(1840520226, StringLabelLambda.NAME_TEXT, false);
}
