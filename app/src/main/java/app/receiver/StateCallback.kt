/*
 * Writes one callback value into two shared state holders, with kind choosing how: a tool mode
 * that also clears a flag, a video track that starts mirroring, a lost connection, or trimmed
 * status text.
 */
package app.receiver

import app.drawing.ToolMode
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.session.SessionState
import org.webrtc.PeerConnection
import org.webrtc.VideoTrack
import q0.U_2

// Updates two pieces of state from a callback value; kind selects the behaviour.
class StateCallback(
    val first: U_2<Any?>,
    val second: U_2<Any?>,
    val kind: Int,
) : (Any?) -> Any? {
    /**
     * Each branch casts arg to the type its kind expects, so a mismatched value throws
     * ClassCastException.
     */
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            2 -> {
                first.value = arg as ToolMode
                second.value = false
            }
            3 -> {
                first.value = arg as ToolMode
                second.value = false
            }
            4 -> {
                val track = arg as VideoTrack
                first.value = track
                // The track is stored before the state becomes MIRRORING, so readers that see that
                // state also find the track.
                second.value = SessionState.MIRRORING
                AppLogger.log(LogLevel.INFO, LogCategory.SESSION, "Helper session mirroring started", null)
            }
            5 -> {
                val state = arg as PeerConnection.IceConnectionState
                // DISCONNECTED and every other state leave both holders untouched.
                if (state == PeerConnection.IceConnectionState.FAILED || state == PeerConnection.IceConnectionState.CLOSED) {
                    val errorText: String = "Connection lost"
                    first.value = errorText
                    second.value = SessionState.DISCONNECTED
                }
            }
            else -> {
                val status: String = arg as String
                // The status text is cut to its first 50 characters; shorter text is kept as it
                // is.
                first.value = d5.l_2.r0(50, status)
                second.value = null
            }
        }
        return Unit
    }
}
