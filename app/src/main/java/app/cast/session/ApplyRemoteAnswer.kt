package app.cast.session

import android.util.Log
import app.signaling.AnswerEvent
import app.signaling.SignalingMessage

// Applies the remote SDP answer to the current connection; a failure marks the session as failed.
internal suspend fun SenderViewModel.applyRemoteAnswer(answer: SignalingMessage) {
    try {
        // The cast throws ClassCastException for any other message type, which the catch turns
        // into Failed; a null connection skips the call.
        connection?.applyRemoteAnswer((answer as AnswerEvent).sdp)
    } catch (e: Exception) {
        Log.e("SenderViewModel", "applyRemoteAnswer failed", e)
        statusFlow.value = Failed("Handshake failed: ${e.message}")
    }
}
