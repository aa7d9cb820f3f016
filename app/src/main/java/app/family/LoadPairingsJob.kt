/*
 * Refreshes family pairing state from two API calls. The family response fills the linked helpers
 * and assigned seniors. The pending-pairing response fills one combined list of received and sent
 * invites and announces incoming requests not seen before. Each stage has its own try, so a family
 * failure still lets the pending stage run. A failure in fetching or parsing pending data returns
 * before any pending state changes.
 */
package app.family

import android.content.Context
import android.view.View
import app.api.ApiClient
import androidx.compose.runtime.MutableState
import labels.HelperLabels

/**
 * Every state parameter is written here; rootView is used only for the accessibility announcement.
 */
suspend fun loadPairingsJob(
    appContext: Context,
    rootView: View,
    linkedHelpersState: MutableState<List<FamilyHelper>>,
    assignedSeniorsState: MutableState<List<FamilySenior>>,
    knownPendingIdsState: MutableState<Set<Int>>,
    pendingListState: MutableState<List<PendingInvite>>
) {
    // An exception thrown during the seniors loop leaves linked helpers already replaced while
    // assigned seniors keep their old value.
    try {
        val familyJson = ApiClient.getFamily()
        val asSenior = familyJson.optJSONArray("asSenior")
        // Labels must be loaded before either loop calls resolveName.
        HelperLabels.prepare(appContext)
        run {
            val fresh = ArrayList<FamilyHelper>()
            var index = 0
            // Entries are skipped when the id is negative or missing (default -1) or the name is
            // empty, so an item with id 3 and an empty helper_name is dropped.
            while (asSenior != null && index < asSenior.length()) {
                val item = asSenior.getJSONObject(index)
                val linkId = item.optInt("id", -1)
                val helperUuid = item.optString("helper_uuid", "")
                val name = item.optString("helper_name", "")
                val phone = item.optString("helper_phone", null)
                if (linkId < 0 || name.isEmpty()) { index += 1; continue }
                val displayName = HelperLabels.resolveName(appContext, phone, name)
                fresh.add(FamilyHelper(linkId, helperUuid, displayName,
                    item.optString("relationship", "helper"),
                    item.optString("trust_level", "helper")))
                index += 1
            }
            // The list is replaced only when the array exists: a missing key keeps the previous
            // list, while an empty array clears it.
            if (asSenior != null) linkedHelpersState.value = fresh
        }
        val asHelper = familyJson.optJSONArray("asHelper")
        run {
            val fresh = ArrayList<FamilySenior>()
            var index = 0
            while (asHelper != null && index < asHelper.length()) {
                val item = asHelper.getJSONObject(index)
                val linkId = item.optInt("id", -1)
                val seniorUuid = item.optString("senior_uuid", "")
                val name = item.optString("senior_name", "")
                val phone = item.optString("senior_phone", null)
                // The skip rule matches the helpers loop, but the relationship default here is
                // "family" rather than "helper".
                if (linkId < 0 || name.isEmpty()) { index += 1; continue }
                val displayName = HelperLabels.resolveName(appContext, phone, name)
                fresh.add(FamilySenior(linkId, seniorUuid, displayName,
                    item.optString("relationship", "family"),
                    item.optString("trust_level", "helper")))
                index += 1
            }
            if (asHelper != null) assignedSeniorsState.value = fresh
        }
    } catch (_: Exception) {
        // Non-fatal.
    }

    // If the fetch fails, the function returns and leaves the pending list and known ids
    // untouched.
    val pending = try {
        ApiClient.getPendingPairing()
    } catch (_: Exception) {
        return
    }

    // Build the full list: received (incoming) + sent (outgoing)
    val parsedPendingList = ArrayList<PendingInvite>()
    try {
        run {
            val incoming = pending.optJSONArray("requests")
            var index = 0
            while (incoming != null && index < incoming.length()) {
                val item = incoming.getJSONObject(index)
                // Unlike family entries, no item is skipped here. A missing id becomes 0 and a
                // missing name becomes "Someone".
                parsedPendingList.add(PendingInvite(
                    id = item.optInt("id"),
                    name = item.optString("seniorName", "Someone"),
                    relationship = item.optString("relationship", "helper"),
                    direction = "received"))
                index += 1
            }
            val outgoing = pending.optJSONArray("sentRequests")
            var sentIndex = 0
            while (outgoing != null && sentIndex < outgoing.length()) {
                val item = outgoing.getJSONObject(sentIndex)
                parsedPendingList.add(PendingInvite(
                    id = item.optInt("id"),
                    name = item.optString("helperName", "Someone"),
                    relationship = item.optString("relationship", "family"),
                    direction = "sent"))
                sentIndex += 1
            }
        }
    } catch (_: Exception) {
        // A parse failure discards the partially built list rather than publishing it.
        return
    }

    try {
        // Detect NEW incoming pendings we had not seen yet.
        val freshIncoming = parsedPendingList.filter { it.direction == "received" }
        // These ids come from the previous run and must be read before they are overwritten below.
        val seenIds = knownPendingIdsState.value
        val newIncoming = freshIncoming.filter { !seenIds.contains(it.id) }

        // The list is published before the announcement, so a failure while announcing still
        // leaves it updated.
        pendingListState.value = parsedPendingList

        if (newIncoming.isNotEmpty()) {
            // Announce the new incoming requests through accessibility.
            val names = newIncoming.map { invite -> invite.name }.joinToString(", ")
            // One new request from A gives "New pairing request from A"; two give "New pairing
            // requests from A, B".
            val phrase = "New pairing ${if (newIncoming.size == 1) "request" else "requests"} from $names"
            rootView.announceForAccessibility(phrase)
        }
        // The known ids are replaced by the current incoming set, not merged, so an id that
        // disappears and later returns is announced again.
        knownPendingIdsState.value = freshIncoming.map { invite -> invite.id }.toSet()
    } catch (_: Exception) {
        // Non-fatal
    }
}
