/*
 * Decodes each message on the non-chat data channel as UTF-8 text and tries three JSON shapes in
 * order, stopping at the first that matches. The first is an annotation with kind, t, x and y. The
 * second is a pointer event parsed by AnnotationParser and handed to onControlMessage. The third
 * is a chat abort whose c field names an AbortKind, handed to onChatAbort. Text that matches none
 * is ignored. State changes keep the wrapper's controlOpen flag in step with the channel, and the
 * wrapper's control sends check that flag.
 */
package app.call

import android.util.Log
import app.call.PeerConnectionWrapper.Companion.TAG
import chat.AbortKind
import chat.AnnotationKind
import chat.AnnotationMessage
import chat.AnnotationTool
import chat.ChatAbort
import chat.AnnotationParser
import org.json.JSONObject
import org.webrtc.DataChannel

class ControlChannelObserver(
    private val dc: DataChannel,
    private val receiver: PeerConnectionWrapper
) : DataChannel.Observer {
    override fun onBufferedAmountChange(count: Long) {}
    override fun onMessage(buffer: DataChannel.Buffer) {
        val data = ByteArray(buffer.data.remaining())
        buffer.data.get(data)
        val text = String(data, Charsets.UTF_8)
        
        // Try annotation first
        val annotation = try {
            val obj = JSONObject(text)
            val kindStr = obj.getString("kind")
            val kind = AnnotationKind.values().find { it.value == kindStr }
            // The tool is read only after kind matched. An unknown kind or tool leaves annotation
            // null, and so does a missing field that makes getString or getDouble throw; either
            // way the message falls through to the pointer check.
            val tool = kind?.let { AnnotationTool.fromName(obj.getString("t")) }
            if (kind != null && tool != null) {
                AnnotationMessage(
                    kind = kind,
                    tool = tool,
                    x = obj.getDouble("x"),
                    y = obj.getDouble("y"),
                    color = if (obj.has("color")) obj.getString("color") else null
                )
            } else null
        } catch (e: Exception) { null }
        if (annotation != null) return
        
        // Try pointer
        val pointer = AnnotationParser.parse(text)
        if (pointer != null) {
            receiver.onControlMessage?.invoke(pointer)
            return
        }
        
        // Try chat abort
        val abort = try {
            val obj = JSONObject(text)
            val code = obj.getString("c")
            AbortKind.values().find { it.value == code }?.let { ChatAbort(it) }
        } catch (e: Exception) { null }
        if (abort != null) {
            receiver.onChatAbort?.invoke(abort)
        }
    }
    override fun onStateChange() {
        val state = dc.state()
        Log.d(TAG, "DataChannel state: $state")
        receiver.controlOpen = state == DataChannel.State.OPEN
    }
}
