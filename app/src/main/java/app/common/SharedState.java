/*
 * Holds process-wide static state shared across the app: an initialization flag that starts false
 * and one logger named after this class.
 */
package app.common;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

public abstract class SharedState {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static final Logger logger = Logger.getLogger(SharedState.class.getName());
}
