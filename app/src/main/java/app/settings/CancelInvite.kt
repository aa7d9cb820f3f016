package app.settings

import androidx.compose.runtime.MutableState
import app.api.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Cancel a pending family invite.
 *
 * The invite is removed from [pendingInvites] only when the server call succeeds;
 * errors are ignored.
 */
suspend fun cancelInvite(
    inv: SentInvite,
    pendingInvites: MutableState<List<SentInvite>>
) = withContext(Dispatchers.IO) {
    try {
        ApiClient.post("/api/family/cancel-invite", JSONObject().apply { put("requestId", inv.id) }, "USE_DEFAULT")
        // Filters by id, so every entry sharing that id is removed; runs only after post returns
        // without throwing.
        pendingInvites.value = pendingInvites.value.filter { it.id != inv.id }
    } catch (_: Exception) {}
}
