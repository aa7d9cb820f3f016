/*
 * Fetches the family list from the server and turns the asSenior entries into HelperInfo records
 * for the picker. HelperLabels is prepared once before the loop, and it may replace each server
 * name using the helper's phone. The list state is replaced only when asSenior is present, and any
 * exception shows an error instead. In every case the step moves to the picker at the end, so the
 * screen never stays on loading.
 */
package app.family.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.api.ApiClient
import labels.HelperLabels

internal class FamilyListLoader(
    private val context: Context,
    private val familyList: MutableState<List<HelperInfo>>,
    private val errorMessage: MutableState<String>,
    private val showError: MutableState<Boolean>,
    private val step: MutableState<AskHelperStep>
) {
    suspend fun load() {
        try {
            val response = ApiClient.getFamily()
            val asSenior = response.optJSONArray("asSenior")
            if (asSenior != null) {
                HelperLabels.prepare(context)
                val helpers = mutableListOf<HelperInfo>()

                var index = 0
                val count = asSenior.length()
                while (index < count) {
                    val helper = asSenior.getJSONObject(index)
                    val uuid = helper.optString("helper_uuid", "")
                    val serverName = helper.optString("helper_name", "")
                    val phone = helper.optString("helper_phone", null)
                    // Entries without a uuid or name are skipped. The rest keep the server's
                    // order, and relationship and trust level default to "helper".
                    if (uuid.length > 0 && serverName.length > 0) {
                        val name = HelperLabels.resolveName(context, phone, serverName)
                        val relationship = helper.optString("relationship", "helper")
                        val trustLevel = helper.optString("trust_level", "helper")
                        helpers.add(HelperInfo(uuid, name, relationship, trustLevel))
                    }
                    index++
                }

                familyList.value = helpers
            }
        } catch (ignored: Exception) {
            errorMessage.value = "Could not load family list."
            setBooleanState(showError, true)
        }

        // This runs after both success and failure, so the picker opens even with an empty or
        // stale list.
        step.value = AskHelperStep.PICKER
    }
}
