package app.signaling

import app.api.AuthManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.SignalingRelay
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SignalingClientTest {
    private lateinit var relay: SignalingRelay
    private val clients = mutableListOf<SignalingClient>()
    /**
     * Saved because aSecondSenderFromAnotherDeviceIsRefused changes it, and restored in stopRelay.
     */
    private val deviceUuid = AuthManager.deviceUuidFlow.value

    @Before
    fun startRelay() {
        relay = SignalingRelay.start(0)
        System.setProperty("prilevel.signaling.url", relay.url())
    }

    @After
    fun stopRelay() {
        // Disconnecting every client stops any pending retry from reaching into the next test.
        clients.forEach { it.disconnect() }
        relay.shutdown()
        AuthManager.deviceUuidFlow.value = deviceUuid
    }

    private fun client(events: LinkedBlockingQueue<SignalingMessage>) =
        SignalingClient().also { it.listener = { e -> events.add(e) }; clients.add(it) }

    /**
     * Skips events of other types. Each poll waits up to 10 s, so the wait only fails when no
     * event at all arrives in that time.
     */
    private fun <T> LinkedBlockingQueue<SignalingMessage>.next(type: Class<T>): T {
        while (true) {
            val e = poll(10, TimeUnit.SECONDS) ?: throw AssertionError("no ${type.simpleName}")
            if (type.isInstance(e)) return type.cast(e)
        }
    }

    @Test
    fun senderAndReceiverMeetExchangeOfferAnswerIceAndLeave() {
        val senderEvents = LinkedBlockingQueue<SignalingMessage>()
        val receiverEvents = LinkedBlockingQueue<SignalingMessage>()
        val sender = client(senderEvents)
        val receiver = client(receiverEvents)

        sender.connect(Role.SENDER, "ROOM42")
        assertEquals(JoinedEvent(Role.SENDER, "ROOM42"), senderEvents.next(JoinedEvent::class.java))
        receiver.connect(Role.RECEIVER, "ROOM42")
        // Each side is told the role of the other. The sender was already present and hears of the
        // receiver second.
        assertEquals(Role.SENDER, receiverEvents.next(PeerJoinedEvent::class.java).role)
        assertEquals(Role.RECEIVER, senderEvents.next(PeerJoinedEvent::class.java).role)
        assertEquals(PeerPresentState(Role.SENDER, "ROOM42"), sender.stateFlow.value)
        assertEquals(PeerPresentState(Role.RECEIVER, "ROOM42"), receiver.stateFlow.value)

        // The offer is sent as raw JSON on the socket, the same shape HelperSessionTest uses.
        sender.webSocket!!.send(JSONObject().put("type", "offer").put("room", "ROOM42").put("sdp", "v=0 offer").toString())
        assertEquals(OfferEvent("v=0 offer"), receiverEvents.next(OfferEvent::class.java))
        receiver.webSocket!!.send(JSONObject().put("type", "answer").put("room", "ROOM42").put("sdp", "v=0 answer").toString())
        assertEquals(AnswerEvent("v=0 answer"), senderEvents.next(AnswerEvent::class.java))
        val candidate = SignalingIceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 50000 typ host")
        sender.send(IceCandidateMessage("ROOM42", candidate))
        assertEquals(IceEvent(candidate), receiverEvents.next(IceEvent::class.java))

        receiver.disconnect()
        assertEquals(PeerLeftEvent(Role.RECEIVER), senderEvents.next(PeerLeftEvent::class.java))
        // When the receiver leaves, the sender falls back to waiting in the room rather than
        // closing.
        assertEquals(JoinedState(Role.SENDER, "ROOM42"), sender.stateFlow.value)
        assertEquals(ClosedState("user-initiated"), receiver.stateFlow.value)
    }

    @Test
    fun aSecondSenderFromAnotherDeviceIsRefused() {
        val first = client(LinkedBlockingQueue())
        first.connect(Role.SENDER, "ROOM7")
        waitFor { first.stateFlow.value is JoinedState }
        // The second client looks like a different device because it carries a different uuid.
        AuthManager.deviceUuidFlow.value = "another-device"
        val events = LinkedBlockingQueue<SignalingMessage>()
        val second = client(events)
        second.connect(Role.SENDER, "ROOM7")

        assertEquals("role-taken", events.next(ErrorEvent::class.java).code)
        assertTrue(second.stateFlow.value.toString(), (second.stateFlow.value as SignalFailed).error.startsWith("role-taken: "))
    }

    @Test
    fun unreachableServerIsRetriedFiveTimesWithDoublingDelaysThenFails() {
        // A server that takes each connection and drops it at once: every handshake fails.
        val attempts = LinkedBlockingQueue<Long>()
        // The server listens on loopback only, with a backlog of 50.
        val server = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
        Thread {
            // Each connection is accepted and closed at once, and its time is recorded.
            while (!server.isClosed) runCatching { server.accept().use { attempts.add(System.currentTimeMillis()) } }
        }.start()
        System.setProperty("prilevel.signaling.url", "ws://127.0.0.1:${server.localPort}")
        try {
            val client = client(LinkedBlockingQueue())
            client.connect(Role.RECEIVER, "ROOM9")
            waitFor(30_000) { client.stateFlow.value is SignalFailed }

            assertEquals(SignalFailed("Could not reach signaling server"), client.stateFlow.value)
            val times = attempts.toList()
            // Six attempts means the first one plus five retries. The delays add up to 15.5 s,
            // which fits inside the 30 s wait.
            assertEquals(6, times.size)
            listOf(500L, 1000L, 2000L, 4000L, 8000L).forEachIndexed { i, delay ->
                assertTrue("gap $i: ${times[i + 1] - times[i]}", times[i + 1] - times[i] >= delay)
            }
        } finally {
            server.close()
        }
    }

    @Test
    fun aConnectMadeDuringTheBackoffIsNotReplacedByTheOldRetry() {
        val server = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
        Thread { while (!server.isClosed) runCatching { server.accept().close() } }.start()
        System.setProperty("prilevel.signaling.url", "ws://127.0.0.1:${server.localPort}")
        try {
            val client = client(LinkedBlockingQueue())
            client.connect(Role.RECEIVER, "ROOM9")
            // The first handshake failed and the listener now waits 500 ms before it retries.
            waitFor { client.retryCount == 1 }
            client.disconnect()
            System.setProperty("prilevel.signaling.url", relay.url())
            client.connect(Role.RECEIVER, "ROOM10")
            waitFor { client.stateFlow.value is JoinedState }
            // One second is longer than the 500 ms backoff, so a stale retry would already have
            // replaced the new join.
            Thread.sleep(1_000)

            assertEquals(JoinedState(Role.RECEIVER, "ROOM10"), client.stateFlow.value)
        } finally {
            server.close()
        }
    }

    /**
     * Polls every 20 ms and throws once the timeout has passed.
     */
    private fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(20)
        }
    }
}
