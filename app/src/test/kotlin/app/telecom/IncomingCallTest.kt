package app.telecom

import android.app.Application
import android.app.NotificationManager
import android.os.Looper
import android.telecom.Connection
import android.telecom.DisconnectCause
import android.telecom.TelecomManager
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.api.AuthManager
import app.tools.MainLooperDrain
import com.google.firebase.messaging.FirebaseMessaging
import com.prilevel.android.MainActivity
import com.prilevel.android.features.incoming.IncomingCallActivity
import com.prilevel.android.features.incoming.IncomingCallService
import kotlinx.coroutines.test.StandardTestDispatcher
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTelecomManager
import stubs.server.RestServer
import stubs.server.account
import stubs.server.call
import java.util.UUID

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class IncomingCallTest {
    @get:Rule(order = 0)
    val drain = MainLooperDrain()
    // Effects run on the test thread (as they run on the main thread in the app), not where a network call resumes them.
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule(StandardTestDispatcher())

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val telecom = shadowOf(app.getSystemService(TelecomManager::class.java))
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    private lateinit var server: RestServer
    private lateinit var room: String

    /** Bob, signed in here with this phone's push token, is the helper of Ann, whose phone asks him for help. */
    @Before
    fun annAsksForHelp() {
        server = RestServer.start(0)
        System.setProperty("prilevel.api.url", server.url())
        val helper = AuthManager.deviceUuidFlow.value
        AuthManager.sessionTokenFlow.value = server.account(helper, "Bob", "+15550000002")
        // This phone's push token is registered, so the server can reach Bob here.
        val pushToken = JSONObject().put("token", FirebaseMessaging.getInstance().token.result)
        server.call("/api/auth/push-token", pushToken, helper, AuthManager.sessionTokenFlow.value)
        val senior = UUID.randomUUID().toString()
        val seniorToken = server.account(senior, "Ann", "+15550000001")
        server.state.addLink(senior, helper, "family", true)
        // The request is made only after the token is registered, so its push comes to this phone.
        room = server.call("/api/help/request", JSONObject().put("helperUuid", helper), senior, seniorToken).getString("roomCode")
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("prilevel.api.url")
    }

    /** Ann's request reaches this phone as a push message, which the app's messaging service rings through Telecom. */
    private fun incomingCall(): ShadowTelecomManager.IncomingCallRecord {
        val end = System.currentTimeMillis() + 10_000
        // The main looper is idled each round because push handling is posted there.
        // onlyIncomingCall below fails unless exactly one call came in.
        while (telecom.allIncomingCalls.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return telecom.onlyIncomingCall
    }

    /** Ann's request rings: Telecom gets it on the app's phone account and the notification opens the call screen. */
    private fun ring(): Pair<Connection, ActivityScenario<IncomingCallActivity>> {
        // Allowing the call is what creates the Connection that the app keeps.
        val connection = telecom.allowIncomingCall(incomingCall())!!
        // Connections are keyed by room code.
        assertEquals(connection, CallController.connections[room])
        assertEquals(Connection.STATE_RINGING, connection.state)
        // The ringing notification has the room as its tag and 1 as its id.
        val fullScreen = notifications.getNotification(room, 1).fullScreenIntent
        // The pending intent's saved intent is launched directly, as if the notification had
        // opened it.
        val scenario = ActivityScenario.launch<IncomingCallActivity>(shadowOf(fullScreen).savedIntent)
        compose.onNodeWithText("Ann").assertExists()
        return connection to scenario
    }

    @Test
    fun acceptAnswersTheCallAndOpensTheSessionForTheRoom() {
        assertTrue(telecom.selfManagedPhoneAccounts.isNotEmpty())
        val (connection, scenario) = ring()

        compose.onNodeWithContentDescription("Accept").performClick()

        assertEquals(Connection.STATE_ACTIVE, connection.state)
        assertNull(notifications.getNotification(room, 1))
        val session = shadowOf(app).nextStartedActivity
        assertEquals("com.prilevel.android.MainActivity", session.component!!.className)
        assertEquals(room, session.getStringExtra("roomCode"))
        assertEquals("Ann", session.getStringExtra("callerName"))
        assertEquals("help-request", session.getStringExtra("type"))
        // The ringing service was started once with the room and once plainly to stop.
        assertEquals(IncomingCallService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertNull(shadowOf(app).nextStartedService.getStringExtra("roomCode"))
        scenario.onActivity { assertTrue(it.isFinishing) }
        // MainActivity accepts the room on the server and opens Bob's live session.
        ActivityScenario.launch<MainActivity>(session).use {
            compose.waitUntilAtLeastOneExists(hasText("Connecting to Ann..."), 10_000)
            assertEquals("accepted", server.state.room(room).status)
        }
    }

    @Test
    fun declineRejectsTheCallAndEndsTheRequestOnTheServer() {
        val (connection, scenario) = ring()

        compose.onNodeWithContentDescription("Decline").performClick()
        // Idling lets the decline broadcast be delivered and handled.
        shadowOf(Looper.getMainLooper()).idle()

        val broadcast = shadowOf(app).broadcastIntents.single { it.action == "com.prilevel.DECLINE_HELP" }
        assertEquals(room, broadcast.getStringExtra("roomCode"))
        assertEquals(Connection.STATE_DISCONNECTED, connection.state)
        assertEquals(DisconnectCause.REJECTED, connection.disconnectCause.code)
        assertNull(CallController.connections[room])
        val end = System.currentTimeMillis() + 10_000
        // The loop waits up to 10 s; if the room never ends, the endReason check below fails.
        while (server.state.room(room).status != "ended" && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals("declined", server.state.room(room).endReason)
        // Declining opens no session.
        assertNull(shadowOf(app).nextStartedActivity)
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun aCallTelecomRefusesStopsRinging() {
        telecom.denyIncomingCall(incomingCall())

        assertNull(CallController.connections[room])
        assertNull(notifications.getNotification(room, 1))
        // Services come out in start order: first the ringing service with the room, then a start
        // without one to stop it.
        assertEquals(room, shadowOf(app).nextStartedService.getStringExtra("roomCode"))
        assertNull(shadowOf(app).nextStartedService.getStringExtra("roomCode"))
    }
}
