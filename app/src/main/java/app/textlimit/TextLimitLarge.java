/*
 * Final ResultFactory subtype with one shared preset built from the value 26.
 */
package app.textlimit;

import app.util2.ResultFactory;

public final class TextLimitLarge extends ResultFactory {

    public TextLimitLarge(int append) {
        super(append);
    }
    public static final TextLimitLarge PRESET_1 = new TextLimitLarge(26);
}
