/*
 * Holds nine KeyedLambda constants, each pairing a fixed int key with one composable body. Three
 * of the bodies are ComposableLambdas singletons and six are ButtonContent entries. All nine are
 * built once in the static initializer, and every one passes false as its third argument.
 */
package app.cast.session;

import lambda.KeyedLambda;

public abstract class ScreenLambdas {

    public static final KeyedLambda lambdaA;

    public static final KeyedLambda lambdaB;

    public static final KeyedLambda lambdaC;

    public static final KeyedLambda lambdaD;

    public static final KeyedLambda lambdaE;

    public static final KeyedLambda lambdaF;

    public static final KeyedLambda lambdaG;

    public static final KeyedLambda lambdaH;

    public static final KeyedLambda lambdaI;

    static {
        // Passing the shared ComposableLambdas instances means these keyed lambdas reuse the same
        // objects as any other holder of them, rather than making new ones.
        lambdaA = new KeyedLambda(-535933874, ComposableLambdas.backArrowIcon, false);
        lambdaB = new KeyedLambda(1779273783, ButtonContent.TYPE_CODE, false);
        lambdaC = new KeyedLambda(-508015519, ComposableLambdas.pairingCodeLabel, false);
        lambdaD = new KeyedLambda(-744633344, ComposableLambdas.abcLabel, false);
        lambdaE = new KeyedLambda(-1306339017, ButtonContent.PAIR, false);
        lambdaF = new KeyedLambda(46918271, ButtonContent.START_BROADCASTING, false);
        lambdaG = new KeyedLambda(507411777, ButtonContent.SCAN_CODE, false);
        lambdaH = new KeyedLambda(-1422489739, ButtonContent.BACK, false);
        lambdaI = new KeyedLambda(390239987, ButtonContent.RETRY, false);
    }
}
