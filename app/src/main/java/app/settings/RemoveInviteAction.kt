package app.settings

import androidx.compose.runtime.MutableState
import app.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Same flow as removeHelper: the list is filtered by linkId only after the server call succeeds,
 * and errors are swallowed.
 */
fun removeInvite(scope: CoroutineScope, inviteId: Int, invites: MutableState<List<HelperInfo>>) {
    scope.launch {
        try {
            ApiClient.removeFamilyMember(inviteId)

            try {
                invites.value = invites.value.filter { it.linkId != inviteId }
            } catch (_: Exception) {
            }

        } catch (_: Exception) {
        }
    }
}
