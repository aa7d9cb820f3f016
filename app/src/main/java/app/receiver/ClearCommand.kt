package app.receiver

import androidx.compose.runtime.snapshots.SnapshotStateList
import app.call.PeerConnectionWrapper
import org.json.JSONObject
import java.nio.ByteBuffer
import org.webrtc.DataChannel

/** Clears the local strokes and sends a "clear" message over the client's data channel when it is open. */
class ClearCommand(private val strokes: SnapshotStateList<*>, private val client: PeerConnectionWrapper) : () -> Unit {
    /**
     * Local strokes are cleared first, so the screen empties even when the message cannot be sent.
     */
    override fun invoke() {
        strokes.clear()
        val message = JSONObject()
        message.put("kind", "clear")
        message.put("t", "up")
        // The clear message carries the same t, x and y fields as other messages, with fixed
        // values.
        message.put("x", 0.0)
        message.put("y", 0.0)
        val bytes = message.toString().toByteArray(Charsets.UTF_8)
        val channel = client.controlChannel
        // If the channel is missing or not open the message is dropped, not queued.
        if (channel != null && client.controlOpen) {
            // false marks the buffer as text rather than binary.
            channel.send(DataChannel.Buffer(ByteBuffer.wrap(bytes), false))
        }
    }
}
