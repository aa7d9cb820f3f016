/*
 * Abstract ResultFactory subtype whose constructor only passes its int to the parent.
 */
package app.textlimit;

import app.util2.ResultFactory;

public abstract class TextLimitBase extends ResultFactory {
    public TextLimitBase(int available) {
        super(available);
    }
}
