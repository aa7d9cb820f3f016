package app.auth

import app.api.ApiClient
import q0.U_2
import q0.Y_2

/**
 * Sends the registration code for the current phone and moves to the Otp step only when the
 * request succeeds.
 */
private class SendOtpAction(
    private val phoneState: U_2<String>,
    private val stepState: U_2<RegistrationStep>,
    private val resendTimer: Y_2,
    private val cooldownTimer: Y_2,
    private val errorMessage: U_2<String>,
    private val errorVisible: U_2<Boolean>,
    private val loadingState: U_2<Boolean>
) {
    suspend fun invoke() {
        try {
            ApiClient.requestOtp(phoneState.value, "register")
            stepState.value = RegistrationStep.Otp
            resendTimer.g(0)
            cooldownTimer.g(30)
        } catch (exception: Exception) {
            errorMessage.value = exception.message ?: "Could not send verification code."
            errorVisible.value = true
        }
        // Runs on success and failure alike, so the loading flag is always cleared.
        loadingState.value = false
    }
}
