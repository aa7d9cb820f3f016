/*
 * Launches the system screen-capture consent dialog through a registered result launcher when
 * invoked. Both kind values build the same intent from MediaProjectionManager, and the user's
 * answer comes back through the launcher's own callback, not through this return value.
 */
package app.cast.session

import android.content.Intent
import android.media.projection.MediaProjectionManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

internal class ScreenCaptureIntentLauncher(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val projectionManager: MediaProjectionManager,
    private val kind: Int,
) : () -> Any? {
    override fun invoke() = when (kind) {
        0 -> {
            val intent = projectionManager.createScreenCaptureIntent()
            launcher.launch(intent)
        }
        else -> {
            // Launch MediaProjection permission dialog
            val intent = projectionManager.createScreenCaptureIntent()
            launcher.launch(intent)
        }
    }
}
