package com.prilevel.android

import android.Manifest
import android.content.Context
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.api.ApiClient
import app.api.AuthManager
import app.tools.MainLooperDrain
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.RestServer

/** The launcher: the screen graph of ScreenContent as a phone starts it, against the REST stand-in. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Order 0 makes the drain the outer rule, so it runs the main looper after the compose rule's
     * teardown.
     */
    @get:Rule(order = 0)
    val drain = MainLooperDrain()
    // Effects run on the test thread (as they run on the main thread in the app), not where a network call resumes them.
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule(StandardTestDispatcher())

    private lateinit var server: RestServer

    @Before
    fun startServer() {
        // A server of its own for this test. Port 0 leaves the port to the server, and url()
        // reports it.
        server = RestServer.start(0)
        System.setProperty("prilevel.api.url", server.url())
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun signedInStartShowsHomeAndAnExpiredSessionLeadsBackToWelcome() {
        val app = ApplicationProvider.getApplicationContext<PrileVelApp>()
        val phone = "+15550009001"
        // Signs up through the server, so the saved session token is one the server accepts.
        runBlocking {
            ApiClient.requestOtp(phone, "register")
            ApiClient.post("/api/auth/verify-otp", JSONObject().put("phone", phone).put("code", server.state.otpCode(phone)), null)
            AuthManager.register("Ann", phone, "user")
        }
        // The setup wizard was walked through on an earlier start.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // commit() writes synchronously, so the flag is stored before the activity starts.
        app.getSharedPreferences("prilevel_setup", Context.MODE_PRIVATE).edit().putBoolean("setup_wizard_shown", true).commit()

        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntilAtLeastOneExists(hasText("My Helpers"), 10_000)
        }

        // Signed in on another device meanwhile: this device's token is no longer the account's.
        AuthManager.sessionTokenFlow.value = "stale-token"
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntilAtLeastOneExists(hasText("Session expired"), 10_000)
            compose.onNodeWithText("OK").performClick()
            // Dismissing the dialog leaves this device signed out.
            compose.waitUntilAtLeastOneExists(hasText("Welcome to Sharebird"), 10_000)
            assertFalse(AuthManager.registered.value)
        }
    }
}
