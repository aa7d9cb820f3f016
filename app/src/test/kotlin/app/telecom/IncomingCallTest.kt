package app.telecom

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.telecom.Connection
import android.telecom.DisconnectCause
import android.telecom.TelecomManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.prilevel.android.features.incoming.IncomingCallActivity
import com.prilevel.android.features.incoming.IncomingCallService
import com.sun.net.httpserver.HttpServer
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
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class IncomingCallTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val telecom = shadowOf(app.getSystemService(TelecomManager::class.java))
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val ended = LinkedBlockingQueue<JSONObject>()
    private lateinit var server: HttpServer

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/api/help/end") { ex ->
            ended.add(JSONObject(ex.requestBody.readBytes().decodeToString()))
            val body = """{"status":"ok"}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        System.setProperty("prilevel.api.url", "http://127.0.0.1:${server.address.port}")
    }

    @After
    fun stopServer() = server.stop(0)

    /** A help call from Ann rings: Telecom gets it on the app's phone account and the notification opens the call screen. */
    private fun ring(): Pair<Connection, ActivityScenario<IncomingCallActivity>> {
        CallController.addIncomingCall(app, "ROOM42", "Ann")
        val connection = telecom.allowIncomingCall(telecom.onlyIncomingCall)!!
        assertEquals(connection, CallController.connections["ROOM42"])
        assertEquals(Connection.STATE_RINGING, connection.state)
        val fullScreen = notifications.getNotification("ROOM42", 1).fullScreenIntent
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
        assertNull(notifications.getNotification("ROOM42", 1))
        val session = shadowOf(app).nextStartedActivity
        assertEquals("com.prilevel.android.MainActivity", session.component!!.className)
        assertEquals("ROOM42", session.getStringExtra("roomCode"))
        assertEquals("Ann", session.getStringExtra("callerName"))
        // The ringing service was started once with the room and once plainly to stop.
        assertEquals(IncomingCallService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertNull(shadowOf(app).nextStartedService.getStringExtra("roomCode"))
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun declineRejectsTheCallAndEndsTheRequestOnTheServer() {
        val (connection, scenario) = ring()

        compose.onNodeWithContentDescription("Decline").performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val broadcast = shadowOf(app).broadcastIntents.single { it.action == "com.prilevel.DECLINE_HELP" }
        assertEquals("ROOM42", broadcast.getStringExtra("roomCode"))
        assertEquals(Connection.STATE_DISCONNECTED, connection.state)
        assertEquals(DisconnectCause.REJECTED, connection.disconnectCause.code)
        assertNull(CallController.connections["ROOM42"])
        val end = ended.poll(10, TimeUnit.SECONDS)!!
        assertEquals("ROOM42", end.getString("roomCode"))
        assertEquals("declined", end.getString("reason"))
        assertNull(shadowOf(app).nextStartedActivity)
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun aCallTelecomRefusesStopsRinging() {
        CallController.addIncomingCall(app, "ROOM7", "Bob")
        telecom.denyIncomingCall(telecom.onlyIncomingCall)

        assertNull(CallController.connections["ROOM7"])
        assertNull(notifications.getNotification("ROOM7", 1))
        assertEquals("ROOM7", shadowOf(app).nextStartedService.getStringExtra("roomCode"))
        assertNull(shadowOf(app).nextStartedService.getStringExtra("roomCode"))
    }
}
