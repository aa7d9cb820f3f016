package app.family

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.api.AuthManager
import app.home.HomeScreen
import app.tools.MainLooperDrain
import app.tools.scrollIntoView
import app.ui.theme.AppTheme
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.runTest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.RestServer
import stubs.server.account
import stubs.server.call
import java.net.InetSocketAddress
import java.util.UUID

/** Help requests and offers through the home screen, against the REST stand-in. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class HelpRequestsTest {
    @get:Rule(order = 0)
    val drain = MainLooperDrain()
    // Effects run on the test thread (as they run on the main thread in the app), not where a network call resumes them.
    @get:Rule(order = 1)
    val compose = createComposeRule(StandardTestDispatcher())

    private lateinit var server: RestServer
    private lateinit var me: String
    private lateinit var other: String
    private lateinit var otherToken: String
    /**
     * Both hold the arguments of the session callbacks; they stay null until a session starts.
     */
    private var helperSession: List<String>? = null
    private var seniorSession: List<Any>? = null

    /** This phone is [myName]; the other phone is [otherName]; [iAmSenior] says who helps whom. */
    private fun people(myName: String, otherName: String, iAmSenior: Boolean) {
        // This device's uuid, so requests the screen makes go under the account created here.
        me = AuthManager.deviceUuidFlow.value
        AuthManager.sessionTokenFlow.value = server.account(me, myName, "+15550000101")
        other = UUID.randomUUID().toString()
        otherToken = server.account(other, otherName, "+15550000102")
        // addLink takes the senior, the helper, the relation and whether the link is accepted;
        // false leaves a pending invite.
        if (iAmSenior) server.state.addLink(me, other, "son", true) else server.state.addLink(other, me, "mother", true)
    }

    private fun otherCall(path: String, body: JSONObject? = null) = server.call(path, body, other, otherToken)

    /**
     * Waits for [condition], letting the screen lay out and run its effects between checks, as the app's main thread
     * does: under the effect context a condition that reads no node would otherwise only move the clock.
     */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(10_000) { compose.waitForIdle(); condition() }

    /** The other phone's pending list holds our room once the request reaches the server. */
    private fun roomSeenByOther(): String {
        // The request reaches the server asynchronously, so this polls first and then reads the
        // room code.
        waitFor { otherCall("/api/help/pending").optBoolean("pending") }
        return otherCall("/api/help/pending").getString("roomCode")
    }

    @Before
    fun start() {
        server = RestServer.start(0)
        System.setProperty("prilevel.api.url", server.url())
    }

    @After
    fun stop() = server.stop()

    private fun showHome() = compose.setContent {
        AppTheme {
            HomeScreen(
                {}, { room, name, trust -> helperSession = listOf(room, name, trust) },
                { room, name, trust, minutes -> seniorSession = listOf(room, name, trust, minutes) },
                {}, {}, {},
            )
        }
    }

    private fun tap(text: String, scroll: Boolean = false) {
        // Waits for a clickable node; scroll brings items lying off screen into view before the
        // click.
        compose.waitUntilAtLeastOneExists(hasText(text) and hasClickAction(), 10_000)
        val node = compose.onNode(hasText(text) and hasClickAction())
        (if (scroll) node.scrollIntoView(compose.mainClock) else node).performClick()
    }

    /** The senior asks Hank from the ask sheet and waits until the request has its room. */
    private fun askHank(): String {
        tap("Hank")
        compose.waitUntilAtLeastOneExists(hasText("Help request sent"), 10_000)
        compose.onNodeWithText("Waiting for Hank to accept...").assertExists()
        return roomSeenByOther()
    }

    @Test
    fun askForHelpAcceptedStartsTheSeniorsSessionWithTheFreeMinutes() {
        people("Sara", "Hank", iAmSenior = true)
        showHome()
        tap("Ask for Help", scroll = true)
        val room = askHank()

        // Accepted from the other phone's side; the senior's screen learns of it only later, hence
        // the wait.
        assertEquals("ok", otherCall("/api/help/accept", JSONObject().put("roomCode", room)).getString("status"))
        waitFor { seniorSession != null }
        // The last entry is 15, matching the free plan's 15 minutes a day.
        assertEquals(listOf(room, "Hank", "helper", 15), seniorSession)
    }

    @Test
    fun anIncomingRequestAcceptedStartsTheHelpersSession() {
        people("Hank", "Sara", iAmSenior = false)
        // The request exists before the home screen shows, so the screen finds it on entry.
        val room = otherCall("/api/help/request", JSONObject().put("helperUuid", me)).getString("roomCode")
        showHome()

        compose.waitUntilAtLeastOneExists(hasText("Incoming help call"), 10_000)
        tap("Accept")
        waitFor { helperSession != null }
        assertEquals(listOf(room, "Sara", "helper"), helperSession)
        assertEquals("accepted", server.state.room(room).status)
    }

    @Test
    fun anOfferAcceptedStartsTheHelpersSession() {
        people("Hank", "Sara", iAmSenior = false)
        // Sara's phone gets pushes, so the offer reaches her and no "may not receive" toast shows.
        otherCall("/api/auth/push-token", JSONObject().put("token", "sara-push"))
        showHome()
        tap("Help Someone", scroll = true)
        compose.waitUntilAtLeastOneExists(hasText("Tap someone to offer them help."), 10_000)
        tap("Sara")
        val room = roomSeenByOther()
        assertEquals("offer", server.state.room(room).type)

        assertEquals("ok", otherCall("/api/help/accept", JSONObject().put("roomCode", room)).getString("status"))
        waitFor { helperSession != null }
        assertEquals(listOf(room, "Sara", "helper"), helperSession)
    }

    /** A decline, an unanswered request and the senior's own cancel each end as the code says. */
    @Test
    fun declinedMissedAndCancelledRequests() {
        people("Sara", "Hank", iAmSenior = true)
        showHome()
        tap("Ask for Help", scroll = true)

        // Ending a request one received, without a reason, declines it.
        otherCall("/api/help/end", JSONObject().put("roomCode", askHank()))
        compose.waitUntilAtLeastOneExists(hasText("Hank declined the call."), 10_000)
        tap("OK")

        // With reason "missed" the senior sees the unanswered text instead of the decline.
        otherCall("/api/help/end", JSONObject().put("roomCode", askHank()).put("reason", "missed"))
        compose.waitUntilAtLeastOneExists(hasText("Hank didn't answer the call."), 10_000)
        tap("OK")

        val room = askHank()
        tap("Cancel")
        compose.waitUntilAtLeastOneExists(hasText("Who do you want to ask?"), 10_000)
        // The server's status can change after the screen has returned, so this waits for it.
        waitFor { server.state.room(room).status == "ended" }
        assertEquals("cancelled", server.state.room(room).endReason)
        assertNull(seniorSession)
    }

    /** With the day's free minutes used up, the server's limit-reached answer brings the upgrade prompt. */
    @Test
    fun theLimitReachedAnswerShowsTheUpgradePrompt() {
        people("Sara", "Hank", iAmSenior = true)
        // Fifteen short sessions use the fifteen free minutes (each counts at least one).
        repeat(15) {
            val room = server.call("/api/help/request", JSONObject().put("helperUuid", other), me, AuthManager.sessionTokenFlow.value)
                .getString("roomCode")
            otherCall("/api/help/accept", JSONObject().put("roomCode", room))
            otherCall("/api/help/end", JSONObject().put("roomCode", room))
        }
        showHome()
        tap("Ask for Help", scroll = true)
        tap("Hank")

        compose.waitUntilAtLeastOneExists(hasText("Free plan — 15 min/day"), 10_000)
        tap("Upgrade")
        compose.waitUntilAtLeastOneExists(hasText("Upgrade to LinkView Family"), 10_000)
    }

    /** Waits of 5, 10, 30, 60 and 300 s: up a step per failure, back to the first after a success, stop on the terminal error. */
    @Test
    fun thePollerBacksOffAndStopsOnTheTerminalError() = runTest {
        // A server that answers the polls in turn: failures, then a success, then "session expired".
        val answers = ArrayDeque(listOf(500, 500, 500, 500, 500, 500, 200, 200, 401))
        val polledAt = mutableListOf<Long>()
        val scheduler = testScheduler
        val polls = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        polls.createContext("/api/help/pending") { ex ->
            polledAt.add(scheduler.currentTime / 1000)
            // A tenth poll would be recorded before removeFirst throws, so polling after the 401
            // fails the list check.
            val code = answers.removeFirst()
            val body = if (code == 401) """{"error":"session-expired"}""" else """{"pending":false}"""
            ex.responseHeaders.add("Connection", "close")
            ex.sendResponseHeaders(code, body.length.toLong())
            ex.responseBody.use { it.write(body.toByteArray()) }
        }
        polls.start()
        System.setProperty("prilevel.api.url", "http://127.0.0.1:${polls.address.port}")
        AuthManager.sessionTokenFlow.value = ""
        val poller = HelpRequestPoller(ApplicationProvider.getApplicationContext(), mutableStateOf(null), mutableStateOf(emptyList()))

        // run returns only once the terminal error stops it; join waits for that.
        launch { poller.run(this) }.join()
        polls.stop(0)

        // 0 fail, +10 = 10 fail, +30 = 40, +60 = 100, +300 = 400, +300 = 700, +300 = 1000 success,
        // +5 = 1005 success, +5 = 1010 gets 401 and stops.
        assertEquals(listOf<Long>(0, 10, 40, 100, 400, 700, 1000, 1005, 1010), polledAt)
    }
}
