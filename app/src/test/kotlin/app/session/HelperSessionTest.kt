package app.session

import android.Manifest
import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.test.core.app.ApplicationProvider
import app.api.AuthManager
import app.call.CaptureSession
import app.signaling.AnswerEvent
import app.signaling.IceCandidateMessage
import app.signaling.IceEvent
import app.signaling.PeerPresentState
import app.signaling.Role
import app.signaling.SignalingClient
import app.tools.MainLooperDrain
import app.tools.startRecording
import chat.AnnotationTool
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
import kotlinx.coroutines.test.StandardTestDispatcher
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.webrtc.DataChannel
import stubs.server.RestServer
import stubs.server.account
import stubs.server.call
import stubs.server.SignalingRelay
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Bob, signed in here, helps Ann: showSession against the REST stand-in and the relay, Ann's side a CaptureSession. */
@RunWith(RobolectricTestRunner::class)
class HelperSessionTest {
    /**
     * Order 0 makes this rule wrap the compose rule, so it is set up before it and torn down after
     * it.
     */
    @get:Rule(order = 0)
    val drain = MainLooperDrain()
    // Effects run on the test thread (as they run on the main thread in the app), not where a network call resumes them.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule(ComponentActivity::class.java, StandardTestDispatcher())

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var server: RestServer
    private lateinit var signalingRelay: SignalingRelay
    private lateinit var mediaRelay: SignalingRelay
    private lateinit var room: String
    private lateinit var senior: String
    private lateinit var seniorToken: String
    // As in ScreenContent, the session screen goes once it calls onEnd.
    private val ended = mutableStateOf(false)
    /**
     * SupervisorJob keeps one failed launch from cancelling the others; stop cancels the whole
     * scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val seniorSignaling = SignalingClient()
    private lateinit var capture: CaptureSession
    private val pointers = LinkedBlockingQueue<Any>()
    private val chats = LinkedBlockingQueue<ChatMessage>()

    /** Ann asked Bob for help and Bob accepted; his session screen opens on the room. */
    @Before
    fun start() {
        // Port 0 lets each server pick a free port, and url() reports it.
        server = RestServer.start(0)
        signalingRelay = SignalingRelay.start(0)
        // The media relay is separate from signaling so that aDroppedConnectionShowsConnectionLost
        // can cut the media path alone.
        mediaRelay = SignalingRelay.start(0)
        // These must be set before setContent, because the screen reads them once it starts.
        System.setProperty("prilevel.api.url", server.url())
        System.setProperty("prilevel.signaling.url", signalingRelay.url())
        System.setProperty("prilevel.webrtc.relay.url", mediaRelay.url())
        // Cleared in stop, because aDroppedConnectionShowsConnectionLost lowers it to 300.
        System.setProperty("prilevel.webrtc.failAfterMs", "10000")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Bob is this device's uuid, and his token signs the app's own calls.
        val helper = AuthManager.deviceUuidFlow.value
        val helperToken = server.account(helper, "Bob", "+15550000002")
        AuthManager.sessionTokenFlow.value = helperToken
        senior = UUID.randomUUID().toString()
        seniorToken = server.account(senior, "Ann", "+15550000001")
        server.state.addLink(senior, helper, "family", true)
        // The request is made as Ann and the accept as Bob. The accept needs the room code the
        // request returns.
        room = server.call("/api/help/request", JSONObject().put("helperUuid", helper), senior, seniorToken).getString("roomCode")
        server.call("/api/help/accept", JSONObject().put("roomCode", room), helper, helperToken)
        compose.setContent { if (!ended.value) showSession("Ann", room, "family") { ended.value = true } }
        // Every test starts from the connecting state.
        waitForText("Connecting to Ann...")
    }

    @After
    fun stop() {
        // Only tests that called annShares have a capture to close.
        if (::capture.isInitialized) capture.close()
        seniorSignaling.disconnect()
        scope.cancel()
        mediaRelay.shutdown()
        signalingRelay.shutdown()
        server.stop()
        System.clearProperty("prilevel.webrtc.failAfterMs")
    }

    /** Ann's phone joins as the sender and offers her screen, as SeniorSessionEffect does. */
    private fun annShares() {
        capture = CaptureSession(app)
        // Ann's candidates go out through her own signaling client, never through the screen's.
        capture.iceCandidateListener = { seniorSignaling.send(IceCandidateMessage(room, it)) }
        capture.pointerListener = { pointers.add(it!!) }
        capture.chatMessageListener = { chats.add(it) }
        capture.start()
        // The listener is set before connect, so no answer or candidate arrives unhandled.
        seniorSignaling.listener = { msg ->
            when (msg) {
                is AnswerEvent -> scope.launch { capture.applyRemoteAnswer(msg.sdp) }
                is IceEvent -> capture.addIceCandidate(msg.candidate)
                else -> {}
            }
        }
        seniorSignaling.connect(Role.SENDER, room)
        scope.launch {
            // The offer goes only once Bob's side is in the room, so it has someone to reach.
            seniorSignaling.stateFlow.first { it is PeerPresentState }
            val offer = capture.createOffer(false)
            seniorSignaling.webSocket!!.send(JSONObject().put("type", "offer").put("room", room).put("sdp", offer.description).toString())
        }
        waitForText("Helping Ann")
        // Pointer and chat sends below need both data channels open, not just the screen showing
        // connected.
        compose.waitUntil(10_000) { capture.chatChannel?.state() == DataChannel.State.OPEN && capture.pointerChannel?.state() == DataChannel.State.OPEN }
    }

    /**
     * The substring match lets a text like "Helping Ann" match inside a longer label.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * A poll that times out returns null, and the cast then throws, so a lost event fails the test
     * instead of hanging it.
     */
    private fun nextPointer() = pointers.poll(10, TimeUnit.SECONDS) as PointerEvent

    @Test
    fun helperSeesPointsDrawsChatsMutesAndHangsUp() {
        annShares()

        // A tap in pointer mode reaches Ann as {t,x,y} at the middle of her screen.
        compose.onRoot().performTouchInput { click(center) }
        val tap = nextPointer()
        assertEquals(AnnotationTool.DOWN, tap.tool)
        // Coordinates arrive as fractions of the screen, so the centre is 0.5 on either axis.
        assertEquals(0.5, tap.x, 0.05)
        // A click is a down followed by an up.
        assertEquals(AnnotationTool.UP, nextPointer().tool)

        // A stroke in draw mode goes as down, moves and up.
        compose.onNodeWithContentDescription("Draw").performClick()
        compose.onRoot().performTouchInput { swipe(center, centerRight, 300) }
        assertEquals(AnnotationTool.DOWN, nextPointer().tool)
        assertEquals(AnnotationTool.MOVE, nextPointer().tool)

        // Ann's message shows an unread badge; opening the chat shows it, and Bob's reply reaches her.
        val message = ChatMessageFactory.create(Peer.SENIOR, "Which button?")
        capture.chatChannel!!.send(DataChannel.Buffer(ByteBuffer.wrap(message.toBytes()), false))
        // "1" is the unread badge for the one message.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("1")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Chat").performClick()
        waitForText("Which button?")
        // Nodes are picked by position among the clickable ones. Adding or reordering buttons on
        // this screen changes which node is hit, here and two lines below.
        compose.onAllNodes(hasClickAction()).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        compose.onNode(hasSetTextAction()).performTextInput("The green one")
        compose.onAllNodes(hasClickAction()).let { it[it.fetchSemanticsNodes().size - 2] }.performClick()
        val reply = chats.poll(10, TimeUnit.SECONDS)!!
        assertEquals("The green one" to Peer.HELPER, reply.text to reply.from)

        compose.onNodeWithContentDescription("Mute").performClick()
        compose.onNode(hasContentDescription("Unmute")).assertExists()

        compose.onNodeWithContentDescription("End call").performClick()
        compose.waitUntil(10_000) { ended.value }
        // Ann's client sees Bob leave the room.
        compose.waitUntil(10_000) { seniorSignaling.stateFlow.value !is PeerPresentState }
        // The room is ended on the server, and Ann's minutes are charged.
        compose.waitUntil(10_000) { server.state.room(room).status == "ended" }
        // Even this short session is charged as one minute.
        assertEquals(1, server.state.account(senior).minutesUsed)
    }

    @Test
    fun cancelWhileConnectingEndsTheRoom() {
        compose.onNodeWithText("Cancel").performClick()
        compose.waitUntil(10_000) { server.state.room(room).status == "ended" }
        // onEnd runs when the screen's coroutine resumes from the call that ended the room.
        compose.waitUntil(10_000) { ended.value }
        assertTrue(ended.value)
        // Cancelling while still connecting also charges one minute.
        assertEquals(1, server.state.account(senior).minutesUsed)
    }

    @Test
    fun recordingSaysStartedThenSaved() {
        annShares()
        startRecording(compose)
        waitForText("Recording started")
        // The message covers the toolbar until it goes.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Recording started")).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithContentDescription("Stop").performClick()
        waitForText("Recording saved!")
    }

    @Test
    fun theServerEndingTheRoomShowsSessionEnded() {
        server.call("/api/help/end", JSONObject().put("roomCode", room), senior, seniorToken)
        waitForText("Ann ended the session.")
        compose.onNodeWithText("OK").performClick()
        assertTrue(ended.value)
    }

    @Test
    fun aDroppedConnectionShowsConnectionLost() {
        annShares()
        // Bob records when the connection drops; leaving by Retry stops and saves the recording.
        val projectionStops = startRecording(compose)
        waitForText("Recording started")
        // The media path goes away and does not come back.
        System.setProperty("prilevel.webrtc.failAfterMs", "300")
        mediaRelay.shutdown()
        waitForText("The call to Ann has ended or lost its connection.")
        compose.onNodeWithText("Retry").performClick()
        assertTrue(ended.value)
        // waitForIdle inside the check lets pending UI work run between polls. Exactly one stop is
        // expected.
        compose.waitUntil(10_000) { compose.waitForIdle(); projectionStops.get() == 1 }
    }
}
