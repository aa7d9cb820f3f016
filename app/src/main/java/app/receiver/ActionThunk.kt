/*
 * Runs one small action on an untyped target, picked by the integer kind. Each branch casts the
 * target to the type that branch needs, so pairing a kind with the wrong target throws
 * ClassCastException. The actions include toggling mute, clearing the latest message, launching a
 * background coroutine and asking for the microphone permission.
 */
package app.receiver

import androidx.activity.result.ActivityResultLauncher
import app.call.CallbackDispatcher
import app.call.VoiceCallClient
import app.helper.MessageStore
import app.tasks.BackgroundTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.descriptors.SerialDescriptor

class ActionThunk(
    val target: Any?,
    val kind: Int
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            (target as VoiceCallClient).toggleMute(); Unit
        }
        1 -> kotlin.jvm.internal.j_2.g(target as Array<Any?>)
        // Kind 2 returns the target unchanged, so the thunk acts as a constant supplier.
        2 -> target
        3 -> {
            (target as MessageStore).latest.value = null; Unit
        }
        4 -> {
            val descriptor = target as r5.e_2
            t5.K_2.c(descriptor, descriptor.i)
        }
        5 -> T0.c_2.h("kotlin.Unit", r5.g_2.q, arrayOf<SerialDescriptor>(), CallbackDispatcher(target as t5.J_2, 4))
        6 -> {
            (target as CoroutineScope).launch(block = BackgroundTask(2, null)); Unit
        }
        else -> {
            // Every kind outside 0 to 6 lands here and requests the microphone permission.
            @Suppress("UNCHECKED_CAST")
            (target as ActivityResultLauncher<String>).launch("android.permission.RECORD_AUDIO"); Unit
        }
    }
}
