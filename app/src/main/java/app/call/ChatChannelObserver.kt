package app.call

import android.util.Log
import chat.ChatMessageFactory
import org.webrtc.DataChannel

/** Sender side of the "chat" channel: parsed chat messages go to chatMessageListener. */
class ChatChannelObserver(private val session: CaptureSession) : DataChannel.Observer {
    override fun onBufferedAmountChange(previousAmount: Long) {}

    override fun onStateChange() {
        Log.d("PC-CAPTURE", "Chat DataChannel state: ${session.chatChannel?.state()}")
    }

    override fun onMessage(buffer: DataChannel.Buffer) {
        // Copies exactly the remaining bytes. Reading advances the buffer's position, so the data
        // can be read only once here.
        val data = ByteArray(buffer.data.remaining())
        buffer.data.get(data)
        // Messages that parse rejects with null are dropped without notice.
        val message = ChatMessageFactory.parse(data) ?: return
        session.chatMessageListener?.invoke(message)
    }
}
