package app.auth

import q0.ElapsedTimeProvider
import q0.MutableState
import q0.State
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
        resendCount: ElapsedTimeProvider,
        cooldown: ElapsedTimeProvider,
        error: MutableState<String>,
        failed: MutableState<Boolean>,
        loading: MutableState<Boolean>
    ) {
        try {
            ApiClient.requestOtp(phone.value, "login")
            // The step, counter and cooldown change only if requestOtp returns without throwing; a
            // failure leaves the step unchanged.
            step.value = LoginStep.Otp
            resendCount.set(0)
            // Starting at 30 puts the first resend behind a 30-second wait, with the resend count
            // reset to zero.
            cooldown.set(30)
        } catch (e: Exception) {
            error.value = e.message ?: "Could not send verification code."
            failed.value = true
        }
        loading.value = false
    }
}
