package app.auth

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

/**
 * Registration by phone for PhoneVerification. Each call runs the request class beside it with
 * states of its own and throws the request's error message.
 */
object PhoneAuth {

    /** Sends a registration code; returns the wait in seconds before a resend. */
    suspend fun sendCode(phone: String): Int {
        val cooldown = mutableIntStateOf(0)
        val error = mutableStateOf("")
        val failed = mutableStateOf(false)
        // The action is invoked directly with the step starting at Info. A failure is thrown
        // rather than wrapped in a Result.
        SendOtpAction(
            mutableStateOf(phone), mutableStateOf(RegistrationStep.Info), mutableIntStateOf(0), cooldown,
            error, failed, mutableStateOf(true)
        ).invoke()
        // The thrown message is the request's error text, empty if it wrote none.
        if (failed.value) throw Exception(error.value)
        return cooldown.intValue
    }

    /**
     * Checks the code and creates the account (or signs in to the one the number has). Returns
     * null when done, or (takeover id, message) when another device holds the account.
     */
    suspend fun verifyAndCreateAccount(phone: String, code: String, name: String): Pair<String, String>? {
        val takeover = mutableStateOf<Pair<String, String>?>(null)
        val error = mutableStateOf("")
        val failed = mutableStateOf(false)
        // The fourth state sits where VerifyAndCreateAction passes its loading state. Here it
        // starts true and is never read back.
        VerifyOtpAction(
            {}, mutableStateOf(phone), mutableStateOf(code), mutableStateOf(true), takeover,
            mutableStateOf(name), error, failed
        ).invoke()
        // Failure is checked first, so a failed request throws even if a takeover pair was also
        // set.
        if (failed.value) throw Exception(error.value)
        // The second value, the device signed in now, becomes the takeover question.
        return takeover.value?.let { (id, activeOn) -> id to takeoverMessage(activeOn) }
    }

    /** Signs in here and signs the other device out. */
    suspend fun confirmAccount(takeoverId: String, phone: String) {
        val error = mutableStateOf("")
        val failed = mutableStateOf(false)
        TakeoverRequest.run(takeoverId, {}, mutableStateOf(phone), error, failed, mutableStateOf(true))
        if (failed.value) throw Exception(error.value)
    }
}
