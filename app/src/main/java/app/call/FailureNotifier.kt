/*
 * Sends the "failed" notification to the given session right away.
 */
package app.call

internal suspend fun notifyFailure(session: SessionNegotiator) {
    session.notify("failed")
}
