package app.room

import androidx.compose.runtime.MutableState
import app.api.ApiClient
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.ui.AcceptResult
import app.ui.HelpAlerts
import app.ui.HelpRequest
import app.ui.SeniorSessionParams
import org.json.JSONObject

/**
 * Accepts an incoming help request or offer. An accepted offer (the senior's side) sets
 * [seniorSession]; an accepted request (the helper's side) sets [helperSession].
 */
suspend fun acceptHelp(
    request: HelpRequest,
    seniorSession: MutableState<SeniorSessionParams?>,
    helperSession: MutableState<AcceptResult?>,
) {
    // The alert is dismissed before the request, so it is gone even if accepting fails.
    HelpAlerts.dismiss()
    try {
        val resp = ApiClient.post(
            "/api/help/accept",
            JSONObject().put("roomCode", request.roomCode),
            "USE_DEFAULT"
        )
        // A status other than ok returns silently, and neither state is updated.
        if (resp.optString("status") != "ok") return
        // Only the exact kind "help-offer" sets seniorSession; every other kind, unknown ones
        // included, is handled as a request.
        if (request.kind == "help-offer") {
            // Falls back to 15 minutes when the response lacks remainingMinutes.
            val remainingMinutes = resp.optInt("remainingMinutes", 15)
            seniorSession.value = SeniorSessionParams(
                remainingMinutes = remainingMinutes,
                roomCode = request.roomCode,
                helperName = request.callerName,
                trustLevel = request.trustLevel
            )
        } else {
            // No remaining time is passed here; only the offer side reads remainingMinutes from
            // the response.
            helperSession.value = AcceptResult(request.roomCode, request.callerName, request.trustLevel)
        }
    } catch (e: Exception) {
        // Any failure is logged as a warning and swallowed, so the collector keeps receiving
        // values.
        AppLogger.log(LogLevel.WARN, LogCategory.APP, "acceptHelp failed: ${e.message}", null)
    }
}
