package app.telecom;

import app.runtime.ComposableLambda;

/**
 * Shared composable wrappers around the two button singletons, created once when the class loads.
 */
public abstract class CallButtonTheme {

    public static final ComposableLambda declineButton = new ComposableLambda(1681330696, CallButtonLambda.DECLINE, false);

    public static final ComposableLambda acceptButton = new ComposableLambda(-1959508609, CallButtonLambda.ACCEPT, false);
}
