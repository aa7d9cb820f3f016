package app.family

import android.content.Context
import androidx.compose.runtime.MutableState
import app.api.ApiClient
import app.api.ApiException
import labels.HelperLabels
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Polls the pending help state for family helpers while the scope is active.
 *
 * Waits between polls follow the ladder 5s → 10s → 30s → 60s → 300s:
 *   - a successful poll goes back to the first step
 *   - a failed poll moves one step up
 *   - an [ApiException] stops polling entirely
 */
class HelpRequestPoller(
    private val context: Context,
    private val incoming: MutableState<IncomingRequest?>,
    private val requests: MutableState<List<OpenRequest>>,
) {
    /**
     * Loops until the scope is cancelled or an ApiException is thrown. A poll runs immediately on
     * entry, and every wait, including after the last success, happens after the poll.
     */
    suspend fun run(scope: CoroutineScope) {
        val delays = intArrayOf(5, 10, 30, 60, 300)
        var idleIndex = 0

        while (scope.isActive) {
            try {
                val data = ApiClient.getPendingHelp()
                val pending = data.optBoolean("pending", false)
                if (pending) {
                    val type = data.optString("type", "request")
                    val name = if (type == "offer") data.optString("helperName", "Someone") else data.optString("seniorName", "Someone")
                    // Which fields are read depends on direction: an offer carries the helper's
                    // details, anything else carries the senior's.
                    val phone = if (type == "offer") data.optString("helperPhone", null) else data.optString("seniorPhone", null)
                    val displayName = HelperLabels.resolveName(context, phone, name)
                    val next = IncomingRequest(
                        roomCode = data.optString("roomCode", ""),
                        seniorName = displayName,
                        trustLevel = data.optString("trustLevel", "helper"),
                        requestedAt = data.optString("requestedAt", ""),
                        type = type,
                    )
                    // Reassigns only when the room code changes, so repeated polls of the same
                    // request don't replace the state and recompose observers. Name or trust
                    // changes within one room are ignored.
                    if (incoming.value?.roomCode != next.roomCode) incoming.value = next
                } else {
                    // With no pending request the banner state is cleared on every poll, even if
                    // it is already null.
                    incoming.value = null
                }

                val arr = data.optJSONArray("requests")
                if (arr != null) {
                    val list = mutableListOf<OpenRequest>()
                    // getJSONObject throws if an element isn't an object. That is caught as a
                    // generic failure, which skips the idle reset and leaves requests unchanged
                    // for this poll.
                    for (i in 0 until arr.length()) {
                        val o = arr.getJSONObject(i)
                        list.add(OpenRequest(
                            roomCode = o.optString("roomCode", ""),
                            type = o.optString("type", "request"),
                            direction = o.optString("direction", "received"),
                            counterpartName = o.optString("counterpartName", "Someone"),
                            trustLevel = o.optString("trustLevel", "helper"),
                            requestedAt = o.optString("requestedAt", ""),
                        ))
                    }
                    requests.value = list
                } else {
                    // A missing "requests" array is treated as no open requests, not as a reason
                    // to keep the previous list.
                    requests.value = emptyList()
                }

                // Reset idle ladder on success.
                idleIndex = 0
            } catch (e: ApiException) {
                // Terminal failure: stop polling rather than retry forever.
                return
            } catch (e: Exception) {
                // Move one step up the ladder, stopping at the longest wait.
                idleIndex = (idleIndex + 1).coerceAtMost(delays.size - 1)
            }

            // Example: three failed polls in a row leave idleIndex at 3, so the wait is 60 × 1000
            // = 60,000 ms. A further failure caps at index 4 (300 s).
            val waitMs = delays[idleIndex] * 1_000L
            delay(waitMs)
        }
    }
}
