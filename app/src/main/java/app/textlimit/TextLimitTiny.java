/*
 * Concrete TextLimitFamily subtype with four shared presets, each a separate instance built with
 * 26.
 */
package app.textlimit;

public final class TextLimitTiny extends TextLimitFamily {

    /**
     * Static fields initialize in source order, so PRESET_2 is created before PRESET_1.
     */
    public static final TextLimitTiny PRESET_2 = new TextLimitTiny(26);

    public TextLimitTiny(int i) {
        super(i);
    }

    public static final TextLimitTiny PRESET_1 = new TextLimitTiny(26);

    public static final TextLimitTiny PRESET_3 = new TextLimitTiny(26);

    public static final TextLimitTiny PRESET_4 = new TextLimitTiny(26);

}
