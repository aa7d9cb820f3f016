/*
 * Concrete TextLimitBase subtype that exposes nine shared presets.
 */
package app.textlimit;

public final class TextLimitStandard extends TextLimitBase {
    /**
     * All nine presets are separate instances built with the same argument 26. Comparing by
     * identity tells them apart, but their constructor argument does not.
     */
    public static final TextLimitStandard PRESET_1 = new TextLimitStandard(26);
    public static final TextLimitStandard PRESET_2 = new TextLimitStandard(26);
    public static final TextLimitStandard PRESET_3 = new TextLimitStandard(26);
    public static final TextLimitStandard PRESET_4 = new TextLimitStandard(26);
    public static final TextLimitStandard PRESET_5 = new TextLimitStandard(26);
    public static final TextLimitStandard PRESET_6 = new TextLimitStandard(26);
    public static final TextLimitStandard PRESET_7 = new TextLimitStandard(26);
    public static final TextLimitStandard PRESET_8 = new TextLimitStandard(26);
    public static final TextLimitStandard PRESET_9 = new TextLimitStandard(26);
    public TextLimitStandard(int capacity) {
        super(capacity);
    }
}
