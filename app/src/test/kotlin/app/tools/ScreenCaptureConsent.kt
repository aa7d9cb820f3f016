package app.tools

import android.content.Intent
import android.media.projection.IMediaProjection
import android.os.Binder
import android.os.Bundle
import java.lang.reflect.Proxy

/**
 * The result data of an allowed screen-capture consent, as the system's dialog returns it: a projection token that
 * MediaProjectionManager.getMediaProjection turns into a MediaProjection (valid, taking the flags it is given).
 * onCall hears the name of each call made on the projection, such as "stop".
 */
fun screenCaptureConsent(onCall: (String) -> Unit = {}): Intent {
    val token = Binder()
    val projection = Proxy.newProxyInstance(IMediaProjection::class.java.classLoader, arrayOf(IMediaProjection::class.java)) { _, method, args ->
        onCall(method.name)
        when {
            method.name == "asBinder" -> token
            method.name == "applyVirtualDisplayFlags" -> args[0]
            method.returnType == java.lang.Boolean.TYPE -> true
            method.returnType == Integer.TYPE -> 0
            else -> null
        }
    } as IMediaProjection
    token.attachInterface(projection, IMediaProjection::class.java.name)
    return Intent().putExtras(Bundle().apply { putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token) })
}
