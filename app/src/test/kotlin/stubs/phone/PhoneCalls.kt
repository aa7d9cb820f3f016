/*
 * Stand-in (stubs/) for the phone system's part in incoming help calls, run by Phone between commands:
 * Telecom takes each call that the app adds on its self-managed account (as it does when no other call is
 * going on), the full-screen intent of a call's notification opens its screen over the app, and an
 * activity of the app that the app starts comes up: the running launcher activity (single top) gets the
 * intent as a new one, another one opens; a screen that finished closes.
 */
package stubs.phone

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.telecom.TelecomManager
import androidx.test.platform.app.InstrumentationRegistry
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.Collections
import java.util.IdentityHashMap

class PhoneCalls(private val app: Application) {
    private val telecom = shadowOf(app.getSystemService(TelecomManager::class.java))
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    private var calls = 0
    private val shown = Collections.newSetFromMap(IdentityHashMap<Notification, Boolean>())
    private val screens = mutableListOf<ActivityController<Activity>>()

    fun run(main: Activity) {
        for (call in telecom.allIncomingCalls.drop(calls)) {
            calls++
            telecom.allowIncomingCall(call)
            println("(an incoming call: the phone's Telecom took it)")
        }
        for (notification in notifications.allNotifications) {
            val fullScreen = notification.fullScreenIntent ?: continue
            if (shown.add(notification)) open(shadowOf(fullScreen).savedIntent)
        }
        generateSequence { shadowOf(app).nextStartedActivity }.forEach { intent ->
            val name = intent.component?.className ?: return@forEach
            if (name == main.javaClass.name) InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent)
            else if (intent.component?.packageName == app.packageName) open(intent)
        }
        screens.removeIf { screen -> screen.get().isFinishing.also { if (it) screen.pause().stop().destroy() } }
    }

    private fun open(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        screens += Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    }
}
