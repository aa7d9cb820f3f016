/*
 * Asks the server to remove link helperId. Only if that call returns without throwing does it drop
 * matching linkIds from helpers; failures are swallowed silently.
 */
package app.settings

import androidx.compose.runtime.MutableState
import app.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun removeHelper(scope: CoroutineScope, helperId: Int, helpers: MutableState<List<HelperInfo>>) {
    scope.launch {
        try {
            ApiClient.removeFamilyMember(helperId)

            try {
                helpers.value = helpers.value.filter { it.linkId != helperId }
            } catch (_: Exception) {
            }

        } catch (_: Exception) {
        }
    }
}
