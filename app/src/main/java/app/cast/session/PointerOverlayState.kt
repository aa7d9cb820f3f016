package app.cast.session

import kotlinx.coroutines.flow.MutableStateFlow

/** The helper's pointer as the overlay over other apps shows it (x and y as fractions of the screen); null hides it. */
object PointerOverlayState {
    val position = MutableStateFlow<Pair<Float, Float>?>(null)

    fun clear() {
        position.value = null
    }
}
