/*
 * Holds one shared y0.a_2 wrapper around ContentLambda.RETURN_CONTENT, built once with a fixed
 * key.
 */
package app.auth;

public abstract class ReturnLambdas {
    public static final y0.a_2 RETURN_LAMBDA = new y0.a_2(1335957615, ContentLambda.RETURN_CONTENT, false);
}
