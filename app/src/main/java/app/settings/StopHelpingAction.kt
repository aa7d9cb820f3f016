/*
 * Removes family link linkId on the server, then filters that entry out of people. Any failure is
 * swallowed, leaving the list unchanged.
 */
package app.settings

import androidx.compose.runtime.MutableState
import app.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun stopHelping(scope: CoroutineScope, linkId: Int, people: MutableState<List<HelperInfo>>) {
    scope.launch {
        try {
            ApiClient.removeFamilyMember(linkId)

            try {
                people.value = people.value.filter { it.linkId != linkId }
            } catch (_: Exception) {
            }

        } catch (_: Exception) {
        }
    }
}
