package app.logging

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.settings.AppSettings
import com.prilevel.android.PrileVelApp
import crash.CrashReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import stubs.server.RestServer

@RunWith(RobolectricTestRunner::class)
class AppLoggerTest {
    private lateinit var server: RestServer

    @Before
    fun startServer() {
        // Port 0 lets the stub take a free port, so its URL is known only after start and is then
        // passed on as a system property.
        server = RestServer.start(0)
        System.setProperty("prilevel.api.url", server.url())
        // AppLogger.buffer is static and outlives each test; it is cleared under the same lock
        // that waitFor holds.
        synchronized(AppLogger.buffer) { AppLogger.buffer.clear() }
        // A periodic flush of an earlier test's app may have failed against a stopped server and
        // left a back-off window open.
        AppLogger::class.java.getDeclaredField("backoffUntil").apply { isAccessible = true }.setLong(null, 0L)
    }

    @After
    fun stopServer() {
        server.stop()
        // shareDiagnostics is global state; it is set back to true so a test that turned it off
        // cannot affect the next one.
        AppSettings.shareDiagnostics.value = true
    }

    private fun messages(upload: JSONObject) =
        upload.getJSONArray("logs").let { logs -> (0 until logs.length()).map { logs.getJSONObject(it).getString("message") } }

    @Test
    fun bufferKeepsTheNewestFiftyEntries() {
        // 51 entries go into 50 places, so "entry 0" is dropped; INFO entries start no upload.
        repeat(51) { AppLogger.log(LogLevel.INFO, LogCategory.APP, "entry $it") }
        assertEquals(50, AppLogger.buffer.size)
        assertEquals("entry 1", AppLogger.buffer.first().message)
        assertTrue(server.state.logs().isEmpty())
    }

    @Test
    fun errorFlushesThroughTheGateAndAFailedUploadBacksOff() {
        // With diagnostics sharing off, the flushed entries go nowhere.
        AppSettings.shareDiagnostics.value = false
        AppLogger.log(LogLevel.ERROR, LogCategory.SESSION, "not shared")
        awaitFlushes()
        // The flush empties the buffer even though sharing is off and nothing reached the server.
        assertTrue(AppLogger.buffer.isEmpty())
        AppSettings.shareDiagnostics.value = true

        AppLogger.log(LogLevel.ERROR, LogCategory.SESSION, "first failure")
        awaitFlushes()
        assertEquals(listOf("first failure"), messages(server.state.logs().single()))

        server.stop() // the server cannot be reached
        AppLogger.log(LogLevel.ERROR, LogCategory.SESSION, "second failure")
        awaitFlushes()
        assertTrue(ShadowLog.getLogsForTag("AppLogger").any { it.msg.startsWith("flush failed, backing off") })
        // The entry that failed to upload stays buffered for a later flush.
        assertEquals("second failure", AppLogger.buffer.single().message)

        // Inside the back-off window nothing is sent, even though a server is there again.
        server = RestServer.start(0)
        System.setProperty("prilevel.api.url", server.url())
        // This is called directly, with no new ERROR entry, so only the back-off decides that
        // nothing is sent.
        runBlocking { AppLogger.flush() }
        assertTrue(server.state.logs().isEmpty())
        assertEquals(1, AppLogger.buffer.size)
    }

    @Test
    fun aCrashSavedByTheHandlerIsSentOnTheNextStart() {
        val app = ApplicationProvider.getApplicationContext<PrileVelApp>()
        // With no previous handler, the exception is not passed on after it is saved.
        CrashReporter.previousHandler = null
        CrashHandler().uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        val prefs = app.getSharedPreferences("com.prilevel.crash", Context.MODE_PRIVATE)
        assertTrue(prefs.contains("crash_data"))

        // Starting the app again is what sends the crash that the handler saved.
        app.onCreate()

        waitFor { server.state.logs().isNotEmpty() }
        val upload = server.state.logs().single()
        assertTrue(upload.getString("sessionId").startsWith("crash-"))
        assertEquals("CRASH: IllegalStateException: boom", messages(upload).last())
        assertNull(prefs.getString("crash_data", null))
    }

    /** Waits for the flushes that ERROR entries start on AppLogger's own scope. */
    private fun awaitFlushes() = runBlocking {
        val scope = AppLogger::class.java.getDeclaredField("scope").apply { isAccessible = true }.get(null) as CoroutineScope
        // This joins only the children alive at this moment; flushes started later are not waited
        // for.
        scope.coroutineContext[Job]!!.children.toList().joinAll()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // The condition is checked under the buffer's lock every 20 ms, for at most 10 s.
        while (!synchronized(AppLogger.buffer) { condition() }) {
            check(System.currentTimeMillis() < end) { "timed out: ${AppLogger.buffer}" }
            Thread.sleep(20)
        }
    }
}
