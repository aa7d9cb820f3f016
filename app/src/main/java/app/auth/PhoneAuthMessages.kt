package app.auth

import androidx.compose.runtime.MutableState
import app.handlers.MessageHandler
import app.messages.DeferredMessage
import app.messages.Message
import app.messages.PayloadMessage
import app.messages.SignalMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * PhoneAuthCallbacks' message kind (every id but 0, 1 and 2), moved out of PhoneAuthCallbacks.kt so
 * that the rest of it joins the build: the app.handlers and app.messages types it reads exist nowhere
 * in the tree.
 */
@Suppress("UNCHECKED_CAST")
fun PhoneAuthCallbacks.handleMessage(p0: Any?) {
    val msg = p0 as Message
    // Both casts throw if p0 or value4 has another type. A message of none of the three kinds does
    // nothing.
    val handler = value4 as MessageHandler
    // Deferred messages are processed on the scope; payload messages are handled at
    // once; signal messages only act while value0 is true, then clear value1 and set
    // value2.
    if (msg is DeferredMessage) {
        (value3 as CoroutineScope).launch {
            // process runs later on value3's scope, so this returns before it has finished.
            handler.process(msg)
        }
    } else if (msg is PayloadMessage) {
        handler.handle(msg.payload)
    } else if (msg is SignalMessage && (value0 as MutableState<Boolean>).value) {
        (value1 as MutableState<Boolean>).value = false
        (value2 as MutableState<Boolean>).value = true
    }
}
