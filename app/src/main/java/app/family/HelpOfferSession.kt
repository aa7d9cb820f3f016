/*
 * Runs one help offer from creation to finish as a suspending loop and shares its progress with
 * the UI through three MutableState holders. It posts the offer, stores the returned room code,
 * then polls the status every three seconds. Clearing offerSeniorState ends the session from
 * either side. Only an "accepted" status calls onSessionStarted, with the room code and the
 * senior's name and relationship. A failed create call resets the offer and room state, while a
 * failed poll only retries.
 */
package app.family

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import org.json.JSONObject

/**
 * Offers help to a senior, then polls the offer until it is accepted, ended, withdrawn or
 * times out. The busy flag stays set for the whole session.
 */
suspend fun CoroutineScope.helpOfferSession(
    context: Context,
    senior: FamilySenior,
    busyState: MutableState<Boolean>,
    offerSeniorState: MutableState<FamilySenior?>,
    roomCodeState: MutableState<String?>,
    onSessionStarted: (String, String, String) -> Unit,
) {
    busyState.value = true
    offerSeniorState.value = senior
    try {
        val created = ApiClient.post(
            "/api/help/offer",
            JSONObject().put("seniorUuid", senior.uuid),
            "USE_DEFAULT",
        )

        // An empty or missing roomCode means no offer was created. The early return clears the
        // busy flag itself because it skips the reset at the end.
        val roomCode = created.optString("roomCode", "")
        if (roomCode.isEmpty()) {
            offerSeniorState.value = null
            busyState.value = false
            return
        }

        roomCodeState.value = roomCode
        if (created.optString("notificationStatus", "sent") != "sent") {
            val message = created.optString("notificationMessage", "They may not receive this offer.")
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }

        val startedAt = System.currentTimeMillis()
        // 5 × 60 000 = 300 000 ms. The timeout is checked before each 3 s delay, so it is noticed
        // on the first pass after that mark.
        val offerMaxMs = 5 * 60_000L
        while (true) {
            if (!isActive) break
            // Clearing offerSeniorState from outside is how the offer is withdrawn; the loop
            // stops on the next pass.
            if (offerSeniorState.value == null) break
            if (System.currentTimeMillis() - startedAt > offerMaxMs) {
                try {
                    // The server is asked to end the room, but a failure there is ignored so that
                    // the local state is still cleared.
                    ApiClient.endHelpForRoom(roomCode)
                } catch (_: Exception) {
                }
                offerSeniorState.value = null
                roomCodeState.value = null
                break
            }

            delay(3000)
            val status = try {
                ApiClient.getHelpStatus(roomCode).optString("status", "")
            } catch (_: Exception) {
                // A failed status request skips to the next pass, which checks cancellation,
                // withdrawal and the timeout again before it waits.
                continue
            }

            // A failure while handling the status just continues polling.
            try {
                when (status) {
                    "accepted" -> {
                        offerSeniorState.value = null
                        roomCodeState.value = null
                        onSessionStarted(roomCode, senior.name, senior.relationship)
                        break
                    }
                    "ended" -> {
                        offerSeniorState.value = null
                        roomCodeState.value = null
                        break
                    }
                    else -> Unit
                }
            } catch (_: Exception) {
            }
        }
    } catch (_: Exception) {
        offerSeniorState.value = null
        roomCodeState.value = null
    }
    busyState.value = false
}
