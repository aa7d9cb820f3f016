package app.tools

import android.app.Activity
import android.content.Intent
import android.media.projection.IMediaProjection
import android.os.Binder
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicInteger

/**
 * The result data of an allowed screen-capture consent, as the system's dialog returns it: a projection token that
 * MediaProjectionManager.getMediaProjection turns into a MediaProjection (valid, taking the flags it is given).
 * onCall hears the name of each call made on the projection, such as "stop".
 */
fun screenCaptureConsent(onCall: (String) -> Unit = {}): Intent {
    // This binder is the projection token. attachInterface below makes queryLocalInterface return
    // the proxy within this process.
    val token = Binder()
    val projection = Proxy.newProxyInstance(IMediaProjection::class.java.classLoader, arrayOf(IMediaProjection::class.java)) { _, method, args ->
        onCall(method.name)
        when {
            method.name == "asBinder" -> token
            // Hands back the flags it was given, unchanged.
            method.name == "applyVirtualDisplayFlags" -> args[0]
            // Other calls answer true, 0 or null by return type, so a primitive return is never
            // null.
            method.returnType == java.lang.Boolean.TYPE -> true
            method.returnType == Integer.TYPE -> 0
            else -> null
        }
    } as IMediaProjection
    token.attachInterface(projection, IMediaProjection::class.java.name)
    return Intent().putExtras(Bundle().apply { putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token) })
}

/** Taps Record and allows the screen-capture consent it asks for; the count is how often the projection is stopped after. */
fun startRecording(compose: AndroidComposeTestRule<*, ComponentActivity>): AtomicInteger {
    val stops = AtomicInteger()
    compose.onNodeWithContentDescription("Record").performClick()
    val activity = shadowOf(compose.activity)
    // Answers the consent screen that the Record tap started for a result, as a user allowing it
    // would.
    activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK,
        screenCaptureConsent { if (it == "stop") stops.incrementAndGet() })
    return stops
}
