package app.session

import android.util.Log
import app.cast.session.PointerOverlayState

/**
 * Links a senior's session to the pointer overlay (PointerOverlayService draws PointerOverlayState
 * over other apps): start opens a touch session for the room, show moves the pointer for the open
 * touch session, stop hides it.
 */
object PointerOverlayBridge {
    private var touchSessionId: String? = null

    fun start(roomCode: String, userName: String): String {
        val id = "$roomCode-${System.currentTimeMillis()}"
        touchSessionId = id
        PointerOverlayState.clear()
        Log.d("PointerOverlayBridge", "start: touch session $id for $userName")
        return id
    }

    /** x and y are fractions of the screen; events of an earlier touch session are dropped. */
    fun show(touchSessionId: String, x: Double, y: Double) {
        if (touchSessionId != this.touchSessionId) return
        PointerOverlayState.position.value = x to y
    }

    fun stop() {
        touchSessionId = null
        PointerOverlayState.clear()
    }
}
