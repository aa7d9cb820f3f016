package app.cast.session

import android.content.Intent

/**
 * The hooks between ScreenCaptureService and the sender's view model, which outlive each other:
 * onEvent runs what the service hands over, onEffect gets the service's end (null). consent holds
 * the approved capture result until the view model takes it.
 */
object StudioService {
    var onEvent: ((() -> Unit) -> Unit)? = null
    var onEffect: ((Any?) -> Unit)? = null
    val consent = kotlinx.coroutines.flow.MutableStateFlow<Pair<Int, Intent>?>(null)
}
