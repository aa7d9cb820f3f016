/*
 * Owns one WebSocket to the signaling server and publishes its lifecycle as a StateFlow. connect
 * stores the room and role, sets Connecting and opens a socket whose SignalingListener moves the
 * state onward. disconnect sends a leave message, closes with code 1000 and sets Closed. The
 * listener reads closing, webSocket and retryCount from OkHttp threads to choose between retrying
 * and reporting.
 */
package app.signaling

import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.protocol.OutgoingMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class SignalingClient {
    internal val _state = MutableStateFlow<SignalingState>(IdleState)
    @Volatile
    var webSocket: WebSocket? = null
        private set
    internal var room: String? = null
    private var role: Role? = null
    @Volatile
    internal var closing = false

    val stateFlow: StateFlow<SignalingState> = _state.asStateFlow()

    private val httpClient = OkHttpClient.Builder()
        .pingInterval(30, TimeUnit.SECONDS)
        .build()

    var listener: ((SignalingMessage) -> Unit)? = null
    @Volatile
    internal var retryCount = 0

    fun connect(role: Role, room: String) {
        closing = false
        this.room = room
        this.role = role
        updateState(ConnectingState)
        val request = Request.Builder().url(System.getProperty("prilevel.signaling.url", "wss://signaling.example")).build()
        webSocket = httpClient.newWebSocket(request, SignalingListener(this, room, role))
    }

    fun disconnect() {
        closing = true
        // A leave is sent only when there is a room and an open socket, so a disconnect before any
        // connect just sets Closed.
        if (room != null && webSocket != null) {
            val leaveMessage = JSONObject().apply {
                put("type", "leave")
                put("room", room)
            }
            webSocket?.send(leaveMessage.toString())
        }
        webSocket?.close(1000, "user-initiated")
        webSocket = null
        updateState(ClosedState("user-initiated"))
    }

    internal fun send(message: OutgoingMessage) {
        webSocket?.send(message.serialize())
    }

    internal fun updateState(newState: SignalingState) {
        val previous = _state.value
        _state.value = newState
        AppLogger.log(
            LogLevel.INFO,
            LogCategory.NETWORK,
            "signaling state",
            mapOf(
                "from" to previous::class.simpleName.orEmpty(),
                "to" to newState::class.simpleName.orEmpty(),
                "room" to (room ?: "—"),
                "role" to (role?.name ?: "—"),
                "attempt" to retryCount
            )
        )
    }
}
