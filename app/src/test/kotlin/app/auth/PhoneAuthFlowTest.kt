package app.auth

import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.api.ApiClient
import app.api.AuthManager
import app.tools.MainLooperDrain
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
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
import java.util.UUID

/** Welcome, register and sign in as a user does it, against the REST stand-in. */
@RunWith(RobolectricTestRunner::class)
class PhoneAuthFlowTest {
    /**
     * The lower order runs outside, so the drain rule wraps the compose rule.
     */
    @get:Rule(order = 0)
    val drain = MainLooperDrain()
    // Effects run on the test thread (as they run on the main thread in the app), not where a network call resumes them.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1)
    val compose = createComposeRule(StandardTestDispatcher())

    private lateinit var server: RestServer
    /**
     * The screen is Compose state; the navigation callbacks assign it, and that recomposes the
     * content.
     */
    private var screen by mutableStateOf("welcome")
    /**
     * This is the number the server stores: the UK dial code plus the typed digits.
     */
    private val phone = "+447700900123"

    @Before
    fun startServer() {
        server = RestServer.start(0)
        // This is set before setContent, so the first request from any screen goes to this server.
        System.setProperty("prilevel.api.url", server.url())
        compose.setContent {
            when (screen) {
                "welcome" -> WelcomeScreen(
                    onGetStarted = { screen = "register" },
                    onLogin = { screen = "login" },
                    onLocalShare = { screen = "local share" },
                )
                "register" -> PhoneVerification(onRegistrationComplete = { screen = "home" }, onGoBack = { screen = "welcome" })
                "login" -> PhoneAuthScreen(onLoginSuccess = { screen = "home" }, onDismiss = { screen = "welcome" })
                else -> Text(screen)
            }
        }
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Only editable nodes match, so a label with the same description is never picked.
     */
    private fun field(description: String) = compose.onNode(hasSetTextAction() and hasContentDescription(description))

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /** A United Kingdom number through the country picker. */
    private fun enterUkNumber() {
        // Under the test locale the picker starts on the United States. A substring match is used
        // because the description goes on past the country name.
        compose.onNodeWithContentDescription("Country code United States", substring = true).performClick()
        // "king" narrows the country list until "United Kingdom" shows.
        compose.onNode(hasSetTextAction() and hasText("Search country or dial code")).performTextInput("king")
        compose.onNodeWithText("United Kingdom").performClick()
        // drop(1) removes the leading trunk 0. "07700 900123" becomes "7700 900123", and with +44
        // that gives +447700900123.
        compose.onNode(hasSetTextAction() and hasText("Phone number — 10 digits")).performTextInput("07700 900123".drop(1))
    }

    private fun enterTheCodeSent(button: String) {
        // The code is read from the server's state, standing in for the text message.
        field("Verification code").performTextInput(server.state.otpCode(phone))
        compose.onNodeWithText(button).performClick()
    }

    private fun signIn() {
        compose.onNodeWithText("I already have an account").performClick()
        enterUkNumber()
        compose.onNodeWithText("Send Code").performClick()
        waitForText("We sent a code to your phone.")
        enterTheCodeSent("Verify")
    }

    @Test
    fun aNewUserRegistersSignsOutAndSignsInAgain() {
        compose.onNodeWithText("Get Started").performClick()
        field("Your name").performTextInput("Ann")
        enterUkNumber()
        compose.onNodeWithText("Verify Phone").performClick()
        waitForText("Enter the code we sent to your phone.")
        enterTheCodeSent("Verify & Create Account")
        // The account is created over the network, so the test waits for the navigation callback.
        compose.waitUntil(10_000) { screen == "home" }

        val uuid = AuthManager.deviceUuidFlow.value
        assertEquals(true, AuthManager.registered.value)
        assertEquals("Ann", AuthManager.name.value)
        assertEquals(phone, AuthManager.phone.value)
        assertEquals("Ann", server.state.account(uuid).name)
        assertEquals(server.state.account(uuid).sessionToken, AuthManager.sessionTokenFlow.value)

        AuthManager.logout()
        // Logout reaches the server asynchronously. The test waits for the token to be dropped
        // before signing in again.
        compose.waitUntil(10_000) { server.state.account(uuid).sessionToken == null }
        // The screen is set back by hand, because logout itself does not call any navigation
        // callback here.
        screen = "welcome"
        signIn()
        compose.waitUntil(10_000) { screen == "home" }
        assertEquals(true, AuthManager.registered.value)
        assertEquals("Ann", AuthManager.name.value)
        assertEquals(server.state.account(uuid).sessionToken, AuthManager.sessionTokenFlow.value)
    }

    @Test
    fun signingInWhileAnotherDeviceIsActiveAsksThenTakesOver() {
        // This registers the same phone as "Bea" on another device straight through the API, so
        // the sign-in below finds it active elsewhere.
        val other = UUID.randomUUID().toString()
        runBlocking {
            ApiClient.requestOtp(phone, "register")
            ApiClient.post("/api/auth/verify-otp", JSONObject().put("phone", phone).put("code", server.state.otpCode(phone)), null)
            ApiClient.post("/api/auth/register", JSONObject().put("uuid", other).put("name", "Bea").put("phone", phone), other)
        }
        val oldToken = server.state.account(other).sessionToken

        signIn()
        waitForText("Bea is currently signed in on another device. Sign in here and sign that device out?")
        compose.onNodeWithText("Continue").performClick()
        compose.waitUntil(10_000) { screen == "home" }

        assertEquals(other, AuthManager.deviceUuidFlow.value)
        assertEquals("Bea", AuthManager.name.value)
        val newToken = server.state.account(other).sessionToken
        assertEquals(newToken, AuthManager.sessionTokenFlow.value)
        // Taking over must issue a new token.
        assertEquals(false, newToken == oldToken)
    }

    @Test
    fun aWrongCodeShowsTheServersAnswer() {
        compose.onNodeWithText("Get Started").performClick()
        field("Your name").performTextInput("Ann")
        enterUkNumber()
        compose.onNodeWithText("Verify Phone").performClick()
        waitForText("Enter the code we sent to your phone.")
        // The real code plus one, wrapped to six digits, so it always differs: "012345" becomes
        // "012346", and "999999" becomes "000000".
        val wrong = ((server.state.otpCode(phone).toInt() + 1) % 1_000_000).toString().padStart(6, '0')
        field("Verification code").performTextInput(wrong)
        compose.onNodeWithText("Verify & Create Account").performClick()

        waitForText("Something went wrong")
        // The error dialog shows the HTTP status of the failed call.
        compose.onNodeWithText("HTTP 400").assertExists()
        assertEquals(false, AuthManager.registered.value)
        // A failed verification must leave no account behind.
        assertNull(server.state.accountByPhone(phone))
    }

    @Test
    fun signingInWithANumberThatHasNoAccountSaysRegisterFirst() {
        signIn()
        waitForText("No account found with this number. Please register first.")
        compose.onNodeWithText("Error").assertExists()
        assertEquals(false, AuthManager.registered.value)
    }

    @Test
    fun theCodeFieldKeepsAtMostSixDigits() {
        compose.onNodeWithText("I already have an account").performClick()
        enterUkNumber()
        compose.onNodeWithText("Send Code").performClick()
        waitForText("We sent a code to your phone.")
        // An edit with a letter or a seventh digit is dropped whole.
        field("Verification code").performTextInput("12345x")
        field("Verification code").performTextInput("123456")
        // A seventh digit is rejected, so the six-digit text stays as it was.
        field("Verification code").performTextInput("7")
        field("Verification code").assert(hasText("123456"))
    }

    @Test
    fun welcomeLeadsToLocalShare() {
        compose.onNodeWithText("Local Screen Share").performClick()
        // Unknown routes fall through to Text(screen), so the route name itself shows.
        compose.onNodeWithText("local share").assertExists()
    }
}
