/*
 * Launches offer creation in viewModelScope, so the caller returns before the offer exists. The
 * SDP goes to the room as a JSON message of type offer over the signaling socket, and any
 * exception becomes a Failed status.
 */
package app.cast.session

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.call.CaptureSession
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import kotlinx.coroutines.launch
import org.json.JSONObject

// Creates an SDP offer on the given connection and sends it to the current room.
// A failure marks the session as failed.
internal fun SenderViewModel.createOffer(connection: CaptureSession) {
    viewModelScope.launch {
        try {
            val offer = connection.createOffer(false)
            AppLogger.log(LogLevel.INFO, LogCategory.WEBRTC, "Offer created", null)
            // If roomId or the socket is null, the offer is created but silently not sent.
            roomId?.let { code ->
                signaling.webSocket?.let { socket ->
                    socket.send(
                        JSONObject().apply {
                            put("type", "offer")
                            put("room", code)
                            put("sdp", offer.description)
                        }.toString()
                    )
                }
            }
        } catch (e: Exception) {
            Log.e("SenderViewModel", "createOffer failed", e)
            AppLogger.log(
                LogLevel.ERROR, LogCategory.WEBRTC, "Create offer failed",
                mapOf("error" to (e.message ?: "unknown"))
            )
            // startCapture sets Connected right after launching this, so a later failure here
            // replaces Connected with Failed.
            statusFlow.value = Failed("Could not start mirroring: ${e.message}")
        }
    }
}
