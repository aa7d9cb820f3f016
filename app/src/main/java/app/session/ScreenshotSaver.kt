package app.session

import android.content.Context
import android.view.View
import app.drawing.saveScreenshot
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

/** Captures a screenshot of the given view and shows a snackbar with the result */
class ScreenshotSaver(
    private val view: View,
    private val context: Context,
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope parameter is unused; showSnackbar suspends until the snackbar is dismissed, so
     * this call returns only after that.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val success = saveScreenshot(view, context)
        snackbarHostState.showSnackbar(if (success) "Screenshot saved!" else "Screenshot failed")
    }
}
