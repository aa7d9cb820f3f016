/*
 * Sends a help request for one helper and writes the server's reply into the shared UI states.
 * When the status is ok, it stores the room code and a new ActiveHelpSession and records whether
 * the helper was notified. In that case the step is left as it was. A limit-reached reply sends
 * the user back to the picker with the limit flag set. Any other status, or an exception, also
 * returns to the picker and shows an error message.
 */
package app.family.ui

import androidx.compose.runtime.MutableState
import app.api.ApiClient
import org.json.JSONObject

internal class HelpRequestLoader(
    private val helper: HelperInfo,
    private val roomCode: MutableState<String>,
    private val activeSession: MutableState<ActiveHelpSession?>,
    private val notified: MutableState<Boolean>,
    private val step: MutableState<AskHelperStep>,
    private val limitReached: MutableState<Boolean>,
    private val errorMessage: MutableState<String>,
    private val showError: MutableState<Boolean>
) {
    suspend fun load() {
        try {
            val request = JSONObject()
            request.put("helperUuid", helper.uuid)

            val response = ApiClient.post("/api/help/request", request, "USE_DEFAULT")
            val status = response.optString("status", "")
            if (status == "ok") {
                val code = response.optString("roomCode", "")
                // A missing remainingMinutes becomes 15 and a missing isSubscribed becomes false,
                // so the session always has values.
                val remaining = response.optInt("remainingMinutes", 15)
                val subscribed = response.optBoolean("isSubscribed", false)

                roomCode.value = code
                activeSession.value = ActiveHelpSession(
                    code,
                    helper.name,
                    helper.trustLevel,
                    remaining,
                    subscribed
                )
                // This is true only when notificationStatus is "sent" or absent; "failed", for
                // example, gives false.
                notified.value = response.optString("notificationStatus", "sent") == "sent"
            } else if (status == "limit-reached") {
                step.value = AskHelperStep.PICKER
                limitReached.value = true
            } else {
                errorMessage.value = "Could not reach ${helper.name}. Try again."
                showError.value = true
                step.value = AskHelperStep.PICKER
            }
        } catch (ignored: Exception) {
            errorMessage.value = "Could not connect. Check your internet."
            showError.value = true
            step.value = AskHelperStep.PICKER
        }
    }
}
