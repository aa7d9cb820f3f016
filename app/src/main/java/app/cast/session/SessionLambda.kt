/*
 * Packs four unrelated callbacks into one class, chosen by kind and sharing three untyped slots
 * that invoke casts back per kind. Kind 0 creates a camera preview view from a Context and starts
 * scanning, kind 1 records an incoming chat message, kind 2 reacts to a peer abort, and any other
 * kind writes screen-sharing status text for a semantics receiver.
 */
package app.cast.session

import android.content.Context
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import app.helper.MessageStore
import app.session.SessionState
import app.session.isPaused
import chat.ChatMessage
import chat.AbortKind
import chat.ChatAbort

internal class SessionLambda private constructor(
    private val kind: Int,
    private val source: Any?,
    private val state: MutableState<*>?,
    private val target: Any?,
) : (Any?) -> Any? {

    /**
     * Fixes kind 0 with the owner in source, the scan flag in state and the result callback in
     * target.
     */
    constructor(owner: LifecycleOwner, onResult: (String) -> Unit, scanState: MutableState<*>) :
        this(0, owner, scanState, onResult)

    constructor(source: Any?, state: MutableState<*>, target: MutableState<*>, kind: Int) :
        this(kind, source, state, target)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
        val owner = source as LifecycleOwner
        val onResult = target as (String) -> Unit
        val scanState = state as MutableState<Boolean>
        val ctx = p1 as Context
        val previewView = PreviewView(ctx)
        val cameraFuture = ProcessCameraProvider.getInstance(ctx)
        val runnable = CameraBindTask(cameraFuture, owner, previewView, onResult, scanState)
        // Binding waits for the provider future and runs on the main thread; the view is returned
        // at once and shows frames only after that.
        cameraFuture.addListener(runnable, ContextCompat.getMainExecutor(ctx))
        return previewView
    }

    1 -> {
        val msg = p1 as ChatMessage
        val scanState = state as MutableState<Boolean>
        val unreadTarget = target as MutableState<Int>
        (source as MessageStore).addMessage(msg)
        // The unread count rises only while the Boolean in state is false; for example, two
        // messages arriving with it false take the count from 0 to 2, while the store receives
        // every message.
        if (!scanState.value) unreadTarget.value++
        return Unit
    }

    2 -> {
        val msg = p1 as ChatAbort
        // Other abort kinds are ignored and leave both the error text and the session state
        // unchanged.
        if (msg.kind == AbortKind.ABORT_LOW_MEMORY) {
            val deviceName = source as String
            val errorTarget = state as MutableState<String?>
            val sessionStateTarget = target as MutableState<SessionState>
            errorTarget.value = "$deviceName's device ran out of memory and stopped sharing. " +
                    "Older iPhones may not be able to keep this connection — ask them to close other apps and try again."
            sessionStateTarget.value = SessionState.DISCONNECTED
        }
        return Unit
    }
            else -> {
                val receiver = p1 as SemanticsPropertyReceiver
                val paused = isPaused(state as MutableState<Boolean>)
                val senderName = source as String
                val elapsed = target as q0.Y_2
                i1.s_2.d(
                    receiver,
                    if (paused)
                        "Screen is hidden from $senderName. ${elapsed.f()} minutes elapsed."
                    else
                        "$senderName is viewing your screen. ${elapsed.f()} minutes elapsed."
                )
            }
        }
        return Unit as Any?
    }
}
