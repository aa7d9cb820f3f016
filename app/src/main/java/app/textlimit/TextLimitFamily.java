/*
 * Abstract ResultFactory subtype; its constructor only hands its int to ResultFactory.
 */
package app.textlimit;

import app.util2.ResultFactory;

public abstract class TextLimitFamily extends ResultFactory {
    public TextLimitFamily(int available) {
        super(available);
    }
}
