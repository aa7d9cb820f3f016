/*
 * Notifies the session "disconnected" once its delayMillis delay has elapsed.
 */
package app.call

import kotlinx.coroutines.delay

/**
 * Suspends for session.delayMillis and only then sends the notification, so cancelling the calling
 * coroutine during the wait means no "disconnected" is sent.
 */
internal suspend fun disconnectAfterDelay(session: SessionNegotiator) {
    delay(session.delayMillis)
    session.notify("disconnected")
}
