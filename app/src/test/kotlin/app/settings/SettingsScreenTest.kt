package app.settings

import androidx.compose.runtime.collectAsState
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.sp
import app.api.ApiClient
import app.api.AuthManager
import app.auth.WelcomeScreen
import app.display.AccessibilityMode
import app.display.ThemeSettings
import app.home.HomeScreen
import app.tools.MainLooperDrain
import app.tools.scrollIntoView
import app.ui.theme.AppTheme
import kotlinx.coroutines.flow.first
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

/** The settings screen, opened from the home screen, against the REST stand-in. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    /**
     * Order 0 makes this rule wrap the compose rule.
     */
    @get:Rule(order = 0)
    val drain = MainLooperDrain()
    // Effects run on the test thread (as they run on the main thread in the app), not where a network call resumes them.
    @get:Rule(order = 1)
    val compose = createComposeRule(StandardTestDispatcher())

    private lateinit var server: RestServer
    /**
     * JUnit makes a new instance for each test, so numbering restarts there. The first number ends
     * in 0001, which the first test sees masked.
     */
    private var phones = 0

    @Before
    fun startServer() {
        server = RestServer.start(0)
        System.setProperty("prilevel.api.url", server.url())
    }

    @After
    fun stop() {
        server.stop()
        // Theme settings are global and would carry over into later tests.
        ThemeSettings.setFontScale(1f)
        ThemeSettings.setAccessibilityMode(AccessibilityMode.STANDARD)
    }

    private fun nextPhone() = "+1555000%04d".format(++phones)

    /**
     * Signs this device in through OTP and AuthManager, and returns its uuid.
     */
    private fun registerHere(name: String): String = runBlocking {
        val phone = nextPhone()
        ApiClient.requestOtp(phone, "register")
        // The code is read from the server state, since no SMS is sent.
        ApiClient.post("/api/auth/verify-otp", JSONObject().put("phone", phone).put("code", server.state.otpCode(phone)), null)
        AuthManager.register(name, phone, "user")
        AuthManager.deviceUuidFlow.value
    }

    /**
     * Registers another account under a random uuid through the API alone, so this device stays
     * signed in as the first account.
     */
    private fun someone(name: String): String = runBlocking {
        val phone = nextPhone()
        val uuid = UUID.randomUUID().toString()
        ApiClient.requestOtp(phone, "register")
        ApiClient.post("/api/auth/verify-otp", JSONObject().put("phone", phone).put("code", server.state.otpCode(phone)), null)
        ApiClient.post("/api/auth/register", JSONObject().put("uuid", uuid).put("name", name).put("phone", phone), uuid)
        uuid
    }

    /** The app's signed-in/signed-out choice, as ScreenContent makes it; settings opens from home. */
    private fun openSettings() {
        compose.setContent {
            AppTheme {
                // Collecting registered lets logging out or deleting the account switch back to
                // the welcome screen.
                if (AuthManager.registered.collectAsState().value) HomeScreen({}, { _, _, _ -> }, { _, _, _, _ -> }, {}, {}, {})
                else WelcomeScreen({}, {}, null)
            }
        }
        compose.onNodeWithContentDescription("Settings").performClick()
    }

    private fun waitForText(text: String) = compose.waitUntilAtLeastOneExists(hasText(text), 20_000)

    /**
     * The settings list can be taller than the screen, so the node is scrolled to first.
     */
    private fun click(text: String) = compose.onNodeWithText(text).scrollIntoView(compose.mainClock).performClick()

    private fun fontSizeOf(text: String): Float {
        val layouts = mutableListOf<TextLayoutResult>()
        compose.onNodeWithText(text).performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
        // This is the sp value the style asks for, before the font scale is applied.
        return layouts.first().layoutInput.style.fontSize.value
    }

    @Test
    fun renameRemoveCancelDisplayDiagnosticsAndLogOut() {
        val me = registerHere("Helen")
        val hank = someone("Hank")
        // With true, Hank is a helper the test can remove. With false, Olga stays a sent invite to
        // cancel, as the checks below show.
        server.state.addLink(me, hank, "son", true)
        server.state.addLink(me, someone("Olga"), "aunt", false)
        openSettings()
        waitForText("Hank")
        waitForText("Olga")
        // The phone shows its last four digits only.
        compose.onNodeWithText("\u2022\u2022\u2022\u2022\u2022\u20220001").assertExists()

        // Rename: an empty name cannot be saved; a new one reaches the server and the screen.
        click("Name")
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNodeWithText("Save").assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextInput("Helena")
        compose.onNodeWithText("Save").performClick()
        compose.waitUntil(20_000) { server.state.account(me).name == "Helena" }
        waitForText("Helena")

        // Remove the helper, then cancel the sent invite.
        compose.onNodeWithContentDescription("Remove Hank").scrollIntoView(compose.mainClock).performClick()
        compose.onNodeWithText("Remove Helper").assertExists()
        compose.onNodeWithText("Remove").performClick()
        compose.waitUntil(20_000) { runBlocking { ApiClient.getFamily() }.getJSONArray("asSenior").length() == 0 }
        compose.waitUntilDoesNotExist(hasText("Hank"), 20_000)
        click("Cancel")
        compose.waitUntil(20_000) { runBlocking { ApiClient.getPendingPairing() }.getJSONArray("sentRequests").length() == 0 }
        compose.waitUntilDoesNotExist(hasText("Olga"), 20_000)

        // Display: the largest font scale and the high-contrast theme.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).scrollIntoView(compose.mainClock)
            .performSemanticsAction(SemanticsActions.SetProgress) { it(1.5f) }
        click("High Contrast")
        // The screen collects the mode in an effect, which runs once the clock moves.
        compose.mainClock.advanceTimeByFrame()
        compose.onNodeWithText("High Contrast").assertIsSelected()
        assertEquals(AccessibilityMode.HIGH_CONTRAST, ThemeSettings.accessibilityMode.value)

        // Diagnostics: switched off, stored, and read back by the uploads' setting.
        compose.onNode(isToggleable()).scrollIntoView(compose.mainClock).performClick()
        // Both the stored value and the in-memory setting must turn false.
        compose.waitUntil(20_000) { runBlocking { !ShareDiagnosticsStore.stored.first() } && !AppSettings.shareDiagnostics.value }

        // Back home, the theme's text sizes follow the scale (24sp title at 1.5).
        compose.onNodeWithContentDescription("Back").performClick()
        waitForText("PrileVel")
        // 24 sp times 1.5 gives 36.
        assertEquals(36f, fontSizeOf("PrileVel"), 0.01f)

        // Log out returns to the welcome screen.
        compose.onNodeWithContentDescription("Settings").performClick()
        click("Log Out")
        // Both the settings row and the dialog's confirm button say "Log Out"; the last node is
        // the confirm button.
        compose.onAllNodes(hasText("Log Out") and hasClickAction()).onLast().performClick()
        waitForText("Welcome to Sharebird")
    }

    @Test
    fun deleteAccountRemovesItFromTheServerAndSignsOut() {
        val me = registerHere("Helen")
        openSettings()
        click("Delete Account")
        compose.onNodeWithText("Delete Account?").assertExists()
        compose.onNodeWithText("Delete").performClick()
        waitForText("Welcome to Sharebird")
        assertNull(server.state.account(me))
        assertEquals(false, AuthManager.registered.value)
    }
}
