/*
 * One Function2 class serves five fixed composable bodies, chosen by the index given at
 * construction. The five static instances hold indices 0 to 4 and are shared by the keyed lambdas
 * in ScreenLambdas and ToolbarLambdas. Every branch takes a Composer and an int of change flags,
 * then either skips or draws a single back icon or text label. Index 2 builds its back arrow from
 * path commands and stores it in a shared static field, so later calls reuse that vector instead
 * of rebuilding it.
 */
package app.cast.session;

import kotlin.Unit;
import functions.Function2;
import graphics.ColorValues;
import graphics.SolidBrush;
import icons.NavigationIcons;
import material.IconComposables;
import material.TextComposables;
import runtime.Composer;
import shared.ResultFactory;
import theme.ThemeColors;
import ui.BaseModifier;
import unit.TextUnits;
import vector.PathBuilder;
import vector.VectorDefaults;
import vector.VectorImage;
import vector.VectorImageBuilder;

public final class ComposableLambdas implements Function2 {

    public static final ComposableLambdas backButton = new ComposableLambdas(0);

    public static final ComposableLambdas optionalLabel = new ComposableLambdas(1);

    public static final ComposableLambdas backArrowIcon = new ComposableLambdas(2);

    public static final ComposableLambdas pairingCodeLabel = new ComposableLambdas(3);

    public static final ComposableLambdas abcLabel = new ComposableLambdas(4);

    /**
     * Only 0 to 3 have their own cases. Index 4, and any other value, falls to the default branch
     * and draws the "ABC123" label.
     */
    public final int index;

    public ComposableLambdas(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.index) {
            case 0:
                Composer composer = (Composer) obj;
                // When the low two bits of the flags equal 2 and the composer reports that it may
                // skip, the group is skipped and nothing is drawn. Every branch repeats this same
                // check.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Draws the stock back icon with a "Back" description, tinted with the
                    // back-icon colour from the theme.
                    IconComposables.icon(NavigationIcons.back(), "Back", null, ThemeColors.backIconTint, composer, 48, 4);
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.isSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    // The "Optional" label is padded by 6 and 2 around the base modifier, drawn in
                    // the optional text colour at 11 sp, and otherwise passes empty or zero
                    // arguments.
                    TextComposables.text("Optional", androidx.compose.foundation.layout.a_2.h(BaseModifier.INSTANCE, 6, 2), ThemeColors.optionalTextColor, TextUnits.sp(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 3126, 0, 131056);
                }
                return Unit.INSTANCE;
            case 3:
                Composer composer3 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer3.isSkipping()) {
                    composer3.skipToGroupEnd();
                } else {
                    TextComposables.text("Pairing Code", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer3, 6, 0, 131070);
                }
                return Unit.INSTANCE;
            case 2:
                Composer composer4 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer4.isSkipping()) {
                    composer4.skipToGroupEnd();
                } else {
                    // The arrow vector is built once and cached for later calls.
                    VectorImage arrowBack = ResultFactory.cachedArrowBack;
                    if (arrowBack == null) {
                        // The vector is 24 by 24 in both its default size and its viewport, so the
                        // path coordinates below are in that same 24-unit space.
                        VectorImageBuilder builder = new VectorImageBuilder("Filled.ArrowBack", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                        int fillType = VectorDefaults.defaultFillType;
                        SolidBrush brush = new SolidBrush(ColorValues.DEFAULT);
                        PathBuilder path = new PathBuilder();
                        // Traced from (20,11): left to (7.83,11), up to (13.42,5.41), to (12,4),
                        // down-left to the tip at (4,12), down-right to (12,20), to (13.41,18.59),
                        // back to (7.83,13), right to (20,13), then up 2 to (20,11), where close
                        // ends a left-pointing arrow.
                        path.moveTo(20.0F, 11.0F);
                        path.horizontalLineTo(7.83F);
                        path.lineToRelative(5.59F, -5.59F);
                        path.lineTo(12.0F, 4.0F);
                        path.lineToRelative(-8.0F, 8.0F);
                        path.lineToRelative(8.0F, 8.0F);
                        path.lineToRelative(1.41F, -1.41F);
                        path.lineTo(7.83F, 13.0F);
                        path.horizontalLineTo(20.0F);
                        path.verticalLineToRelative(-2.0F);
                        path.close();
                        VectorImageBuilder.addPath(builder, path.nodes, brush);
                        arrowBack = builder.build();
                        // Storing the vector here means the null check above is true only on the
                        // first draw.
                        ResultFactory.cachedArrowBack = arrowBack;
                    }
                    // The vector is drawn with the same "Back" description as case 0, but with the
                    // arrow tint instead of the back-icon tint.
                    IconComposables.icon(arrowBack, "Back", null, ThemeColors.arrowIconTint, composer4, 48, 4);
                }
                return Unit.INSTANCE;
            default:
                Composer composer5 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer5.isSkipping()) {
                    composer5.skipToGroupEnd();
                } else {
                    TextComposables.text("ABC123", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer5, 6, 0, 131070);
                }
                return Unit.INSTANCE;
        }
    }
}
