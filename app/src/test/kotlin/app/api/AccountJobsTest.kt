package app.api

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.RestServer
import java.util.UUID

/** The account jobs through AuthManager and ApiClient against the REST stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    private val phone = "+15551234567"
    private lateinit var server: RestServer

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, so tests never collide on one.
        server = RestServer.start(0)
        // This is set before any ApiClient call, so every request goes to this server.
        System.setProperty("prilevel.api.url", server.url())
    }

    @After
    fun stopServer() = server.stop()

    /** Asks for a code and sends back the one the "SMS" carried. */
    private fun verifyCode(purpose: String): JSONObject = runBlocking {
        ApiClient.requestOtp(phone, purpose)
        // The code is read from the server's state, standing in for the text message.
        ApiClient.post("/api/auth/verify-otp", JSONObject().put("phone", phone).put("code", server.state.otpCode(phone)), null)
    }

    private fun registerHere(name: String) {
        assertEquals("verified", verifyCode("register").getString("status"))
        runBlocking { AuthManager.register(name, phone, "user") }
    }

    /** The same phone's account, signed in on another device. */
    private fun registerOnAnotherDevice(name: String): String = runBlocking {
        // A fresh UUID stands for the other device's install.
        val other = UUID.randomUUID().toString()
        verifyCode("register")
        ApiClient.post("/api/auth/register", JSONObject().put("uuid", other).put("name", name).put("phone", phone), other)
        other
    }

    private fun waitFor(condition: () -> Boolean) {
        // The wait gives up after 10 s.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Robolectric runs work posted to the main looper only when it is idled, so this loop
            // idles it between checks.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun registerCreatesTheAccountAfterTheCodeIsVerified() {
        val uuid = AuthManager.deviceUuidFlow.value
        registerHere("Ann")

        val account = server.state.account(uuid)
        assertEquals("Ann", account.name)
        assertEquals(phone, account.phone)
        assertEquals(account.sessionToken, AuthManager.sessionTokenFlow.value)
        assertTrue(AuthManager.registered.value)
    }

    @Test
    fun signInRestoresTheAccountOnANewDevice() {
        val uuid = AuthManager.deviceUuidFlow.value
        registerHere("Ann")
        AuthManager.logout()
        // Logout reaches the server asynchronously. The server must have dropped the token before
        // signing in again.
        waitFor { server.state.account(uuid).sessionToken == null }
        // After a reinstall the device has a different UUID; the restore below must replace it
        // with the account's UUID.
        AuthManager.deviceUuidFlow.value = UUID.randomUUID().toString() // a new install

        val answer = verifyCode("login")
        assertEquals("login", answer.getString("status"))
        AuthManager.restoreAccount(answer.getString("uuid"), answer.getString("name"), phone, answer.getString("sessionToken"))

        assertEquals(uuid, AuthManager.deviceUuidFlow.value)
        assertEquals("Ann", AuthManager.name.value)
        assertTrue(AuthManager.registered.value)
        assertEquals(server.state.account(uuid).sessionToken, AuthManager.sessionTokenFlow.value)
    }

    @Test
    fun takeoverSignsInHereAndTheOtherDeviceOut() {
        val other = registerOnAnotherDevice("Ann")
        val oldToken = server.state.account(other).sessionToken

        val answer = verifyCode("login")
        // "activeOn" carries the name of the account already signed in elsewhere.
        assertEquals("active-elsewhere", answer.getString("status"))
        assertEquals("Ann", answer.getString("activeOn"))
        val login = runBlocking { ApiClient.post("/api/auth/takeover", JSONObject().put("takeoverId", answer.getString("takeoverId")), null) }
        assertEquals("login", login.getString("status"))
        AuthManager.restoreAccount(login.getString("uuid"), login.getString("name"), phone, login.getString("sessionToken"))

        assertEquals(other, AuthManager.deviceUuidFlow.value)
        assertTrue(AuthManager.registered.value)
        // The takeover issues a new token, so the old device's token no longer matches.
        assertNotEquals(oldToken, server.state.account(other).sessionToken)
        assertEquals(server.state.account(other).sessionToken, AuthManager.sessionTokenFlow.value)
    }

    @Test
    fun renameTrimsAndReachesTheServer() {
        registerHere("Ann")
        // The surrounding spaces must be trimmed before the name is stored and before it is sent.
        runBlocking { AuthManager.updateName("  Bea  ") }
        assertEquals("Bea", AuthManager.name.value)
        assertEquals("Bea", server.state.account(AuthManager.deviceUuidFlow.value).name)
    }

    @Test
    fun logoutTellsTheServerClearsLocalStateAndKeepsTheDeviceUuid() {
        val uuid = AuthManager.deviceUuidFlow.value
        registerHere("Ann")
        AuthManager.logout()

        waitFor { server.state.account(uuid).sessionToken == null }
        assertFalse(AuthManager.registered.value)
        assertEquals("", AuthManager.name.value)
        assertEquals("", AuthManager.sessionTokenFlow.value)
        assertEquals(uuid, AuthManager.deviceUuidFlow.value)
        val app = ApplicationProvider.getApplicationContext<Context>()
        // The registered flag is removed from the prefs, not just set to false.
        assertFalse(app.getSharedPreferences("com.prilevel.prefs", Context.MODE_PRIVATE).contains("PCRegistered"))
    }

    @Test
    fun anExpiredSessionRaisesTheExpiredStateAndLogoutClearsIt() {
        registerHere("Ann")
        // The same phone signs in on another device, which ends the session here.
        val answer = verifyCode("login")
        // The takeover ends this device's session on the server.
        runBlocking { ApiClient.post("/api/auth/takeover", JSONObject().put("takeoverId", answer.getString("takeoverId")), null) }

        // The refresh is launched in AuthManager's own scope, as the app runs it, not blocked on
        // the test thread.
        AuthManager.scope.launch { AuthManager.refreshSession() }
        // The job clears the token last, on another thread.
        waitFor { AuthManager.sessionTokenFlow.value.isEmpty() }
        assertTrue(AuthManager.sessionExpired.value)
        assertFalse(AuthManager.registered.value)

        AuthManager.logout()
        // This is checked right after logout returns, so the expired flag must be cleared
        // synchronously.
        assertFalse(AuthManager.sessionExpired.value)
    }
}
