/*
 * Final ResultFactory subtype with two shared presets, which are separate instances both built
 * with 26.
 */
package app.textlimit;

import app.util2.ResultFactory;

public final class TextLimitSmall extends ResultFactory {

    public static final TextLimitSmall PRESET_2 = new TextLimitSmall(26);

    public TextLimitSmall(int i) {
        super(i);
    }

    public static final TextLimitSmall PRESET_1 = new TextLimitSmall(26);

}
