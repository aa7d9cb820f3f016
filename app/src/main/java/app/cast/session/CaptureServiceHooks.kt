package app.cast.session

import android.content.Intent

/**
 * The hooks between ScreenCaptureService and the sender's view model, which outlive each other:
 * onHandOver runs what the service hands over, onCaptureSession gets the service's end (null).
 * consent holds the approved capture result until the view model takes it.
 */
object CaptureServiceHooks {
    var onHandOver: ((() -> Unit) -> Unit)? = null
    var onCaptureSession: ((Any?) -> Unit)? = null
    val consent = kotlinx.coroutines.flow.MutableStateFlow<Pair<Int, Intent>?>(null)
}
