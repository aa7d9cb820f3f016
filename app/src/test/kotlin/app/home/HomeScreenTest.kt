package app.home

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.api.ApiClient
import app.api.AuthManager
import app.tools.MainLooperDrain
import app.ui.theme.AppTheme
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.RestServer
import stubs.server.account
import stubs.server.call
import java.util.UUID

/** The home screen's family lists and invites against the REST stand-in. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @get:Rule(order = 0)
    val drain = MainLooperDrain()
    // Effects run on the test thread (as they run on the main thread in the app), not where a network call resumes them.
    @get:Rule(order = 1)
    val compose = createComposeRule(StandardTestDispatcher())

    private lateinit var server: RestServer
    private var phones = 0

    @Before
    fun startServer() {
        server = RestServer.start(0)
        System.setProperty("prilevel.api.url", server.url())
    }

    private var stopped = false

    @After
    fun stopServer() {
        if (!stopped) server.stop()
        stopped = true
    }

    /**
     * Gives each account its own number: the first call returns +15550000001, the next
     * +15550000002.
     */
    private fun nextPhone() = "+1555000%04d".format(++phones)

    /** Registers this device's account, as the register screen would. */
    private fun registerHere(name: String): String = runBlocking {
        val phone = nextPhone()
        ApiClient.requestOtp(phone, "register")
        ApiClient.post("/api/auth/verify-otp", JSONObject().put("phone", phone).put("code", server.state.otpCode(phone)), null)
        AuthManager.register(name, phone, "user")
        // register uses this device's uuid, so that uuid identifies the account created here.
        AuthManager.deviceUuidFlow.value
    }

    /** Another person's account, registered from their own device. */
    private fun someone(name: String): String = runBlocking {
        val phone = nextPhone()
        // A fresh uuid, not this device's, so the screen treats this account as another person.
        val uuid = UUID.randomUUID().toString()
        ApiClient.requestOtp(phone, "register")
        ApiClient.post("/api/auth/verify-otp", JSONObject().put("phone", phone).put("code", server.state.otpCode(phone)), null)
        ApiClient.post("/api/auth/register", JSONObject().put("uuid", uuid).put("name", name).put("phone", phone), uuid)
        uuid
    }

    private fun family(): JSONObject = runBlocking { ApiClient.getFamily() }

    private fun names(list: JSONArray, key: String) = (0 until list.length()).map { list.getJSONObject(it).getString(key) }

    private fun showHome() = compose.setContent {
        AppTheme { HomeScreen({}, { _, _, _ -> }, { _, _, _, _ -> }, {}, {}, {}) }
    }

    private fun waitForText(text: String) = compose.waitUntilAtLeastOneExists(hasText(text), 10_000)

    @Test
    fun listsComeFromTheServerAndInvitesAndRemovalChangeIt() {
        val me = registerHere("Helen")
        val sam = someone("Sam")
        val hank = someone("Hank")
        server.state.addLink(sam, me, "father", true)
        server.state.addLink(me, hank, "son", true)
        server.state.addLink(someone("Ruth"), me, "mother", false)
        server.state.addLink(someone("Olga"), me, "aunt", false)
        showHome()

        waitForText("Sam")
        waitForText("Hank")
        waitForText("Ruth")
        compose.onNodeWithText("Olga").assertExists()

        // Olga's invite is the second; declining only drops it. (Declined first: the reload that an
        // accept starts could otherwise bring back a list read before the decline.)
        compose.onAllNodes(hasText("Decline") and hasClickAction())[1].performClick()
        compose.waitUntil(10_000) { runBlocking { ApiClient.getPendingPairing() }.getJSONArray("requests").length() == 1 }
        compose.waitUntilDoesNotExist(hasText("Olga"), 10_000)

        // Ruth's invite is left; accepting links her, and she joins the people I help.
        compose.onAllNodes(hasText("Accept") and hasClickAction())[0].performClick()
        // The Accept button disappearing shows the invite has been handled on screen.
        compose.waitUntilDoesNotExist(hasText("Accept") and hasClickAction(), 10_000)
        compose.waitUntil(10_000) { names(family().getJSONArray("asHelper"), "senior_name").contains("Ruth") }
        waitForText("mother")
        // Sam was linked before Ruth, and the list keeps that order.
        assertEquals(listOf("Sam", "Ruth"), names(family().getJSONArray("asHelper"), "senior_name"))

        // Hank is the only helper, so his Remove is the first; the dialog's Remove confirms.
        compose.onAllNodes(hasText("Remove") and hasClickAction())[0].performClick()
        compose.onNodeWithText("Remove Helper").assertExists()
        // onLast picks the dialog's Remove, which comes after the row buttons in the tree.
        compose.onAllNodes(hasText("Remove") and hasClickAction()).onLast().performClick()
        compose.waitUntilDoesNotExist(hasText("Hank"), 10_000)
        assertEquals(0, family().getJSONArray("asSenior").length())
    }

    @Test
    fun anInviteThatArrivesWhileTheHomeShowsJoinsTheList() {
        val me = registerHere("Tom")
        server.state.addLink(someone("Olga"), me, "aunt", false)
        showHome()
        // Olga's invite shows once the lists have loaded on entry.
        waitForText("Olga")

        // Rose invites this phone's account; the push message for it reloads the lists.
        compose.waitUntil(10_000) { server.state.account(me).pushToken != null }
        val rose = UUID.randomUUID().toString()
        val roseToken = server.account(rose, "Rose", "+15559990001")
        server.call("/api/pairing/request", JSONObject().put("phone", server.state.account(me).phone), rose, roseToken)
        waitForText("Rose")
    }

    @Test
    fun aRemovalThatFailsKeepsTheLink() {
        val me = registerHere("Helen")
        val hank = someone("Hank")
        server.state.addLink(me, hank, "son", true)
        showHome()
        waitForText("Hank")

        // The server cannot be reached when the removal is confirmed.
        stopServer()
        compose.onAllNodes(hasText("Remove") and hasClickAction())[0].performClick()
        compose.onAllNodes(hasText("Remove") and hasClickAction()).onLast().performClick()
        compose.waitForIdle()
        // Real time for the failed network call to finish before checking that the row is still
        // there.
        Thread.sleep(500)
        compose.waitForIdle()
        compose.onNodeWithText("Hank").assertExists()
    }
}
