package app.logging

import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppLoggerTest {
    private val uploads = LinkedBlockingQueue<JSONObject>()
    private var status = 200
    private lateinit var server: HttpServer

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/api/logs") { ex ->
            val code = status
            uploads.add(JSONObject(ex.requestBody.readBytes().decodeToString()))
            ex.sendResponseHeaders(code, -1)
            ex.close()
        }
        server.start()
        System.setProperty("prilevel.api.url", "http://127.0.0.1:${server.address.port}")
        synchronized(AppLogger.buffer) { AppLogger.buffer.clear() }
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun bufferKeepsTheNewestFiftyEntries() {
        repeat(51) { AppLogger.log(LogLevel.INFO, LogCategory.APP, "entry $it") }
        assertEquals(50, AppLogger.buffer.size)
        assertEquals("entry 1", AppLogger.buffer.first().message)
        assertTrue(uploads.isEmpty())
    }

    @Test
    fun errorFlushesAndAFailedUploadBacksOff() {
        AppLogger.log(LogLevel.ERROR, LogCategory.SESSION, "first failure")
        val sent = uploads.poll(10, TimeUnit.SECONDS)!!
        assertEquals("first failure", sent.getJSONArray("logs").getJSONObject(0).getString("message"))
        waitFor { AppLogger.buffer.isEmpty() }
        Thread.sleep(300) // lets the successful flush finish before the next one fails

        status = 500
        AppLogger.log(LogLevel.ERROR, LogCategory.SESSION, "second failure")
        uploads.poll(10, TimeUnit.SECONDS)!!
        // The failed upload's entries come back, without the NETWORK entry about /api/logs itself.
        waitFor { AppLogger.buffer.size == 1 }
        assertEquals("second failure", AppLogger.buffer.single().message)

        // Inside the back-off window nothing is sent, even though the server would now accept it.
        status = 200
        runBlocking { AppLogger.flush() }
        assertTrue(uploads.poll(500, TimeUnit.MILLISECONDS) == null)
        assertEquals(1, AppLogger.buffer.size)
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!synchronized(AppLogger.buffer) { condition() }) {
            check(System.currentTimeMillis() < end) { "timed out: ${AppLogger.buffer}" }
            Thread.sleep(20)
        }
    }
}
