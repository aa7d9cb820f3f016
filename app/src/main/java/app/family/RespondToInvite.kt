package app.family

import androidx.compose.runtime.MutableState
import app.api.ApiClient
import org.json.JSONObject

/**
 * Answers a received pairing invite on the server: accepting links the two accounts, declining
 * drops the invite. The invite leaves the pending list only when the server call succeeds; the
 * result says whether it did.
 */
suspend fun respondToInvite(
    invite: PendingInvite,
    accept: Boolean,
    pendingListState: MutableState<List<PendingInvite>>,
): Boolean {
    try {
        // The server identifies the invite by id alone. The accept flag picks between linking and
        // dropping.
        ApiClient.post("/api/pairing/respond", JSONObject().apply {
            put("requestId", invite.id)
            put("accept", accept)
        }, "USE_DEFAULT")
    } catch (_: Exception) {
        return false
    }
    // This runs only after a successful post, so a failed call leaves the invite listed to try
    // again. Filtering by id removes every entry with that id.
    pendingListState.value = pendingListState.value.filter { it.id != invite.id }
    return true
}
