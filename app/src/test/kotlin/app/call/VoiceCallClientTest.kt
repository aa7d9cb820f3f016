package app.call

import android.Manifest
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.webrtc.PeerConnection.IceConnectionState
import stubs.server.SignalingRelay

@RunWith(RobolectricTestRunner::class)
class VoiceCallClientTest {
    private lateinit var relay: SignalingRelay

    @Before
    fun startRelay() {
        // Port 0 lets the system pick a free port, so parallel or repeated runs do not collide.
        relay = SignalingRelay.start(0)
        System.setProperty("prilevel.signaling.url", relay.url())
        // Cleared so a value set earlier in the same JVM does not carry into this test.
        System.clearProperty("prilevel.webrtc.relay.url")
    }

    @After
    fun stopRelay() = relay.shutdown()

    @Test
    fun twoClientsConnectAndMuteTurnsTheLocalTrackOff() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val caller = VoiceCallClient(app)
        val callee = VoiceCallClient(app)
        caller.startCall("VOICE1", true, false)
        callee.startCall("VOICE1", false, false)

        waitFor {
            caller.peerConnection?.iceConnectionState() == IceConnectionState.CONNECTED &&
                callee.peerConnection?.iceConnectionState() == IceConnectionState.CONNECTED
        }
        assertEquals("VOICE1-voice", caller.roomName)
        assertTrue(caller.audioTrack!!.enabled())
        // Connecting leaves the microphone as the user set it.
        assertFalse(caller.isMicMuted.value)

        caller.toggleMute()
        assertFalse(caller.audioTrack!!.enabled())
        assertTrue(caller.isMicMuted.value)
        // What the callee receives follows the caller's track.
        val received = callee.peerConnection!!.transceivers.first().receiver.track()!!
        // The received track changes state asynchronously after the caller's toggle, so this polls
        // instead of asserting at once.
        waitFor { !received.enabled() }

        caller.endCall()
        callee.endCall()
    }

    /**
     * Polls every 20 ms for up to 15 s, idling the main looper between checks so posted callbacks
     * run, and throws AssertionError on timeout.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
