/*
 * Turns server text frames into typed SignalingMessage events, moves the client's state for join,
 * peer and error events, and then passes each recognised event to the client's listener callback.
 * On open it sends a join request for its own room and role. Failures are retried with exponential
 * backoff, up to five times, by calling connect again, which builds a new listener. Failures and
 * closes that follow a user disconnect are ignored.
 */
package app.signaling

import app.api.AuthManager
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import kotlin.math.pow

class SignalingListener(
    private val client: SignalingClient,
    private val room: String,
    private val role: Role
) : WebSocketListener() {

    override fun onMessage(webSocket: WebSocket, text: String) {
        val json = JSONObject(text)
        // Unknown types are dropped at the early return below without touching state, as are
        // joined, peer-joined and peer-pending replies whose role fails to parse. A peer-left
        // reply still yields an event, with a null role.
        val event: SignalingMessage? = when (json.getString("type")) {
            "joined" -> {
                val joinedRoom = json.getString("room")
                Role.parse(json.getString("role"))?.let {
                    JoinedEvent(it, joinedRoom)
                }
            }
            "peer-joined" -> Role.parse(json.getString("role"))?.let {
                // An empty or missing peerPlatform becomes null.
                PeerJoinedEvent(it, json.optString("peerPlatform").takeIf { p -> p.isNotEmpty() })
            }
            "peer-left" -> PeerLeftEvent(Role.parse(json.optString("role", "")))
            "error" -> ErrorEvent(json.getString("code"), json.optString("message", ""))
            "offer" -> OfferEvent(json.getString("sdp"))
            "answer" -> AnswerEvent(json.getString("sdp"))
            "ice" -> {
                val candidate = json.getJSONObject("candidate")
                // sdpMLineIndex is null when the key is absent instead of defaulting to 0.
                IceEvent(
                    SignalingIceCandidate(
                        sdpMid = candidate.optString("sdpMid", null),
                        sdpMLineIndex = if (candidate.has("sdpMLineIndex")) candidate.getInt("sdpMLineIndex") else null,
                        candidate = candidate.getString("candidate")
                    )
                )
            }
            "peer-pending" -> Role.parse(json.getString("role"))?.let {
                // graceExpiresAt stays null when absent, and is logged as 0 below.
                PeerPendingEvent(it, if (json.has("graceExpiresAt")) json.getLong("graceExpiresAt") else null)
            }
            else -> null
        }
        event ?: return

        when (event) {
            is JoinedEvent -> {
                client.retryCount = 0
                client.updateState(JoinedState(event.role, event.room))
            }
            is PeerJoinedEvent -> {
                // Peer presence only advances from JoinedState, so a peer-joined arriving in any
                // other state leaves the state unchanged.
                val current = client._state.value
                if (current is JoinedState) {
                    client.updateState(PeerPresentState(current.role, current.room))
                }
            }
            is PeerLeftEvent -> {
                val current = client._state.value
                // Peer-left only steps back from PeerPresentState, and the event's role is not
                // checked.
                if (current is PeerPresentState) {
                    client.updateState(JoinedState(current.role, current.room))
                }
            }
            is PeerPendingEvent -> {
                AppLogger.log(
                    LogLevel.INFO,
                    LogCategory.NETWORK,
                    "peer-pending",
                    mapOf(
                        "role" to event.role.name,
                        "graceExpiresAt" to (event.graceExpiresAt ?: 0L),
                        "room" to (client.room ?: "—")
                    )
                )
            }
            is ErrorEvent -> {
                client.updateState(SignalFailed("${event.code}: ${event.message}"))
            }
            else -> Unit
        }

        // The callback runs after the state update, so a listener that reads stateFlow sees the
        // new state.
        client.listener?.invoke(event)
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        // Empty stored identifiers are passed as null.
        val deviceUuid = AuthManager.deviceUuidFlow.value.takeIf { it.isNotEmpty() }
        val sessionToken = AuthManager.sessionTokenFlow.value.takeIf { it.isNotEmpty() }
        val message = JoinRequest(room, role, deviceUuid, sessionToken)
        // Sent on the socket that opened: connect may not have stored it in the client yet.
        webSocket.send(message.serialize())
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        if (client.closing) return
        if (client.retryCount < 5) {
            // Exponential backoff starting at 500 ms
            val delay = (2.0.pow(client.retryCount) * 500).toLong()
            client.retryCount++
            client.updateState(ConnectingState)
            // The sleep blocks the OkHttp callback thread for the whole delay.
            Thread.sleep(delay)
            // A disconnect during the wait ends the retries, and so does a connect made since,
            // which has replaced this socket with its own.
            if (client.closing) return
            if (client.webSocket !== webSocket) return
            // connect installs a fresh socket and listener but keeps retryCount, so the backoff
            // carries on.
            client.connect(role, room)
        } else {
            client.updateState(SignalFailed("Could not reach signaling server"))
        }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        // After a user disconnect, disconnect sets ClosedState itself, so this callback stays
        // silent. An empty close reason is reported as "Connection closed".
        if (client.closing) return
        client.updateState(ClosedState(reason.ifEmpty { "Connection closed" }))
    }
}
