/*
 * Provides one callback type whose integer mode picks the action. Most modes cast the incoming
 * value and store it in the shared state. One mode turns a pointer message into a packed position.
 * Two branches instead write accessibility descriptions built from the state's current value.
 */
package app.auth

import I0.Position
import geometry.Offsets
import i1.Semantics
import i1.SemanticsReceiver
import chat.PointerMessage
import q0.MutableState

/**
 * Shared callback that writes into [state]; [mode] selects which update is applied.
 */
class ValueSetter(val state: MutableState<Any?>, val mode: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Any mode not listed, including 0 and 8, falls to the else branch, which expects a
        // semantics receiver and a Boolean state.
        when (mode) {
            // Modes 0 and 8 moved to the code fields in PhoneVerification and PhoneAuthScreen.
            1 -> state.value = value as String
            // Each cast throws ClassCastException if the value's type does not match what the mode
            // expects.
            2 -> state.value = value as Boolean
            // Here the argument is the semantics receiver, and the state must already hold a
            // Country.
            3 -> Semantics.setDescription(
                value as SemanticsReceiver,
                "Country code ${(state.value as Country).name} ${(state.value as Country).dialCode}. Double tap to choose a different country code"
            )
            4 -> state.value = value as String
            5 -> state.value = value as String
            6 -> state.value = value as String
            7 -> state.value = value as Boolean
            9 -> state.value = value as String
            10 -> state.value = value as String
            11 -> state.value = value as Boolean
            12 -> state.value = value as Boolean
            13 -> state.value = value as Boolean
            14 -> {
                val message = value as PointerMessage
                // The x and y values are converted to floats and packed into one value before
                // being wrapped in a Position.
                state.value = Position(Offsets.pack(message.x.toFloat(), message.y.toFloat()))
            }
            else -> Semantics.setDescription(
                value as SemanticsReceiver,
                if (state.value as Boolean) "Unmute microphone" else "Mute microphone"
            )
        }
    }
}
