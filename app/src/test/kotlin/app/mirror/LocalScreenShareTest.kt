package app.mirror

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.cast.session.SenderViewModel
import app.mirror.ui.showMainScreen
import app.pairing.QrCodeGenerator
import app.receiver.PairingScreen
import app.tools.MainLooperDrain
import app.tools.startRecording
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.prilevel.android.capture.ScreenCaptureService
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.webrtc.PeerConnection
import stubs.camera.CameraScene
import stubs.server.SignalingRelay

/** The receiver's PairingScreen and the sender's showMainScreen side by side, through the relay and the WebRTC stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp")
class LocalScreenShareTest {
    /**
     * Order 0 makes the drain the outer rule, wrapped around the compose rule.
     */
    @get:Rule(order = 0)
    val drain = MainLooperDrain()
    // Effects run on the test thread (as they run on the main thread in the app), not where a network call resumes them.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule(ComponentActivity::class.java, StandardTestDispatcher())

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var signalingRelay: SignalingRelay
    private lateinit var mediaRelay: SignalingRelay
    /**
     * Setting this to false takes PairingScreen out of composition, which is how a test makes the
     * receiver leave.
     */
    private val receiverShown = mutableStateOf(true)
    private lateinit var sender: SenderViewModel

    @Before
    fun start() {
        signalingRelay = SignalingRelay.start(0)
        // Signalling and media each get their own relay on a free port.
        mediaRelay = SignalingRelay.start(0)
        System.setProperty("prilevel.signaling.url", signalingRelay.url())
        System.setProperty("prilevel.webrtc.relay.url", mediaRelay.url())
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        // Marks the setup wizard as already seen before any screen is composed.
        app.getSharedPreferences("prilevel_setup", Context.MODE_PRIVATE).edit().putBoolean("setup_wizard_shown", true).commit()
        // Taken from the activity's store, so the test can call into it and stop() clears it with
        // the store.
        sender = ViewModelProvider(compose.activity)[SenderViewModel::class.java]
        compose.setContent {
            // Two weight(1f) boxes split the window in halves, with the receiver on the left and
            // the sender on the right.
            Row {
                Box(Modifier.weight(1f).fillMaxHeight()) { if (receiverShown.value) PairingScreen(onBack = {}) }
                Box(Modifier.weight(1f).fillMaxHeight()) { showMainScreen(onBack = {}, viewModel = sender) }
            }
        }
    }

    @After
    fun stop() {
        // Removes any frame showToCamera put in front of the camera, so the next test starts with
        // none.
        CameraScene.show(null)
        // Cleared as on leaving the screen: its capture session, voice call and sockets would else outlive the test.
        compose.activity.viewModelStore.clear()
        mediaRelay.shutdown()
        signalingRelay.shutdown()
    }

    private fun waitForText(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /** The code the receiver shows as text, and the text its QR image holds. */
    private fun shownCodeAndQr(): Pair<String, String> {
        // The code has six characters from A–Z and 2–9; single() fails unless exactly one text
        // node matches.
        val code = compose.onAllNodes(SemanticsMatcher("pairing code") { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text.matches(Regex("[A-Z2-9]{6}")) } == true
        }).fetchSemanticsNodes().single().config[SemanticsProperties.Text].single().text
        // The window drawn into a bitmap (captureToImage does not work under Robolectric), cut to the image.
        val root = compose.activity.window.decorView
        val window = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(window))
        val bounds = compose.onNodeWithContentDescription("Pairing QR code").fetchSemanticsNode().boundsInWindow
        // Window bounds are floats and are truncated to whole pixels for the crop.
        val image = Bitmap.createBitmap(window, bounds.left.toInt(), bounds.top.toInt(), bounds.width.toInt(), bounds.height.toInt())
        val pixels = IntArray(image.width * image.height)
        image.getPixels(pixels, 0, image.width, 0, 0, image.width, image.height)
        // ZXing's decode throws when it finds no code, so an unreadable image fails the test here.
        val qr = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(image.width, image.height, pixels)))).text
        return code to qr
    }

    private fun pairByCodeAndStartMirroring(code: String) {
        compose.onNodeWithText("Type code").performClick()
        // Five characters leave Pair disabled, and the full code typed in lowercase must still
        // enable it.
        compose.onNodeWithText("Pairing Code").performTextInput(code.take(5))
        compose.onNodeWithText("Pair").assertIsNotEnabled()
        compose.onNodeWithText("Pairing Code").performTextReplacement(code.lowercase())
        compose.onNodeWithText("Pair").assertIsEnabled().performClick()

        waitForText("Start Broadcasting")
        compose.onNodeWithText("Start Broadcasting").performClick()
        val activity = shadowOf(compose.activity)
        val consent = activity.nextStartedActivityForResult
        // The capture consent is answered as granted.
        activity.receiveResult(consent.intent, Activity.RESULT_OK, Intent("consent"))
        compose.waitForIdle()
        // The consent starts the capture service, which hands the result on to the view model.
        val service = shadowOf(app).nextStartedService
        assertEquals(ScreenCaptureService::class.java.name, service.component!!.className)
        // Robolectric does not run a started service by itself, so the captured intent is built
        // into the service and started with start id 1.
        Robolectric.buildService(ScreenCaptureService::class.java, service).create().startCommand(0, 1)

        waitForText("Your screen is being shared")
        // The receiver leaves the pairing panel for the video and its tools once the track arrives.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Ready to receive")).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithContentDescription("Draw").assertExists()
    }

    @Test
    fun receiverCodeAndQrPairTheSenderWhichMirrorsThenStopsAndRetries() {
        waitForText("Ready to receive")
        val (code, qr) = shownCodeAndQr()
        assertEquals(code, qr)

        pairByCodeAndStartMirroring(code)

        compose.onNodeWithText("Stop").performClick()
        waitForText("Broadcast stopped")
        compose.onNodeWithText("Retry").performClick()
        waitForText("Scan the code on the receiving device")
    }

    @Test
    fun receiverLeavingShowsDisconnected() {
        waitForText("Ready to receive")
        pairByCodeAndStartMirroring(shownCodeAndQr().first)

        // It leaves while recording: the recording is stopped and saved as the screen goes.
        val projectionStops = startRecording(compose)
        waitForText("Recording started")
        // The receiver goes once the sender has taken its answer, as it has long before a person could leave.
        compose.waitUntil(15_000) { compose.waitForIdle(); sender.connection?.peerConnection?.signalingState() == PeerConnection.SignalingState.STABLE }
        receiverShown.value = false
        waitForText("Receiver disconnected")
        compose.onNodeWithText("Back").assertExists()
        // Exactly one projection stop is expected, not more.
        compose.waitUntil(10_000) { compose.waitForIdle(); projectionStops.get() == 1 }
    }

    /** A stroke shows on the receiver while the finger is still down, not only once it lifts. */
    @Test
    fun receiverDrawsTheStrokeInProgress() {
        waitForText("Ready to receive")
        pairByCodeAndStartMirroring(shownCodeAndQr().first)

        compose.onNodeWithContentDescription("Draw").performClick()
        val root = compose.activity.window.decorView
        // The receiver is the left half; the finger goes down there and moves right, and stays down.
        val y = root.height / 2f
        // The finger moves from 10% to 40% of the width, all within the receiver's left half, and
        // is not lifted yet.
        compose.onRoot().performTouchInput { down(Offset(root.width * 0.1f, y)); moveTo(Offset(root.width * 0.2f, y)); moveTo(Offset(root.width * 0.4f, y)) }
        compose.waitForIdle()
        val window = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(window))
        // The scan covers 1/4 to 3/8 of the width, a span that the stroke from 0.2 to 0.4 crosses.
        val red = (root.width / 4 until root.width * 3 / 8).count { x ->
            val pixel = window.getPixel(x, y.toInt())
            // A strong red pixel has red above 0xC0 and green and blue below 0x40.
            Color.red(pixel) > 0xC0 && Color.green(pixel) < 0x40 && Color.blue(pixel) < 0x40
        }
        // The finger is lifted only after the window was drawn, so the red pixels came from the
        // stroke still in progress.
        compose.onRoot().performTouchInput { up() }
        assertTrue(red > 0)
    }

    /** Joining again, as a retry or a rejoin does, ends the earlier voice call before the new one starts. */
    @Test
    fun aRepeatedJoinEndsTheEarlierVoiceCall() {
        sender.joinRoom("ABC234")
        val first = sender.voiceCall!!
        sender.joinRoom("ABC234")
        // The second join drops the first call's connection.
        assertEquals(null, first.peerConnection)
    }

    /** What the sender's back camera sees: a QR image (the app's own QrCodeGenerator) amid a grey camera frame. */
    @Test
    fun receiverRecordsOnlyWhatStartsAndSaysSo() {
        waitForText("Ready to receive")
        pairByCodeAndStartMirroring(shownCodeAndQr().first)

        val activity = shadowOf(compose.activity)
        // Allowed, but without a projection the recorder cannot start: no recording, no message.
        compose.onNodeWithContentDescription("Record").performClick()
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent("consent"))
        compose.waitForIdle()
        compose.onNodeWithContentDescription("Record").assertExists()
        startRecording(compose)
        waitForText("Recording started")
        compose.onNodeWithContentDescription("Stop").performClick()
        waitForText("Recording saved!")
    }

    private fun showToCamera(text: String) {
        // A 400 px QR in a 1280×720 frame at (440, 160) sits centred, since (1280 − 400) / 2 = 440
        // and (720 − 400) / 2 = 160.
        val frame = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)
        frame.eraseColor(Color.LTGRAY)
        Canvas(frame).drawBitmap(QrCodeGenerator.generate(text, 400), 440f, 160f, null)
        CameraScene.show(frame)
    }

    @Test
    fun scanningTheReceiversQrPairsTheSender() {
        waitForText("Ready to receive")
        val code = shownCodeAndQr().first
        // The scan prompt shows that the sender's scanner is up before any code is put in front of
        // it.
        waitForText("Scan the code on the receiving device")

        showToCamera(code)
        waitForText("Start Broadcasting")
    }

    @Test
    fun scannerSkipsOtherCodesAndTakesRoomLinks() {
        waitForText("Ready to receive")
        val code = shownCodeAndQr().first

        showToCamera("https://example.com/$code")
        // The scanner gets a second to see the foreign link, and the screen must still be scanning
        // afterwards.
        Thread.sleep(1_000)
        compose.waitForIdle()
        compose.onNodeWithText("Scan the code on the receiving device").assertExists()

        showToCamera("mirrorapp://room/$code")
        // The room link carrying the same code pairs.
        waitForText("Start Broadcasting")
    }
}
