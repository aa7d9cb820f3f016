package app.auth

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

/**
 * Sign-in by phone for PhoneAuthScreen. Each call runs the request object beside it with states
 * of its own and turns the request's error state into a failed Result.
 */
object AuthRepository {

    /** Sends a login code; the success value is the wait in seconds before a resend. */
    suspend fun sendCode(phone: String): Result<Int> {
        // Fresh states per call: the request writes its results into them and they are read back
        // after run returns, so calls share nothing.
        val cooldown = mutableIntStateOf(0)
        val error = mutableStateOf("")
        val failed = mutableStateOf(false)
        SendOtpRequest.run(
            mutableStateOf(phone), mutableStateOf(LoginStep.Phone), mutableIntStateOf(0), cooldown,
            error, failed, mutableStateOf(true)
        )
        // The failure message is the request's error text, which stays empty if the request set
        // failed without writing one.
        return if (failed.value) Result.failure(Exception(error.value)) else Result.success(cooldown.intValue)
    }

    /**
     * Checks the code. Success with null means signed in; success with a pair (takeover id,
     * message) means another device holds the account and the user must confirm the takeover.
     */
    suspend fun verifyCode(phone: String, code: String): Result<Pair<String, String>?> {
        var signedIn = false
        val takeover = mutableStateOf<Pair<String, String>?>(null)
        val error = mutableStateOf("")
        val failed = mutableStateOf(false)
        VerifyOtpRequest.run(
            { signedIn = true }, mutableStateOf(phone), mutableStateOf(code), takeover, error, failed,
            mutableStateOf(true)
        )
        val pending = takeover.value
        // A pending takeover wins over signedIn. When neither is set, the result is a failure even
        // if failed was never set.
        return when {
            pending != null -> Result.success(pending.first to takeoverMessage(pending.second))
            signedIn -> Result.success(null)
            else -> Result.failure(Exception(error.value))
        }
    }

    /** Signs in here and signs the other device out. */
    suspend fun confirmLogin(phone: String, takeoverId: String): Result<Unit> {
        val error = mutableStateOf("")
        val failed = mutableStateOf(false)
        // The success callback does nothing here; only failed decides the result.
        TakeoverRequest.run(takeoverId, {}, mutableStateOf(phone), error, failed, mutableStateOf(true))
        return if (failed.value) Result.failure(Exception(error.value)) else Result.success(Unit)
    }
}

/** The takeover question, naming the device that is signed in now. */
internal fun takeoverMessage(activeOn: String): String =
    "$activeOn is currently signed in on another device. Sign in here and sign that device out?"
