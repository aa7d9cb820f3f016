/*
 * Acts as a semantics function that gives a resend control its accessibility description, chosen
 * from the attempt and cooldown flags.
 */
package app.auth

import i1.Semantics
import i1.SemanticsReceiver
import q0.ElapsedTimeProvider

class ResendSemantics(
    val attemptsUsedUp: Boolean,
    val coolingDown: Boolean,
    val secondsLeft: ElapsedTimeProvider,
    val mode: Int
) : (SemanticsReceiver) -> Unit {

    override fun invoke(receiver: SemanticsReceiver) {
        when (mode) {
            0 -> Semantics.setDescription(receiver, description())
            else -> Semantics.setDescription(receiver, description())
        }
    }

    private fun description(): String {
        val str = "Send a new verification code to your phone."
        // Used-up attempts take priority over cooldown when both flags are true. secondsLeft is
        // read when the description is built, so 12 gives "Wait 12 seconds…".
        return if (attemptsUsedUp) "You have used all resend attempts. Try again later."
        else if (coolingDown) "Wait ${secondsLeft.get()} seconds before sending another code."
        else str
    }
}
