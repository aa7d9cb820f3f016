/*
 * Requests a registration code for the phone in shared Compose state. On success it advances to
 * the Otp step, resets the resend timer and sets the cooldown to 30; on failure it shows an error.
 */
package app.auth

import app.api.ApiClient
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class SendOtpAction(
    private val phoneState: MutableState<String>,
    private val stepState: MutableState<RegistrationStep>,
    private val resendTimer: MutableIntState,
    private val cooldownTimer: MutableIntState,
    private val errorMessage: MutableState<String>,
    private val errorVisible: MutableState<Boolean>,
    private val loadingState: MutableState<Boolean>
) {
    suspend fun invoke() {
        try {
            ApiClient.requestOtp(phoneState.value, "register")
            stepState.value = RegistrationStep.Otp
            resendTimer.intValue = 0
            cooldownTimer.intValue = 30
        } catch (exception: Exception) {
            errorMessage.value = exception.message ?: "Could not send verification code."
            errorVisible.value = true
        }
        // This runs after both branches, so the loading flag is cleared whether the request
        // succeeded or threw.
        loadingState.value = false
    }
}
