package app.receiver

import android.content.Context
import android.view.View
import androidx.compose.material3.SnackbarHostState

/** Saves a screenshot of the view and reports the result in a snackbar. */
class ScreenshotSnackbar(private val view: View, private val context: Context, private val snackbarHostState: SnackbarHostState) {
    /**
     * Any exception from isSaved propagates, and then no snackbar is shown.
     */
    suspend fun show() {
        // The result is fixed before the snackbar shows; showSnackbar suspends until it is
        // dismissed.
        val saved = ResultFactory.isSaved(view, context)
        snackbarHostState.showSnackbar(if (saved) "Screenshot saved!" else "Screenshot failed")
    }
}
