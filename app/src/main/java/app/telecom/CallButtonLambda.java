package app.telecom;

import androidx.compose.foundation.layout.c_2;

import buttons.ButtonDefaults;

import compose.Composer;

import core.Unit;

import defaults.AcceptDefaults;

import functions.ComposeContent;

import graphics.ColorUtils;

import style.TextStyle;

import ui.Modifier;

import widgets.LabelKt;

/**
 * Compose content for one of two fixed call buttons. Kind 0 draws the decline label and any other
 * value draws the accept label.
 */
public final class CallButtonLambda implements ComposeContent {
    public static final CallButtonLambda DECLINE = new CallButtonLambda(0);
    public static final CallButtonLambda ACCEPT = new CallButtonLambda(1);

    public final
     int kind;

    public
     CallButtonLambda (
         int kind
    ){

        this.kind=kind;

    }

    @Override
    public final Object invoke (
          Object p1,
          Object p2
    ){

        int kind=this.kind;

         Composer composer = (Composer) p1;
         // p2 carries the changed bitmask. Only its low two bits decide whether this call can be
         // skipped.
         int changed = ((Number) p2).intValue();

         switch (kind){
             case 0: return caseOne(composer, changed);

             default: return caseTwo(composer, changed);
         }

    }

    private static Unit caseOne (
        Composer composer, int repeat
    ){
        int flags = repeat;
        // Keep the low two bits and flip bit 1, so flags is zero exactly when those bits were 2.
        // For example, mask 6 gives 0 and mask 7 gives 1.
        flags &= 3;
        flags ^= 2;
        // Draw unless nothing changed and the composer may skip this group
        if ((flags != 0) || !(composer.getSkipping())) {
            TextStyle icon = ButtonDefaults.getDeclineTextStyle();

            long tint = ColorUtils.DEFAULT_COLOR;

            LabelKt.DrawLabel(icon, "Decline", c_2.i(Modifier.Companion, 32), tint, composer, 3504, 0
            );

        } else {
            // Skipping keeps the label drawn by the previous composition.
            composer.skipToGroupEnd();
        } return Unit.INSTANCE;
    }
    private static Unit caseTwo (
            Composer composer, int repeat
    ){
        int flags = repeat;
        flags &= 3;
        flags ^= 2;
        // Draw unless nothing changed and the composer may skip this group
        if ((flags != 0) || !(composer.getSkipping())) {
            TextStyle icon = AcceptDefaults.getAcceptTextStyle();

            long tint = ColorUtils.DEFAULT_COLOR;

            LabelKt.DrawLabel(icon, "Accept", c_2.i(Modifier.Companion, 32), tint, composer, 3504, 0
            );

        } else {
            composer.skipToGroupEnd();
        } return Unit.INSTANCE;
    }

}
