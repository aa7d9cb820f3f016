/*
 * Saves a JSON snapshot of the in-memory log buffer each time an activity pauses, and records the
 * most recently resumed activity on the app object; the other lifecycle callbacks do nothing.
 */
package app.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import app.logging.AppLogger
import com.prilevel.android.PrileVelApp
import java.lang.ref.WeakReference
import org.json.JSONArray

class ActivityLifecycleLogger(val app: PrileVelApp) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
        try {
            val prefs = AppLogger.appContext.getSharedPreferences("com.prilevel.logging", Context.MODE_PRIVATE)
            val entries = JSONArray()
            // The buffer is copied while holding its lock, so other code that locks the same
            // buffer cannot change it during the iteration.
            synchronized(AppLogger.buffer) {
                AppLogger.buffer.forEach { entries.put(AppLogger.toJson(it)) }
            }
            // Each pause overwrites the same key, so only the latest snapshot is kept; the buffer
            // itself is not cleared.
            prefs.edit().putString("unflushed_logs", entries.toString()).apply()
        } catch (ex: Exception) {
            Log.e("AppLogger", "Failed to persist unflushed logs", ex)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // A weak reference lets a finished activity be garbage collected.
        app.currentActivity = WeakReference(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }
}
