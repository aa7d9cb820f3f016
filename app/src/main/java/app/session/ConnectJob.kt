/*
 * Applies the remote answer SDP to the capture session. A message that is not an AnswerEvent fails
 * the cast, and that failure and any failure in applyRemoteAnswer are swallowed silently.
 */
package app.session

import app.call.CaptureSession
import app.signaling.AnswerEvent
import app.signaling.SignalingMessage

class ConnectJob(
    private val captureSession: CaptureSession,
    private val message: SignalingMessage,
) {
    suspend fun run() {
        try {
            captureSession.applyRemoteAnswer((message as AnswerEvent).sdp)
        } catch (_: Exception) {
        }
    }
}
