/*
 * Holds four KeyedLambda constants built once in the static initializer. Each pairs a fixed key
 * with either a ComposableLambdas singleton or a ButtonContent entry, and all four pass false as
 * the third argument.
 */
package app.cast.session;

import lambda.KeyedLambda;

public abstract class ToolbarLambdas {

    public static final KeyedLambda firstLambda;

    public static final KeyedLambda fourthLambda;

    public static final KeyedLambda secondLambda;

    public static final KeyedLambda thirdLambda;

    static {
        firstLambda = new KeyedLambda(1096884575, ComposableLambdas.backButton, false);
        secondLambda = new KeyedLambda(251091123, ButtonContent.CONTINUE, false);
        thirdLambda = new KeyedLambda(348982578, ComposableLambdas.optionalLabel, false);
        fourthLambda = new KeyedLambda(-1117460959, ButtonContent.ENABLE, false);
    }
}
