package app.session

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.api.ApiClient
import app.api.AuthManager
import app.call.PeerConnectionWrapper
import app.cast.session.PointerOverlayState
import app.signaling.IceCandidateMessage
import app.signaling.IceEvent
import app.signaling.OfferEvent
import app.signaling.Role
import app.signaling.SignalingClient
import app.tools.MainLooperDrain
import app.ui.theme.AppTheme
import chat.AnnotationTool
import chat.ChatMessageFactory
import chat.Peer
import chat.PointerEvent
import com.prilevel.android.capture.ScreenCaptureService
import com.prilevel.android.overlay.PointerOverlayService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.webrtc.DataChannel
import org.webrtc.MediaStreamTrack
import stubs.server.RestServer
import stubs.server.SignalingRelay
import java.nio.ByteBuffer
import java.time.Duration
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue

/** The senior's HelpSessionScreen against the REST stand-in and the relay, with a helper side built from PeerConnectionWrapper. */
@RunWith(RobolectricTestRunner::class)
class HelpSessionTest {
    /**
     * The rule order matches the other screen tests, with the drain wrapping the compose rule.
     */
    @get:Rule(order = 0)
    val drain = MainLooperDrain()
    // Effects run on the test thread (as they run on the main thread in the app), not where a network call resumes them.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule(ComponentActivity::class.java, StandardTestDispatcher())

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * SupervisorJob keeps one failed helper coroutine from cancelling the others; stop() cancels
     * the whole scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private lateinit var server: RestServer
    private lateinit var signalingRelay: SignalingRelay
    private lateinit var mediaRelay: SignalingRelay
    private lateinit var room: String
    // As in ScreenContent, the session screen goes once it calls onEnd.
    private val ended = mutableIntStateOf(0)
    /**
     * This is set when a test stops the server itself, so stop() does not stop it twice.
     */
    private var serverStopped = false

    @Before
    fun start() {
        server = RestServer.start(0)
        signalingRelay = SignalingRelay.start(0)
        mediaRelay = SignalingRelay.start(0)
        System.setProperty("prilevel.api.url", server.url())
        System.setProperty("prilevel.signaling.url", signalingRelay.url())
        System.setProperty("prilevel.webrtc.relay.url", mediaRelay.url())
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        app.getSharedPreferences("prilevel_setup", Context.MODE_PRIVATE).edit().putBoolean("setup_wizard_shown", true).commit()
        // Sam (this device) asked Hank for help, and Hank accepted.
        room = runBlocking {
            val hank = register("Hank", UUID.randomUUID().toString())
            register("Sam", null)
            // Hank is linked to this device's account before the help request is made.
            server.state.addLink(AuthManager.deviceUuidFlow.value, hank, "son", true)
            ApiClient.post("/api/help/request", JSONObject().put("helperUuid", hank), "USE_DEFAULT").getString("roomCode")
        }
        // The room is marked accepted directly in the server state, as Hank's acceptance would do.
        server.state.room(room).status = "accepted"
        server.state.room(room).acceptedAt = System.currentTimeMillis()
        // The screen stays composed only while ended is 0, and its onEnd bumps ended.
        compose.setContent { AppTheme { if (ended.intValue == 0) HelpSessionScreen(room, "Hank", "helper", 15) { ended.intValue++ } } }
    }

    private suspend fun register(name: String, uuid: String?): String {
        // A random seven-digit number is zero-padded, so 42 becomes "+15550000042", which makes
        // repeated registrations unlikely to clash.
        val phone = "+1555%07d".format((0..9_999_999).random())
        ApiClient.requestOtp(phone, "register")
        ApiClient.post("/api/auth/verify-otp", JSONObject().put("phone", phone).put("code", server.state.otpCode(phone)), null)
        // A null uuid registers this device through AuthManager; otherwise a second account is
        // registered under the given uuid.
        if (uuid == null) AuthManager.register(name, phone, "user")
        else ApiClient.post("/api/auth/register", JSONObject().put("uuid", uuid).put("name", name).put("phone", phone), uuid)
        return uuid ?: AuthManager.deviceUuidFlow.value
    }

    @After
    fun stop() {
        // Cancels the helper's launched coroutines before the relays are shut down.
        scope.cancel()
        mediaRelay.shutdown()
        signalingRelay.shutdown()
        if (!serverStopped) server.stop()
    }

    private fun waitForText(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    // The overlay draws on the main looper, which the wait does not run by itself.
    private fun overlayShows(at: Pair<Float, Float>) =
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); PointerOverlayState.position.value == at }

    private fun captureSessionsMade() = ShadowLog.getLogsForTag("PC-TURN").filter { it.msg.startsWith("SenderWebRTCClient created") }

    // The screen joins once its TURN fetch has ended; the wait runs the main looper, where that result recomposes it.
    private fun joined() = compose.waitUntil(15_000) { compose.waitForIdle(); captureSessionsMade().isNotEmpty() }

    /**
     * Each nextStartedService call takes one intent off the queue, so this drains it and a second
     * call sees only later starts.
     */
    private fun services(): List<Intent> = generateSequence { shadowOf(app).nextStartedService }.toList()

    @Test
    fun helperJoinsSeesTheBroadcastChatsPointsAndTheServerEndsIt() {
        // The helper's side: a receiver that answers the senior's offer.
        val tracks = LinkedBlockingQueue<MediaStreamTrack>()
        val signaling = SignalingClient()
        val helper = PeerConnectionWrapper(app)
        // The helper's ICE candidates reach the senior through the relay.
        helper.onLocalIceCandidate = { signaling.send(IceCandidateMessage(room, it)) }
        helper.onTrack = { tracks.add(it) }
        helper.start()
        signaling.listener = { msg ->
            when (msg) {
                is OfferEvent -> scope.launch {
                    val answer = helper.handleOffer(msg.sdp)
                    // The answer goes out as raw JSON on the socket, tagged with the room.
                    signaling.webSocket!!.send(JSONObject().put("type", "answer").put("room", room).put("sdp", answer.description).toString())
                }
                is IceEvent -> helper.addIceCandidate(msg.candidate)
                else -> {}
            }
        }
        signaling.connect(Role.RECEIVER, room)
        joined()
        // The senior connected as sender and offered once the helper was present: the screen track arrives.
        compose.waitUntil(15_000) { tracks.isNotEmpty() }
        val track = tracks.poll()!!
        // The chat and control channels must both be open before chat and pointer events are sent.
        compose.waitUntil(15_000) { helper.chatOpen && helper.controlOpen }

        compose.onNodeWithText("Start broadcast").performClick()
        val activity = shadowOf(compose.activity)
        val consent = activity.nextStartedActivityForResult
        activity.receiveResult(consent.intent, Activity.RESULT_OK, Intent("consent"))
        compose.waitForIdle()
        val started = services()
        // single() fails unless exactly one capture service was started.
        val service = started.single { it.component?.className == ScreenCaptureService::class.java.name }
        Robolectric.buildService(ScreenCaptureService::class.java, service).create().startCommand(0, 1)
        // The session started the pointer overlay; the overlay permission was given in the setup wizard.
        ShadowSettings.setCanDrawOverlays(true)
        val overlay = Robolectric.buildService(PointerOverlayService::class.java,
            started.single { it.component?.className == PointerOverlayService::class.java.name }).create()
        waitForText("Help session active")

        compose.onNodeWithText("Hide Screen").performClick()
        // Hiding the screen disables the track that the helper receives.
        compose.waitUntil(10_000) { !track.enabled() }
        waitForText("Your screen is hidden")

        val chat = ChatMessageFactory.create(Peer.HELPER, "Tap the green button")
        helper.chatChannel!!.send(DataChannel.Buffer(ByteBuffer.wrap(chat.toBytes()), false))
        waitForText("Tap the green button")

        helper.sendPointerEvent(PointerEvent(AnnotationTool.DOWN, 0.5, 0.25))
        // The overlay shows the pointer at the coordinates the helper sent.
        overlayShows(0.5f to 0.25f)
        // Lifted, the pointer stays where it was lifted for 2 s, then goes.
        helper.sendPointerEvent(PointerEvent(AnnotationTool.UP, 0.5, 0.75))
        overlayShows(0.5f to 0.75f)
        // 1900 ms after lifting, the pointer still shows; after 100 ms more, 2000 ms in all, it is
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertEquals(0.5f to 0.75f, PointerOverlayState.position.value)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(null, PointerOverlayState.position.value)

        // Hank ends the help on the server; the next status poll ends the session and stops the services.
        services()
        server.state.room(room).status = "ended"
        compose.waitUntil(20_000) { ended.intValue == 1 }
        // The server's end is announced with the helper's name.
        assertEquals("Hank has disconnected. Session ended.", ShadowToast.getTextOfLatestToast())
        val stopped = services()
        assertTrue(stopped.any { it.action == ScreenCaptureService.ACTION_STOP })
        assertEquals(null, PointerOverlayState.position.value)
        signaling.disconnect()
        helper.close()
        overlay.destroy()
    }

    // The join waits for the TURN fetch, so the capture session gets the fetched credentials (the stand-in lists no TURN server).
    @Test
    fun theSessionJoinsWithTheFetchedTurnCredentials() {
        joined()
        // Exactly one capture session is made, and it uses the server's empty TURN url list.
        assertEquals(listOf("SenderWebRTCClient created with TURN urls=[]"), captureSessionsMade().map { it.msg })
    }

    @Test
    fun theAudioSheetRoutesTheCallToTheEarpiece() {
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Speaker, earpiece and Bluetooth SCO are offered as communication devices.
        shadowOf(audio).setAvailableCommunicationDevices(
            listOf(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, AudioDeviceInfo.TYPE_BLUETOOTH_SCO)
                .map { AudioDeviceInfoBuilder.newBuilder().setType(it).build() },
        )
        waitForText("Start broadcast")
        compose.onNodeWithText("Helper").performClick()
        compose.onNodeWithContentDescription("Earpiece").performClick()
        // The chosen device becomes the AudioManager's communication device.
        assertEquals(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, audio.communicationDevice?.type)
    }

    @Test
    fun threeFailedPollsInARowEndTheSession() {
        waitForText("Start broadcast")
        joined()
        server.stop()
        serverStopped = true
        // Polls keep failing once the server is down, and the wait leaves time for three of them.
        compose.waitUntil(30_000) { ended.intValue == 1 }
        // It ends at the third failure, not before, and without the server's "ended" toast.
        assertEquals(3, ShadowLog.getLogsForTag("PC-POLL").count { it.msg.contains("poll error") })
        assertEquals(0, ShadowToast.shownToastCount())
        assertTrue(services().any { it.action == ScreenCaptureService.ACTION_STOP })
    }

    // A phone's height, so the End Session button is laid out below the others.
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun endSessionEndsTheRoomOnTheServerAndChargesTheMinutes() {
        waitForText("Start broadcast")
        compose.onNodeWithText("End Session").performClick()
        // The first tap opens a dialog with its own End Session button, and this tap confirms it.
        compose.onNode(hasText("End Session") and hasAnyAncestor(isDialog())).performClick()
        // The screen goes (as ScreenContent drops it), and with it the room on the server.
        compose.waitForIdle()
        assertEquals(1, ended.intValue)
        compose.waitUntil(10_000) { server.state.room(room).status == "ended" }
        // acceptedAt was set at setup, so a session lasting seconds is charged as one minute.
        assertEquals(1, server.state.account(AuthManager.deviceUuidFlow.value).minutesUsed)
    }

    // A label without a colour of its own takes AppTheme's content colour: light on the dark screen, not black;
    // a button that sets only its container colour takes the scheme's onPrimary, light on the indigo too.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun theHideScreenAndStartBroadcastLabelsReadLight() {
        waitForText("Hide Screen")
        val root = compose.activity.window.decorView
        val window = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(window))
        fun lightest(label: String): Int {
            val bounds = compose.onNodeWithText(label).fetchSemanticsNode().boundsInWindow
            val button = Bitmap.createBitmap(window, bounds.left.toInt(), bounds.top.toInt(), bounds.width.toInt(), bounds.height.toInt())
            val pixels = IntArray(button.width * button.height).also { button.getPixels(it, 0, button.width, 0, 0, button.width, button.height) }
            // Each pixel scores its weakest channel, so only light grey or white scores high; 0xC0
            // is 192 of 255.
            return pixels.maxOf { minOf(Color.red(it), Color.green(it), Color.blue(it)) }
        }
        assertTrue(lightest("Hide Screen") > 0xC0)
        assertTrue(lightest("Start broadcast") > 0xC0)
    }
}
