/*
 * Composable body object that stores the arguments for one of four screens and draws that screen
 * when invoked. The three constructors fill the same six fields and fix kind, which invoke reads
 * to choose the screen. The fields hold different types for different kinds, so the casts in
 * invoke only work with the values the matching constructor stored. The first argument of invoke
 * must be the Composer, and each screen receives the stored flags with bit 0 set.
 */
package app.telecom;

import common.CallScreenKt;

import compose.Composer;
import compose.Updater;

import kotlin.Function;
import kotlin.Unit;

import functions.ClickAction;
import functions.ComposeContent;
import functions.Function1;

import java.util.List;

import lists.ListScreens;

import app.mirror.ui.MirrorScreensKt;

import app.session.PairingScreensKt;

public final class CallComposableWrapper  implements ComposeContent {
    /**
     * Chooses the screen in invoke: 0 is the call screen, 1 the list, 2 the scan-code screen, and
     * any other value the session screen.
     */
    public final int kind;
    public final   String label;
    public final   Object value;
    public final   Function action;
    public final   Object extra;
    /**
     * Not passed as is: each branch ORs in 1 and runs the result through
     * Updater.updateChangedFlags before handing it to the screen.
     */
    public final   int flags;

    /**
     * Constructor for kind 0 or 2, where the caller passes the kind. For kind 0, p2 must be a
     * String and p4 a ClickAction. For kind 2, p2 and p4 must be Function1 values, or the casts in
     * invoke fail.
     */
    public  CallComposableWrapper (

             String string,
             Object p2,
             ClickAction p3,
             Function p4,
             int repeat,
             int kind

    ){

        this.kind=kind;

        this.label=string;
        this.value=p2;
        this.action=p3;
        this.extra=p4;
        this.flags=repeat;

    }
    public  CallComposableWrapper (

             String string,
            String p2,
            String p3,
             ClickAction p4,
             int repeat

    ){

        // Fixed to 3, so invoke takes its default branch and shows the session screen with label,
        // value and extra as its three strings.
        this.kind=3;

        this.label=string;
        this.value=p2;
        this.extra=p3;
        this.action=p4;
        this.flags=repeat;

    }
    public  CallComposableWrapper  (

            List p1,
             String string,
             Function1 p3,
             Function1 p4,
             int repeat

    ){

        // Fixed to 1, so invoke shows the list screen using the list held in value.
        this.kind=1;

        this.value=p1;
        this.label=string;
        this.action=p3;
        this.extra=p4;
        this.flags=repeat;

    }

    @Override
    public final Object invoke (
          Object p1, Object p2
    ){

        int kind=this.kind;

         // The second invoke argument is never read; only the Composer passed first is used.
         Composer composer = (Composer) p1;

        switch (kind){
            case 0: return caseOne(value, label, (ClickAction) action, (ClickAction) extra, composer, flags);

            case 1: return caseTwo((List) value, label, (Function1) action, (Function1) extra, composer, flags);
            case 2: return caseThree(label, (Function1) value, (ClickAction) action, (Function1) extra, composer, flags);
            // Covers kind 3 and any other value not matched above; caseFour casts value and extra
            // to String.
            default: return caseFour(label, value, extra, (ClickAction) action, composer, flags);

        }

    }

    private static Unit caseOne (
            Object p1, String string, ClickAction p3, ClickAction p4, Composer composer, int repeat
    ){
        String second = (String) p1;

        CallScreenKt.CallScreen(
                string,
                second,
                p3,
                p4,
                composer,
                Updater.updateChangedFlags(repeat | 1));

        return Unit.INSTANCE;
    }

    private static Unit caseTwo (
            List value, String string, Function1 p3, Function1 p4, Composer composer, int p5
    ){

        ListScreens.showList(
                value,
                string,
                p3,
                p4,
                composer,
                Updater.updateChangedFlags(p5 | 1));

        return Unit.INSTANCE;
    }
    private static Unit caseThree (
            String p0, Function1 p2, ClickAction p3, Function1 p4, Composer composer, int p5
    ){

        MirrorScreensKt.showScanCodeScreen(
                p0,
                p2,
                p3,
                p4,
                composer,
                Updater.updateChangedFlags(p5 | 1));

        return Unit.INSTANCE;
    }
    private static Unit caseFour (
             String p0, Object p1, Object in, ClickAction p3, Composer composer, int repeat

    ){
        String second = (String) p1;

        PairingScreensKt.showSession(
                p0,
                second,
                (String) in,
                p3,
                composer,
                Updater.updateChangedFlags(repeat | 1));

        return Unit.INSTANCE;
    }

}
