package com.prilevel.android

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import app.api.AuthManager
import app.api.SessionExpiredJob
import app.family.ui.BillingClientInitializer
import app.incoming.IncomingNotificationController
import app.logging.AppLogger
import app.logging.PeriodicFlushLoop
import app.settings.AppSettings
import app.settings.ShareDiagnosticsStore
import app.telecom.CallController
import app.ui.ActivityLifecycleLogger
import crash.CrashReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/** The process start: logging, crash reporting, the saved account, the store, the activity tracker and the Telecom phone account. */
class PrileVelApp : Application() {
    /**
     * Held weakly, so the application never keeps a finished activity alive.
     */
    var currentActivity: WeakReference<Activity>? = null

    /**
     * The SupervisorJob lets one failing background job fail without cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        // Context and device info are set before the flush loop and crash reporter start, so both
        // can use them from the first report.
        AppLogger.appContext = this
        AppLogger.deviceInfo = JSONObject().apply {
            put("os", "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
            put("model", "${Build.MANUFACTURER} ${Build.MODEL}")
            @Suppress("DEPRECATION")
            put("appVersion", runCatching { packageManager.getPackageInfo(packageName, 0).versionName }.getOrNull() ?: "unknown")
            put("locale", Locale.getDefault().toString())
            put("timezone", TimeZone.getDefault().id)
        }
        AppLogger.flushJob = scope.launch { PeriodicFlushLoop(this)() }
        CrashReporter.install(this, scope)
        restoreAccount()
        // Uploads read AppSettings; it follows the stored share-diagnostics switch.
        scope.launch { ShareDiagnosticsStore.stored.collect { AppSettings.shareDiagnostics.value = it } }
        BillingClientInitializer(this).initialize()
        registerActivityLifecycleCallbacks(ActivityLifecycleLogger(this))
        IncomingNotificationController.appContext = this
        CallController.registerPhoneAccount(this)
    }

    /** Loads the saved account into [AuthManager]; the device UUID is made once and kept. */
    private fun restoreAccount() {
        AuthManager.appContext = this
        AuthManager.plainPrefs = getSharedPreferences("com.prilevel.prefs", Context.MODE_PRIVATE)
        AuthManager.encryptedPrefs = try {
            EncryptedSharedPreferences.create(
                this, "com.prilevel.secure",
                MasterKey.Builder(this).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
        } catch (e: Exception) {
            // Hosts without the Android keystore (the Robolectric phone stand-in) keep a plain file.
            Log.w("PrileVelApp", "Encrypted preferences unavailable: ${e.message}")
            getSharedPreferences("com.prilevel.secure", Context.MODE_PRIVATE)
        }
        val prefs = AuthManager.encryptedPrefs
        // Generated on first run and written back, so the device keeps one UUID across launches.
        // apply writes asynchronously.
        val uuid = prefs.getString("com.prilevel.device-uuid", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("com.prilevel.device-uuid", it).apply() }
        AuthManager.deviceUuidFlow.value = uuid
        // Missing values load as empty strings, never null.
        AuthManager.nameMutable.value = prefs.getString("PCDisplayName", "") ?: ""
        AuthManager.phoneMutable.value = prefs.getString("PCPhoneNumber", "") ?: ""
        AuthManager.sessionTokenFlow.value = prefs.getString("PCSessionToken", "") ?: ""
        // The registered flag lives in the plain preferences, not the encrypted file.
        AuthManager.registeredMutable.value = AuthManager.plainPrefs.getBoolean("PCRegistered", false)
        // Every session-expired event runs a new SessionExpiredJob for as long as
        // AuthManager.scope lives.
        AuthManager.scope.launch { AuthManager.sessionExpiredEvent.collect { SessionExpiredJob().run() } }
    }
}
