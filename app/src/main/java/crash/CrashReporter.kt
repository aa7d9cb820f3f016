package crash

import android.content.Context
import app.logging.CrashHandler
import app.logging.SendCrashReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Installs [CrashHandler] and sends the crash that an earlier run saved. */
object CrashReporter {
    lateinit var appContext: Context
    var previousHandler: Thread.UncaughtExceptionHandler? = null

    fun install(context: Context, scope: CoroutineScope) {
        // Only the application context is kept, so this object never holds on to an Activity.
        appContext = context.applicationContext
        // Read before the replacement, because afterwards this getter would return the
        // CrashHandler itself.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler())
        val prefs = appContext.getSharedPreferences("com.prilevel.crash", Context.MODE_PRIVATE)
        // No saved entry means no earlier crash, so there is nothing to send.
        val saved = prefs.getString("crash_data", null) ?: return
        // Removed before sending; SendCrashReport puts it back if the upload fails.
        prefs.edit().remove("crash_data").apply()
        scope.launch { SendCrashReport(saved, prefs)() }
    }
}
