package app.session

import android.util.Log
import app.cast.session.PointerOverlayState
import chat.PointerEvent
import com.prilevel.android.overlay.PointerOverlayService

/**
 * Links a senior's session to the pointer overlay (PointerOverlayService draws PointerOverlayState
 * over other apps): start opens a touch session for the room, show hands the open touch session's
 * pointer events to the overlay (PointerOverlayService.sendPointerMessage), stop hides it.
 */
object PointerOverlayBridge {
    private var touchSessionId: String? = null

    fun start(roomCode: String, userName: String): String {
        // The id joins the room and the start time, for example "ABC123-1000", so restarting in
        // the same room gives a new id.
        val id = "$roomCode-${System.currentTimeMillis()}"
        touchSessionId = id
        // Clears the overlay first, so no pointer from the previous session stays drawn.
        PointerOverlayState.clear()
        Log.d("PointerOverlayBridge", "start: touch session $id for $userName")
        return id
    }

    /** x and y are fractions of the screen; events of an earlier touch session are dropped. */
    fun show(touchSessionId: String, event: PointerEvent) {
        if (touchSessionId != this.touchSessionId) return
        PointerOverlayService.sendPointerMessage(event)
    }

    fun stop() {
        // After stop, show drops every event, since no passed id equals null.
        touchSessionId = null
        PointerOverlayState.clear()
    }
}
