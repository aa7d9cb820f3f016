/*
 * Fetches family relations and sent pairing requests on the IO dispatcher. Their JSON arrays are
 * parsed into HelperInfo and SentInvite lists that replace three caller-owned states. A state is
 * replaced only when its array is present. A missing array or a failed request leaves the previous
 * value in place.
 */
package app.settings

import androidx.compose.runtime.MutableState
import app.api.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Load family relations and sent invites from the API.
 *
 * Each request has its own try/catch, so a failure in the first one doesn't skip
 * the second, and no failure throws out of the function.
 */
suspend fun loadFamilyRelations(
    seniorHelpers: MutableState<List<HelperInfo>>,
    helperSeniors: MutableState<List<HelperInfo>>,
    pendingInvites: MutableState<List<SentInvite>>
) = withContext(Dispatchers.IO) {
    // Load relations
    try {
        val json = ApiClient.getFamily()
        val asSenior = json.optJSONArray("asSenior")
        // If asSenior is absent or not an array, seniorHelpers keeps its old value instead of
        // being cleared.
        if (asSenior != null) {
            val helpers = mutableListOf<HelperInfo>()
            for (i in 0 until asSenior.length()) {
                val entry = asSenior.getJSONObject(i)
                // Entries with no id (default -1) or an empty helper_name are skipped; for
                // example, {"id":5,"helper_name":""} is dropped.
                val id = entry.optInt("id", -1); val name = entry.optString("helper_name", "")
                if (id >= 0 && name.isNotEmpty()) helpers.add(HelperInfo(id, name, entry.optString("relationship", "helper"), entry.optString("trust_level", "helper")))
            }
            // Assigned only after the whole loop. If getJSONObject throws mid-loop, this list is
            // discarded, and asHelper parsing is skipped too because it shares the same try.
            seniorHelpers.value = helpers
        }
        val asHelper = json.optJSONArray("asHelper")
        if (asHelper != null) {
            val seniors = mutableListOf<HelperInfo>()
            for (i in 0 until asHelper.length()) {
                val entry = asHelper.getJSONObject(i)
                val id = entry.optInt("id", -1); val name = entry.optString("senior_name", "")
                // Same filtering as above, but relationship defaults to "family" here instead of
                // "helper".
                if (id >= 0 && name.isNotEmpty()) seniors.add(HelperInfo(id, name, entry.optString("relationship", "family"), entry.optString("trust_level", "helper")))
            }
            helperSeniors.value = seniors
        }
    } catch (_: Exception) {}

    // Load sent invites
    try {
        val data = ApiClient.getPendingPairing()
        val sentArr = data.optJSONArray("sentRequests")
        if (sentArr != null) {
            val invites = mutableListOf<SentInvite>()
            for (i in 0 until sentArr.length()) {
                val entry = sentArr.getJSONObject(i)
                // Invites are not filtered. A missing id becomes 0 (the optInt default), and a
                // missing helperName becomes "Someone".
                invites.add(SentInvite(entry.optInt("id"), entry.optString("helperName", "Someone"), entry.optString("relationship", "family")))
            }
            pendingInvites.value = invites
        }
    } catch (_: Exception) {}
}
