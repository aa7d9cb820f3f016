package app.call

import androidx.test.core.app.ApplicationProvider
import app.session.OfferSender
import app.signaling.AnswerEvent
import app.signaling.IceCandidateMessage
import app.signaling.IceEvent
import app.signaling.OfferEvent
import app.signaling.PeerPresentState
import app.signaling.Role
import app.signaling.SignalingClient
import chat.AbortKind
import chat.AnnotationTool
import chat.ChatAbort
import chat.ChatMessage
import chat.ChatMessageFactory
import chat.Peer
import chat.PointerEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.webrtc.DataChannel
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection.IceConnectionState
import org.webrtc.VideoTrack
import stubs.server.SignalingRelay
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** A sender CaptureSession and a receiver PeerConnectionWrapper, joined as the session effects join them. */
@RunWith(RobolectricTestRunner::class)
class ScreenShareTest {
    /**
     * There are two relays so the media path can be cut while signalling stays up.
     */
    private lateinit var signalingRelay: SignalingRelay
    private lateinit var mediaRelay: SignalingRelay
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val room = "SHARE1"

    private lateinit var senderSignaling: SignalingClient
    private lateinit var capture: CaptureSession
    private lateinit var receiverSignaling: SignalingClient
    private lateinit var receiver: PeerConnectionWrapper
    private val offers = LinkedBlockingQueue<String>()
    private val tracks = LinkedBlockingQueue<MediaStreamTrack>()
    private val chats = LinkedBlockingQueue<ChatMessage>()
    private val aborts = LinkedBlockingQueue<ChatAbort>()
    private val pointers = LinkedBlockingQueue<Any>()

    @Before
    fun connect() {
        signalingRelay = SignalingRelay.start(0)
        mediaRelay = SignalingRelay.start(0)
        System.setProperty("prilevel.signaling.url", signalingRelay.url())
        System.setProperty("prilevel.webrtc.relay.url", mediaRelay.url())
        // A 300 ms failure delay lets the restarts and the give-up finish inside the 60 s wait
        // below.
        System.setProperty("prilevel.webrtc.failAfterMs", "300")
        System.setProperty("prilevel.api.url", signalingRelay.url().replace("ws:", "http:"))
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()

        receiverSignaling = SignalingClient()
        receiver = PeerConnectionWrapper(context)
        // Each side's ICE candidates travel through its own signalling client to the other side.
        receiver.onLocalIceCandidate = { receiverSignaling.send(IceCandidateMessage(room, it)) }
        receiver.onTrack = { tracks.add(it) }
        receiver.onChatMessage = { chats.add(it) }
        receiver.onChatAbort = { aborts.add(it) }
        // The receiver is started before its signalling connects, so it is ready for the first
        // offer.
        receiver.start()
        receiverSignaling.listener = { msg ->
            when (msg) {
                is OfferEvent -> scope.launch {
                    // Every offer is recorded, restarts included; the restart test counts them.
                    offers.add(msg.sdp)
                    val answer = receiver.handleOffer(msg.sdp)
                    receiverSignaling.webSocket!!.send(JSONObject().put("type", "answer").put("room", room).put("sdp", answer.description).toString())
                }
                is IceEvent -> receiver.addIceCandidate(msg.candidate)
                else -> {}
            }
        }
        receiverSignaling.connect(Role.RECEIVER, room)

        senderSignaling = SignalingClient()
        capture = CaptureSession(context)
        capture.iceCandidateListener = { senderSignaling.send(IceCandidateMessage(room, it)) }
        capture.pointerListener = { pointers.add(it!!) }
        capture.start()
        senderSignaling.listener = { msg ->
            when (msg) {
                is AnswerEvent -> scope.launch { capture.applyRemoteAnswer(msg.sdp) }
                is IceEvent -> capture.addIceCandidate(msg.candidate)
                else -> {}
            }
        }
        senderSignaling.connect(Role.SENDER, room)
        scope.launch {
            // The offer waits until the receiver is present in the room; sent earlier, no one
            // would get it.
            senderSignaling.stateFlow.first { it is PeerPresentState }
            val offer = capture.createOffer(false)
            senderSignaling.webSocket!!.send(JSONObject().put("type", "offer").put("room", room).put("sdp", offer.description).toString())
        }
        // An arriving video track shows the first offer and answer went through.
        assertTrue(tracks.poll(10, TimeUnit.SECONDS) is VideoTrack)
        // All three data channels must be open before a test sends anything.
        waitFor { receiver.chatOpen && receiver.controlOpen && capture.chatChannel?.state() == DataChannel.State.OPEN }
    }

    @After
    fun close() {
        // The peers close before their signalling disconnects, and the scope is cancelled before
        // the relays stop.
        capture.close()
        receiver.close()
        senderSignaling.disconnect()
        receiverSignaling.disconnect()
        scope.cancel()
        mediaRelay.shutdown()
        signalingRelay.shutdown()
        // Only the failure delay is cleared, since every setup sets the URLs again.
        System.clearProperty("prilevel.webrtc.failAfterMs")
    }

    @Test
    fun chatPointerAndAbortCrossTheChannels() {
        val message = ChatMessageFactory.create(Peer.SENIOR, "I pressed the green button")
        // The sender writes the message's raw bytes; the receiver must decode an equal message.
        capture.chatChannel!!.send(DataChannel.Buffer(ByteBuffer.wrap(message.toBytes()), false))
        assertEquals(message, chats.poll(10, TimeUnit.SECONDS))

        // Pointer events run the other way, from the receiver to the capture side.
        receiver.sendPointerEvent(PointerEvent(AnnotationTool.DOWN, 0.5, 0.25))
        assertEquals(PointerEvent(AnnotationTool.DOWN, 0.5, 0.25), pointers.poll(10, TimeUnit.SECONDS))

        // An abort is JSON with the kind's value under "c", sent on the pointer channel.
        val abort = JSONObject().put("c", AbortKind.ABORT_LOW_MEMORY.value).toString().toByteArray()
        capture.pointerChannel!!.send(DataChannel.Buffer(ByteBuffer.wrap(abort), false))
        assertEquals(ChatAbort(AbortKind.ABORT_LOW_MEMORY), aborts.poll(10, TimeUnit.SECONDS))
    }

    @Test
    fun lostConnectionIsRestartedFiveTimesThenGivenUp() {
        val gaveUp = CountDownLatch(1)
        // The notifier restarts by sending a new offer, and runs the last lambda when it gives up.
        val notifier = CallStateNotifier(scope, OfferSender(capture, senderSignaling, room)::send) { gaveUp.countDown() }
        // The cast is needed because the listener hands over the ICE state untyped.
        capture.iceStateListener = { notifier.onIceConnectionStateChanged(it as IceConnectionState) }

        // The media path goes away; signalling stays, so every restart offer is answered and fails again.
        mediaRelay.shutdown()

        assertTrue(gaveUp.await(60, TimeUnit.SECONDS))
        val ufrags = offers.map { Regex("a=ice-ufrag:(\\S+)").find(it)!!.groupValues[1] }
        // Six offers means the first plus five restarts. A distinct ice-ufrag in each shows every
        // restart used new ICE credentials.
        assertEquals(6, ufrags.size)
        assertEquals(6, ufrags.distinct().size)
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(20)
        }
    }
}
