package app.call

import android.util.Log
import app.call.PeerConnectionWrapper.Companion.TAG
import chat.ChatMessageFactory
import org.webrtc.DataChannel

/** Receiver side of the "chat" channel: parsed chat messages go to onChatMessage, its open state to chatOpen. */
class ReceiverChatChannelObserver(
    private val dc: DataChannel,
    private val receiver: PeerConnectionWrapper
) : DataChannel.Observer {
    override fun onBufferedAmountChange(count: Long) {}
    override fun onMessage(buffer: DataChannel.Buffer) {
        // Copies only the bytes between position and limit.
        val data = ByteArray(buffer.data.remaining())
        buffer.data.get(data)
        // Messages that ChatMessageFactory.parse rejects are dropped silently.
        val message = ChatMessageFactory.parse(data) ?: return
        receiver.onChatMessage?.invoke(message)
    }
    override fun onStateChange() {
        val state = dc.state()
        Log.d(TAG, "Chat DataChannel state: $state")
        // Any state other than OPEN, including CONNECTING, clears chatOpen.
        receiver.chatOpen = state == DataChannel.State.OPEN
    }
}
