package app.logging

import android.content.Context
import android.util.Log
import app.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlin.math.min

/**
 * Buffers up to 50 log entries and uploads them to the backend when flushed,
 * unless a backoff window from an earlier failed upload is still open.
 * Errors and fatals trigger a flush immediately.
 */
object AppLogger {
    private const val TAG = "AppLogger"
    private const val MAX_BUFFER_SIZE = 50

    /**
     * Public so CrashHandler can snapshot it. Any access must synchronize on this list.
     */
    val buffer = mutableListOf<LogEntry>()
    private val sessionId = UUID.randomUUID().toString()
    lateinit var appContext: Context
    var deviceInfo: JSONObject = JSONObject()
    var flushJob: Job? = null

    // Every failed flush bumps `backoffAttempts`. `flush()` skips the
    // network call if `currentTimeMillis() < backoffUntil`. Backoff doubles
    // each consecutive failure, starting at 30s and capped at 1h.
    // Successful flush zeroes both fields.
    @Volatile private var backoffUntil: Long = 0L
    @Volatile private var backoffAttempts: Int = 0

    /**
     * SimpleDateFormat is not thread-safe, so callers lock this one during each log() call.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    internal fun toJson(entry: LogEntry): JSONObject = JSONObject().apply {
        put("timestamp", entry.timestamp)
        put("level", entry.level.name)
        put("category", entry.category.name)
        put("message", entry.message)
        entry.metadata?.let { put("metadata", JSONObject(it)) }
    }

    fun log(level: LogLevel, category: LogCategory, message: String, metadata: Map<String, Any?>? = null) {
        // Drop self-referential NETWORK entries about the log upload endpoint (ApiClient puts the
        // path in metadata),
        // so a failing upload does not feed its own failures back into the
        // buffer. Logcat still shows the problem.
        if (category == LogCategory.NETWORK && (message.contains("/api/logs") || metadata?.get("path") == "/api/logs")) {
            Log.d(TAG, "drop self-referential: $message")
            return
        }
        val entry = LogEntry(
            timestamp = synchronized(dateFormat) { dateFormat.format(Date()) },
            level = level,
            category = category,
            message = message,
            metadata = metadata,
        )

        synchronized(buffer) {
            buffer.add(entry)
            if (buffer.size > MAX_BUFFER_SIZE) {
                // Drops the oldest entry once the cap is passed, so the buffer never holds more
                // than MAX_BUFFER_SIZE entries.
                buffer.removeAt(0)
            }
        }

        val androidTag = "PC-" + category.name
        when (level) {
            LogLevel.DEBUG -> Log.d(androidTag, message)
            LogLevel.INFO -> Log.i(androidTag, message)
            LogLevel.WARN -> Log.w(androidTag, message)
            LogLevel.ERROR -> Log.e(androidTag, message)
            LogLevel.FATAL -> Log.e(androidTag, "[FATAL] $message")
        }

        if (level == LogLevel.ERROR || level == LogLevel.FATAL) {
            // Flushes on the IO scope without blocking the caller. SupervisorJob keeps one failed
            // flush from cancelling later ones.
            scope.launch { flush() }
        }
    }

    suspend fun flush() {
        // Honor the current backoff window. The buffer keeps collecting
        // entries during this period (still capped at MAX_BUFFER_SIZE by log()).
        if (System.currentTimeMillis() < backoffUntil) return

        // Snapshot + clear atomically so concurrent log() calls cannot push
        // entries that this upload would otherwise drop on the floor. If the
        // upload fails we restore the snapshot via the buffer below.
        val toSend = synchronized(buffer) {
            // Returning here leaves the backoff state untouched, so an empty buffer never counts
            // as a success or a failure.
            if (buffer.isEmpty()) return
            val copy = buffer.toList()
            buffer.clear()
            copy
        }

        try {
            val body = JSONObject().apply {
                put("sessionId", sessionId)
                put("deviceInfo", deviceInfo)
                put("logs", JSONArray().apply {
                    toSend.forEach { put(toJson(it)) }
                })
            }
            ApiClient.uploadLogs(body)
            // Only a completed upload resets the backoff, so the next failure starts again at 30s.
            backoffUntil = 0L
            backoffAttempts = 0
            // Clear any saved unflushed logs too.
            appContext.getSharedPreferences("com.prilevel.logging", Context.MODE_PRIVATE)
                .edit().remove("unflushed_logs").apply()
            return
        } catch (e: Exception) {
            Log.e(TAG, "Failed to flush logs", e)
        }

        // Failure path: restore the snapshot back to the front of the buffer
        // (preserving original order), trim if we now exceed capacity, then
        // schedule the next attempt.
        synchronized(buffer) {
            // Restored entries go in front of anything logged during the upload, so chronological
            // order is kept. Trimming from index 0 then drops the oldest entries first.
            buffer.addAll(0, toSend)
            while (buffer.size > MAX_BUFFER_SIZE) {
                buffer.removeAt(0)
            }
        }
        backoffAttempts += 1
        val base = 30000L  // 30s starting backoff
        val max = 60L * 60L * 1000L  // 1h cap
        // Delay is 30s shifted left by attempts minus one, so 30s, 60s, 120s and so on, then
        // capped at 1h. The shift exponent stops at 10 so the product cannot overflow, and 2^7
        // times 30s already passes the cap.
        val newDelay = min(max, base * (1L shl min(backoffAttempts - 1, 10)))
        backoffUntil = System.currentTimeMillis() + newDelay
        Log.d(TAG, "flush failed, backing off ${newDelay}ms (n=$backoffAttempts)")
    }
}
