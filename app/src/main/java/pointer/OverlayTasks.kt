package pointer

import app.cast.session.PointerOverlayState
import com.prilevel.android.overlay.PointerOverlayService

/** Moves the overlay's pointer to (x, y), fractions of the screen, in touch phase mode (2 pressed, 1 moving, 0 lifted). */
class OverlayUpdate(
    private val service: PointerOverlayService,
    private val x: Float,
    private val y: Float,
    private val mode: Int,
) : Runnable {
    override fun run() {
        // The mode is set before the redraw, so the redraw shows the new phase.
        service.mode = mode
        PointerOverlayState.position.value = x to y
        service.redraw()
    }
}

/** Kind 0 hides the pointer; kind 1 hides it only if it is still lifted (no touch began since). */
class OverlayTask(private val service: PointerOverlayService, private val kind: Int) : Runnable {
    override fun run() {
        // Kind 1 runs late; if a new touch has set the mode to 1 or 2 since then, the pointer
        // stays.
        if (kind == 0 || service.mode == 0) PointerOverlayState.clear()
    }
}
