package app.session;

/**
 * Composable lambdas built once at class load, each with a fixed key.
 */
public abstract class SheetLambdas {
   public static final y0.a_2 dragHandle;
   public static final y0.a_2 done;

   static {
      SessionDialogContent handle = SessionDialogContent.SheetDragHandle;
      // The key must stay fixed; changing it resets state remembered inside dragHandle.
      dragHandle = new y0.a_2(-185630629, handle, false);
      DialogButtonText doneText = DialogButtonText.Done;
      done = new y0.a_2(-69078386, doneText, false);
   }
}
