package app.session

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import app.input.RemoteInput
import app.pointer.PointerState
import app.registry.SessionRegistry
import app.stream.StreamReceiver
import app.stream.StreamSender
import app.stream.StreamSession
import com.prilevel.android.capture.ScreenCaptureService
import com.prilevel.android.overlay.PointerOverlayService
import kotlin.jvm.internal.Ref

// Tears down the running session, capture and pointer overlay when leaving composition.
internal fun DisposableEffectScope.captureSessionDisposable(
    sessionRef: Ref.ObjectRef<StreamSession?>,
    receiver: StreamReceiver,
    input: RemoteInput,
    sender: StreamSender,
    context: Context,
    sessionId: String,
): DisposableEffectResult = onDispose {
    // The job is cancelled and cleared before the reference is dropped, so no collector keeps
    // running after disposal.
    val session = sessionRef.element
    if (session != null) {
        session.job?.cancel()
        session.job = null
    }
    sessionRef.element = null
    receiver.stop()
    input.stop()
    sender.stop()
    // Capture is stopped by sending a stop intent to the service, while the overlay service is
    // stopped directly.
    context.startService(ScreenCaptureService.stopIntent(context))
    PointerState.reset()
    context.stopService(Intent(context, PointerOverlayService::class.java))
    // The session id is removed from the registry last, after every stream and service is shut
    // down.
    SessionRegistry.remove(sessionId)
}
