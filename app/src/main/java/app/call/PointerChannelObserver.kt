package app.call

import android.util.Log
import chat.AnnotationKind
import chat.AnnotationMessage
import chat.AnnotationParser
import chat.AnnotationTool
import org.json.JSONObject
import org.webrtc.DataChannel

/** Sender side of the "pointer" channel: the helper's annotations and pointer events go to pointerListener. */
class PointerChannelObserver(private val session: CaptureSession) : DataChannel.Observer {
    override fun onBufferedAmountChange(previousAmount: Long) {}

    override fun onStateChange() {
        Log.d("PC-CAPTURE", "Pointer DataChannel state: ${session.pointerChannel?.state()}")
    }

    override fun onMessage(buffer: DataChannel.Buffer) {
        val data = ByteArray(buffer.data.remaining())
        buffer.data.get(data)
        val text = String(data, Charsets.UTF_8)
        // Annotations carry a kind; anything else is read as a pointer event, and what is neither is dropped.
        val annotation = try {
            val obj = JSONObject(text)
            val kind = AnnotationKind.entries.find { it.value == obj.getString("kind") }
            val tool = AnnotationTool.fromName(obj.getString("t"))
            if (kind != null && tool != null) {
                AnnotationMessage(kind, tool, obj.getDouble("x"), obj.getDouble("y"), if (obj.has("color")) obj.getString("color") else null)
            } else null
        } catch (e: Exception) { null }
        val event = annotation ?: AnnotationParser.parse(text) ?: return
        session.pointerListener?.invoke(event)
    }
}
