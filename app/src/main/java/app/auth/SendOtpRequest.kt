package app.auth

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.api.ApiClient

object SendOtpRequest {

    /**
     * Requests an OTP for [phone] and transitions to [LoginStep.Otp] on success.
     * On failure populates [error] and sets [failed] = true.
     * Sets [loading] = false afterwards.
     */
    suspend fun run(
        phone: State<String>,
        step: MutableState<LoginStep>,
        resendCount: MutableIntState,
        cooldown: MutableIntState,
        error: MutableState<String>,
        failed: MutableState<Boolean>,
        loading: MutableState<Boolean>
    ) {
        try {
            ApiClient.requestOtp(phone.value, "login")
            // The step, counter and cooldown change only if requestOtp returns without throwing; a
            // failure leaves the step unchanged.
            step.value = LoginStep.Otp
            resendCount.intValue = 0
            // Starting at 30 puts the first resend behind a 30-second wait, with the resend count
            // reset to zero.
            cooldown.intValue = 30
        } catch (e: Exception) {
            error.value = e.message ?: "Could not send verification code."
            failed.value = true
        }
        loading.value = false
    }
}
