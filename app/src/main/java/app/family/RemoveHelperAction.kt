package app.family

import androidx.compose.runtime.MutableState
import app.api.ApiClient

/**
 * Removes a family link on the server, then drops the matching entry from the local list.
 * Nothing changes locally when the server call fails.
 */
suspend fun removeHelperAction(
    linkId: Int,
    listName: String,
    helpersState: MutableState<List<FamilyHelper>>,
    seniorsState: MutableState<List<FamilySenior>>,
) {
    // A failed server call returns before any local state is touched, so the list keeps the entry.
    try {
        ApiClient.removeFamilyMember(linkId)
    } catch (_: Exception) {
        return
    }
    try {
        // Any listName other than "helpers" edits the seniors list.
        if (listName == "helpers") {
            helpersState.value = helpersState.value.filterNot { it.linkId == linkId }
        } else {
            seniorsState.value = seniorsState.value.filterNot { it.linkId == linkId }
        }
    } catch (_: Exception) {
    }
}
