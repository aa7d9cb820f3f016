/*
 * Runs a two-step phone registration screen: first a name and phone number are collected and a
 * code is sent, then the code is checked and the account is created. All state is remembered
 * Compose state inside one composable. Button handlers launch coroutines on the screen's scope,
 * call PhoneAuth, and write the results back into that state, which drives recomposition. The step
 * value picks which half of the form is shown, while the error and takeover dialogs overlay either
 * step. A countdown effect and an attempt counter together gate the resend link, and registration
 * ends only through onRegistrationComplete.
 */
package app.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.components.PrimaryButton
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ui.PhoneNumberField
import app.theme.LocalTextScaler

/**
 * Navigation happens only through the two callbacks. onRegistrationComplete runs from a coroutine
 * after a successful call, and onGoBack runs from the back link, which is not gated on isLoading.
 */
@Composable
fun PhoneVerification(onRegistrationComplete: () -> Unit, onGoBack: () -> Unit) {
    // Tied to this composition, so the coroutines launched from the handlers below are cancelled
    // when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Read from a composition local, so every font size, field height and corner radius below
    // follows whatever scaler an ancestor provides.
    val uiScale = LocalTextScaler.current
    var name by remember { mutableStateOf("") }
    var phoneNumber by remember { mutableStateOf("") }
    // Set only through the lambda passed to PhoneNumberField, and checked together with a
    // non-blank name to enable Verify Phone.
    var isPhoneValid by remember { mutableStateOf(false) }
    var verificationCode by remember { mutableStateOf("") }
    // Starts at Info. It moves to Otp only after sendCode returns, and back to Info only through
    // Change number.
    var step by remember { mutableStateOf(RegistrationStep.Info) }
    // Shared by both primary buttons, so each shows its loading state while its own request runs.
    var isLoading by remember { mutableStateOf(false) }
    // Always set together with showError in each catch block. The text stays after the dialog is
    // dismissed until the next failure overwrites it.
    var errorMessage by remember { mutableStateOf("") }
    var showError by remember { mutableStateOf(false) }
    // Counts successful or in-flight sends for the current number and is compared against the
    // limit of two in the Otp step.
    var sendAttempts by remember { mutableIntStateOf(0) }
    // Seconds left before resend is offered. It is driven down to zero by the effect below.
    var resendCountdown by remember { mutableIntStateOf(0) }
    // takeover id and message shown for confirmation before finishing registration
    var pendingConfirmation by remember { mutableStateOf<Pair<String, String>?>(null) }

    // ticks the resend countdown down once per second
    LaunchedEffect(resendCountdown) {
        // Each decrement changes the key, which cancels and restarts this effect, so one second
        // passes per tick until zero; setting a new countdown restarts the chain from that value.
        if (resendCountdown > 0) {
            // If the screen leaves composition mid-wait, the effect's coroutine is cancelled and
            // this decrement never runs.
            delay(1000)
            resendCountdown -= 1
        }
    }

    // Shown over whichever step is current; dismissing it leaves all entered values in place.
    if (showError) {
        AlertDialog(
            onDismissRequest = { showError = false },
            confirmButton = { TextButton(onClick = { showError = false }) { Text("OK") } },
            title = { Text("Something went wrong") },
            text = { Text(errorMessage) }
        )
    }

    // Copied to a local so the smart cast to non-null holds inside the dialog's lambdas; the
    // delegated state property itself cannot be smart-cast.
    val pending = pendingConfirmation
    // A non-null value exists only after verifyAndCreateAccount returned a pair. Clearing it hides
    // the dialog on the next recomposition.
    if (pending != null) {
        val takeoverId = pending.first
        val message = pending.second
        // Dismissing or pressing Cancel only clears the pair. The user stays on the Otp step with
        // the code still entered and can press Verify again.
        AlertDialog(
            onDismissRequest = { pendingConfirmation = null },
            confirmButton = {
                TextButton(onClick = {
                    pendingConfirmation = null
                    scope.launch {
                        // The dialog is already gone because the pair was cleared before launch,
                        // so the primary button shows the loading state instead.
                        isLoading = true
                        try {
                            // Uses the current phoneNumber, not one captured with the
                            // confirmation, so it must not change while the dialog is open.
                            PhoneAuth.confirmAccount(takeoverId, phoneNumber)
                            // Reached only if confirmAccount returns without throwing. A failure
                            // leaves the user on the Otp step with the error dialog shown.
                            onRegistrationComplete()
                        } catch (e: Exception) {
                            errorMessage = e.message ?: ""
                            showError = true
                        } finally {
                            isLoading = false
                        }
                    }
                }) { Text("Continue") }
            },
            dismissButton = { TextButton(onClick = { pendingConfirmation = null }) { Text("Cancel") } },
            title = { Text("Account found") },
            text = { Text(message) }
        )
    }

    // The weighted spacers at the top and after the form share the free height equally, so the
    // form sits centred while the privacy note and back link stay near the bottom.
    Column(
        modifier = Modifier.fillMaxSize().background(Color.Black).padding(horizontal = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.weight(1f))
        // Heading and subtitle both switch on step, so they change in the same recomposition as
        // the form below.
        Text(
            text = if (step == RegistrationStep.Info) "Set up your profile" else "Verify your phone",
            color = Color.White,
            fontSize = uiScale.scaled(22.sp),
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = if (step == RegistrationStep.Info) "This helps your family find you on HomeCircle."
                else "Enter the code we sent to your phone.",
            color = Color.White.copy(alpha = 0.6f),
            fontSize = uiScale.scaled(14.sp),
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(32.dp))

        when (step) {
            RegistrationStep.Info -> {
                // Stores the raw text. It is trimmed only when enabling the button and when sent,
                // so "  Ann " is kept as typed but sent as "Ann".
                TextField(
                    value = name,
                    onValueChange = { name = it },
                    modifier = Modifier.fillMaxWidth().height(uiScale.fieldHeight)
                        .semantics { contentDescription = "Your name" },
                    textStyle = TextStyle(color = Color.White, fontSize = uiScale.scaled(18.sp)),
                    placeholder = { Text("Your name") },
                    singleLine = true,
                    shape = RoundedCornerShape(uiScale.cornerRadius),
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.White.copy(alpha = 0.06f),
                        unfocusedContainerColor = Color.White.copy(alpha = 0.06f),
                        cursorColor = AccentColor,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent
                    )
                )
                Spacer(modifier = Modifier.height(16.dp))
                // Positional arguments: the current number, a setter that writes phoneNumber, and
                // a callback that writes isPhoneValid.
                PhoneNumberField(
                    phoneNumber,
                    { phoneNumber = it },
                    { isPhoneValid = it },
                    Modifier.semantics { contentDescription = "Phone number" }
                )
                Spacer(modifier = Modifier.height(16.dp))
                // Example: a name of "   " trims to empty and keeps the button disabled even when
                // the phone is valid.
                PrimaryButton(
                    "Verify Phone",
                    {
                        scope.launch {
                            isLoading = true
                            try {
                                // The returned value becomes the wait in seconds before resend is
                                // offered; zero or less means resend is available at once.
                                resendCountdown = PhoneAuth.sendCode(phoneNumber)
                                // Counted only after sendCode returns, so a failed send uses no
                                // attempt and stays on the Info step.
                                sendAttempts += 1
                                // Switching the step after the count means the Otp screen opens
                                // with sendAttempts at 1 and resendCountdown at the returned wait.
                                step = RegistrationStep.Otp
                            } catch (e: Exception) {
                                // An exception without a message still opens the dialog, with an
                                // empty body.
                                errorMessage = e.message ?: ""
                                showError = true
                            } finally {
                                isLoading = false
                            }
                        }
                    },
                    loading = isLoading,
                    enabled = name.trim().isNotEmpty() && isPhoneValid,
                    loadingDescription = "Sending verification code"
                )
            }
            RegistrationStep.Otp -> {
                // Uses a fixed corner radius and no field height from uiScale, unlike the name
                // field.
                TextField(
                    value = verificationCode,
                    onValueChange = { text ->
                        // Accepts at most six digits.
                        // A rejected edit leaves the previous value in place, so "12345a" or a seventh
                        // digit is ignored rather than truncated. An empty string passes and clears the
                        // field.
                        if (text.length <= 6 && text.all { it.isDigit() }) {
                            verificationCode = text
                        }
                    },
                    modifier = Modifier.padding(horizontal = 32.dp)
                        .semantics { contentDescription = "Verification code" },
                    textStyle = TextStyle(
                        color = Color.White,
                        fontSize = uiScale.scaled(32.sp),
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace,
                        textAlign = TextAlign.Center
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp),
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.White.copy(alpha = 0.06f),
                        unfocusedContainerColor = Color.White.copy(alpha = 0.06f),
                        cursorColor = AccentColor,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent
                    )
                )
                Spacer(modifier = Modifier.height(16.dp))
                // Because the field filter caps input at six digits, this enables the button only
                // at exactly six. For example, "12345" keeps it disabled.
                PrimaryButton(
                    "Verify & Create Account",
                    {
                        scope.launch {
                            isLoading = true
                            try {
                                // A null result means the account was created and registration
                                // ends; a non-null pair is a takeover id and a message the user
                                // must accept before confirmAccount runs.
                                val confirmation = PhoneAuth.verifyAndCreateAccount(phoneNumber, verificationCode, name.trim())
                                if (confirmation != null) {
                                    // The takeover dialog appears on the next recomposition.
                                    // Nothing else changes, so the code and step stay as they
                                    // were.
                                    pendingConfirmation = confirmation
                                } else {
                                    onRegistrationComplete()
                                }
                            } catch (e: Exception) {
                                errorMessage = e.message ?: ""
                                showError = true
                            } finally {
                                isLoading = false
                            }
                        }
                    },
                    loading = isLoading,
                    enabled = verificationCode.length >= 6,
                    loadingDescription = "Creating your account"
                )
                Spacer(modifier = Modifier.height(16.dp))
                // Two sends are allowed per number, the first from the Info step and one resend
                // here; Change number resets the count.
                val noMoreAttempts = sendAttempts >= 2
                val coolingDown = resendCountdown > 0
                val resendDisabled = noMoreAttempts || coolingDown
                Text(
                    text = if (noMoreAttempts) "No more attempts"
                        else if (coolingDown) "Send again in ${resendCountdown}s" else "Send again",
                    color = if (resendDisabled) Color.White.copy(alpha = 0.4f) else AccentColor,
                    fontSize = uiScale.scaled(13.sp),
                    fontWeight = FontWeight.SemiBold,
                    modifier = (if (resendDisabled) Modifier else Modifier.clickable(role = Role.Button) {
                        // No isLoading here, so the main button stays usable while a resend is in
                        // flight.
                        sendAttempts += 1
                        scope.launch {
                            try {
                                resendCountdown = PhoneAuth.sendCode(phoneNumber)
                            } catch (e: Exception) {
                                // Gives the attempt back, so after a failed resend the link is
                                // offered again once no countdown is running.
                                sendAttempts -= 1
                                errorMessage = e.message ?: ""
                                showError = true
                            }
                        }
                    }).padding(vertical = 12.dp).semantics {
                        // Mirrors the visible label but spells out "seconds" for screen readers,
                        // and it is rebuilt with each countdown tick.
                        contentDescription = if (noMoreAttempts) "No more attempts"
                            else if (coolingDown) "Send again in $resendCountdown seconds" else "Send code again"
                    }
                )
                // Always clickable, including while a verify or resend request is still running.
                Text(
                    text = "Change number",
                    color = Color.White.copy(alpha = 0.6f),
                    fontSize = uiScale.scaled(12.sp),
                    modifier = Modifier.clickable(role = Role.Button) {
                        // Name and phone number are kept so the user can edit them; only the code
                        // and the resend limits start over.
                        step = RegistrationStep.Info
                        // Clearing the code means a later return to Otp starts with an empty field
                        // and a disabled verify button.
                        verificationCode = ""
                        sendAttempts = 0
                        resendCountdown = 0
                    }.padding(vertical = 12.dp).semantics { contentDescription = "Change phone number" }
                )
            }
        }
        // Pairs with the top spacer to push the privacy note and back link toward the bottom.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = "Your phone number is used only to connect with family. It's stored securely and never shared.",
            modifier = Modifier.padding(horizontal = 8.dp),
            color = Color.White.copy(alpha = 0.3f),
            fontSize = uiScale.scaled(12.sp),
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Calls onGoBack directly, without resetting any state or waiting for running requests.
        Text(
            text = "← Go Back",
            color = Color.White.copy(alpha = 0.6f),
            fontSize = uiScale.scaled(13.sp),
            modifier = Modifier.clickable(role = Role.Button) { onGoBack() }
                .padding(vertical = 12.dp).semantics { contentDescription = "Go back" }
        )
        Spacer(modifier = Modifier.height(28.dp))
    }
}
