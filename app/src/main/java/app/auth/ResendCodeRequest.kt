package app.auth

import q0.ElapsedTimeProvider
import q0.MutableState
import q0.State
import app.api.ApiClient

object ResendCodeRequest {

    /**
     * Re-sends the OTP to [phone] and increments [resendCount] on success.
     * Resets [cooldown] to 30 seconds on success.
     * On failure populates [error] and sets [failed] = true.
     */
    suspend fun run(
        phone: State<String>,
        resendCount: ElapsedTimeProvider,
        cooldown: ElapsedTimeProvider,
        error: MutableState<String>,
        failed: MutableState<Boolean>
    ) {
        try {
            ApiClient.requestOtp(phone.value, "login")
            // The count rises only after a successful send, so failed resends don't use up
            // attempts.
            resendCount.set(resendCount.get() + 1)
            // Restarts the same 30-second cooldown used by the first send.
            cooldown.set(30)
        } catch (e: Exception) {
            error.value = e.message ?: "Could not resend code."
            failed.value = true
        }
    }
}
