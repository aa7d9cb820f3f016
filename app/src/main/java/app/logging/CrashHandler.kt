/*
 * Builds a crash payload in the same shape AppLogger.flush uploads (sessionId, deviceInfo, logs)
 * and saves it under "crash_data", the key SendCrashReport writes back to on failure. The logs
 * hold a copy of AppLogger.buffer followed by one FATAL entry for the throwable. Any exception
 * while building or saving is only logged, so the previously installed handler still runs
 * afterward.
 */
package app.logging

import android.content.Context
import android.util.Log
import crash.CrashReporter
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * Saves a crash report, together with the recent in-memory log entries,
 * to `SharedPreferences`, then chains to the previously installed handler.
 */
internal class CrashHandler : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, t: Throwable) {
        try {
            val stackTrace = StringWriter().also { t.printStackTrace(PrintWriter(it)) }.toString()
            val deviceInfo = JSONObject().apply {
                put("os", "Android ${android.os.Build.VERSION.RELEASE} (API ${android.os.Build.VERSION.SDK_INT})")
                put("model", "${android.os.Build.MANUFACTURER} ${android.os.Build.MODEL}")
                // A failed package lookup is swallowed so appVersion falls back to "unknown"
                // instead of aborting the report.
                val pkgInfo = try {
                    CrashReporter.appContext.packageManager.getPackageInfo(CrashReporter.appContext.packageName, 0)
                } catch (_: Exception) {
                    null
                }
                @Suppress("DEPRECATION")
                val versionName = pkgInfo?.versionName
                put("appVersion", versionName ?: "unknown")
                put("locale", Locale.getDefault().toString())
                put("timezone", TimeZone.getDefault().id)
            }

            // A new formatter is used here rather than AppLogger's lock-guarded one, with the same
            // UTC pattern so timestamps match the buffered entries.
            val timestamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }.format(Date())

            // Snapshot the rolling in-memory buffer — the crash itself is
            // appended as an extra fatal entry.
            val priorLogs = try {
                JSONArray().also { arr ->
                    synchronized(AppLogger.buffer) {
                        for (entry in AppLogger.buffer) arr.put(AppLogger.toJson(entry))
                    }
                }
            } catch (_: Exception) {
                JSONArray()
            }

            val fatalEntry = JSONObject().apply {
                put("timestamp", timestamp)
                put("level", "FATAL")
                put("category", "APP")
                put("message", "CRASH: ${t.javaClass.simpleName}: ${t.message}")
                put(
                    "metadata",
                    JSONObject().apply {
                        put("thread", thread.name)
                        put("exception", t.javaClass.name)
                        put("message", t.message ?: "")
                        // Keeps only the first 4000 characters of the trace.
                        put("stackTrace", stackTrace.take(4000))
                        var cause: Throwable? = t.cause
                        var depth = 0
                        // At most three causes are stored, as cause_0 to cause_2; a chain of five
                        // keeps only the first three.
                        while (cause != null && depth < 3) {
                            put("cause_$depth", "${cause.javaClass.name}: ${cause.message}")
                            cause = cause.cause
                            depth++
                        }
                    },
                )
            }

            val crashData = JSONObject().apply {
                // Each crash gets its own random session id.
                put("sessionId", "crash-${UUID.randomUUID()}")
                put("deviceInfo", deviceInfo)
                put(
                    "logs",
                    JSONArray().also { out ->
                        for (i in 0 until priorLogs.length()) out.put(priorLogs.getJSONObject(i))
                        out.put(fatalEntry)
                    },
                )
            }

            CrashReporter.appContext
                .getSharedPreferences("com.prilevel.crash", Context.MODE_PRIVATE)
                .edit()
                .putString("crash_data", crashData.toString())
                .commit()

            Log.e("CrashHandler", "Crash saved: ${t.javaClass.simpleName}: ${t.message}")
        } catch (e: Exception) {
            Log.e("CrashHandler", "Failed to save crash: ${e.message}")
        }

        // Outside the try, so it runs even when saving failed; with no previous handler nothing
        // more happens.
        CrashReporter.previousHandler?.uncaughtException(thread, t)
    }
}
