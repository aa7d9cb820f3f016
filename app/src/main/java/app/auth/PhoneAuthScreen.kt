/*
 * Shows a two-step phone login: the user enters a number and requests a code, then enters a
 * six-digit code and verifies it. All screen state lives in remembered variables, and each request
 * runs in a coroutine from the composition scope that calls AuthRepository and writes results back
 * into that state. Every failure goes to one shared error dialog. When verification returns a
 * token and message instead of null, a second dialog asks the user to confirm before confirmLogin
 * completes the login. Code resends are limited both by an attempt counter and by a per-second
 * countdown.
 */
package app.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Login
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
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
import app.theme.LocalTextScaler
import app.ui.PhoneNumberField
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Used for the icon tint, the code field cursor and the enabled resend link.
 */
val brandColor = Color(0xFF6366F1)
const val defaultIndex = 0

@Composable
fun PhoneAuthScreen(
    onLoginSuccess: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Coroutines launched here are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    val textScaler = LocalTextScaler.current
    var phone by remember { mutableStateOf("") }
    var phoneValid by remember { mutableStateOf(false) }
    var smsCode by remember { mutableStateOf("") }
    // Switches the title, subtitle and input area between number entry and code entry.
    var step by remember { mutableStateOf(LoginStep.Phone) }
    // One flag shared by both buttons' loading state and by the confirm-login request.
    var verifying by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf("") }
    var showError by remember { mutableStateOf(false) }
    // Counts successful resends since the last code sent from the phone step; reset to 0 there and
    // by Change number.
    var resendAttempts by remember { mutableIntStateOf(0) }
    var resendCountdown by remember { mutableIntStateOf(0) }
    // Token and message of a login that still has to be confirmed by the user
    var pendingLogin by remember { mutableStateOf<Pair<String, String>?>(null) }

    // Counts the resend delay down once per second
    LaunchedEffect(resendCountdown) {
        // The effect restarts each time the key changes, so every decrement schedules the next one
        // until 0; for example, 30 reaches 0 after about thirty seconds. Assigning a new value
        // mid-wait cancels the pending tick and starts over from that value.
        if (resendCountdown > 0) {
            delay(1000)
            resendCountdown--
        }
    }

    // Shows only the latest failure, since every failure path overwrites error.
    if (showError) {
        AlertDialog(
            onDismissRequest = { showError = false },
            confirmButton = {
                TextButton(onClick = { showError = false }) { Text("OK") }
            },
            title = { Text("Error") },
            text = { Text(error) },
        )
    }

    // The dialog stays up while pendingLogin is non-null; the pair is split into token and
    // message.
    pendingLogin?.let { (token, message) ->
        AlertDialog(
            onDismissRequest = { pendingLogin = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        pendingLogin = null
                        scope.launch {
                            // pendingLogin was already cleared above, so the dialog closes before
                            // the request starts.
                            verifying = true
                            // Sends the phone currently in state along with the token from
                            // verification.
                            AuthRepository.confirmLogin(phone, token)
                                .onSuccess { onLoginSuccess() }
                                .onFailure {
                                    // A failure without a message shows the dialog with empty
                                    // text.
                                    error = it.message.orEmpty()
                                    showError = true
                                }
                            verifying = false
                        }
                    },
                ) { Text("Continue") }
            },
            dismissButton = {
                TextButton(onClick = { pendingLogin = null }) { Text("Cancel") }
            },
            title = { Text("Confirm login") },
            text = { Text(message) },
        )
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .padding(horizontal = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Equal-weight spacers above and below keep the content vertically centred.
        Spacer(Modifier.weight(1f))
        Icon(
            imageVector = Icons.AutoMirrored.Filled.Login,
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            tint = brandColor,
        )
        Spacer(Modifier.height(32.dp))

        val verifyTitle: String = if (step == LoginStep.Phone) "Log in to Duoview" else "Enter verification code"

        Text(
            text = verifyTitle,
            color = Color.White,
            fontSize = textScaler.scaled(22.sp),
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = if (step == LoginStep.Phone) "Enter the phone number you registered with." else "We sent a code to your phone.",
            color = Color.White.copy(alpha = 0.6f),
            fontSize = textScaler.scaled(14.sp),
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(32.dp))

        when (step) {
            LoginStep.Phone -> {
                // phoneValid is driven by the field's validity callback, not by a sent code; it only
                // gates the Send Code button.
                PhoneNumberField(
                    value = phone,
                    onValueChange = { phone = it },
                    onValidChange = { phoneValid = it },
                    modifier = Modifier.semantics { contentDescription = "Phone number" },
                )
                Spacer(Modifier.height(16.dp))
                // Enabled only while the field reports a valid number, and shows its loading state
                // while any request is running.
                PrimaryButton(
                    text = "Send Code",
                    onClick = {
                        scope.launch {
                            verifying = true
                            // On success the result is the wait in seconds before a resend is
                            // allowed; it starts the countdown and clears the attempt count.
                            AuthRepository.sendCode(phone)
                                .onSuccess { waitSeconds ->
                                    step = LoginStep.Otp
                                    resendAttempts = 0
                                    resendCountdown = waitSeconds
                                }
                                .onFailure {
                                    error = it.message.orEmpty()
                                    showError = true
                                }
                            // Runs after either outcome, so the button leaves its loading state on
                            // failure too.
                            verifying = false
                        }
                    },
                    loading = verifying,
                    enabled = phoneValid,
                    loadingDescription = "Sending verification code",
                )
            }

            LoginStep.Otp -> {
                TextField(
                    value = smsCode,
                    onValueChange = { text ->
                        // Accepts at most six digits.
                        if (text.length <= 6 && text.all { it.isDigit() }) {
                            // Invalid edits are dropped whole: typing a letter or pasting seven
                            // digits leaves the previous value unchanged rather than trimming it.
                            smsCode = text
                        }
                    },
                    modifier = Modifier
                        .padding(horizontal = 32.dp)
                        .semantics { contentDescription = "Verification code" },
                    textStyle = TextStyle(
                        color = Color.White,
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace,
                        textAlign = TextAlign.Center,
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp),
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.White.copy(alpha = 0.06f),
                        unfocusedContainerColor = Color.White.copy(alpha = 0.06f),
                        cursorColor = brandColor,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                    ),
                )
                Spacer(Modifier.height(16.dp))
                // Since input is capped at six digits, the enable check below means exactly six.
                PrimaryButton(
                    text = "Verify",
                    onClick = {
                        scope.launch {
                            verifying = true
                            // A null success means no confirmation is needed and login finishes at
                            // once; a pair opens the confirm dialog.
                            AuthRepository.verifyCode(phone, smsCode)
                                .onSuccess { confirmation ->
                                    if (confirmation == null) onLoginSuccess() else pendingLogin = confirmation
                                }
                                .onFailure {
                                    error = it.message.orEmpty()
                                    showError = true
                                }
                            verifying = false
                        }
                    },
                    loading = verifying,
                    enabled = smsCode.length >= 6,
                    loadingDescription = "Verifying code",
                )
                Spacer(Modifier.height(16.dp))

                // The first send resets attempts to 0, and each successful resend adds one, so
                // after two resends the link is disabled and three codes have been sent in all.
                val noMoreAttempts = resendAttempts >= 2
                val countingDown = resendCountdown > 0
                val resendDisabled = noMoreAttempts || countingDown
                // The attempt limit takes priority, so no countdown is shown once resends are used
                // up.
                val resendText = if (noMoreAttempts) {
                    "No more attempts"
                } else if (countingDown) {
                    "Send again in ${resendCountdown}s"
                } else {
                    "Send again"
                }
                Text(
                    text = resendText,
                    modifier = (
                        if (resendDisabled) {
                            // No click handler while disabled, so taps do nothing.
                            Modifier
                        } else {
                            Modifier.clickable(role = Role.Button) {
                                scope.launch {
                                    // Resends do not set verifying, so no loading indicator
                                    // appears, and a failed resend uses up no attempt.
                                    AuthRepository.sendCode(phone)
                                        .onSuccess { waitSeconds ->
                                            resendAttempts++
                                            resendCountdown = waitSeconds
                                        }
                                        .onFailure {
                                            error = it.message.orEmpty()
                                            showError = true
                                        }
                                }
                            }
                        }
                        )
                        .padding(vertical = 12.dp)
                        .semantics {
                            // Mirrors the visible text, with seconds written out for screen
                            // readers.
                            contentDescription = when {
                                noMoreAttempts -> "No more attempts to resend the code"
                                countingDown -> "Send again in $resendCountdown seconds"
                                else -> "Send the code again"
                            }
                        },
                    color = if (resendDisabled) Color.White.copy(alpha = 0.4f) else brandColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    text = "Change number",
                    modifier = Modifier
                        .clickable(role = Role.Button) {
                            // Returns to number entry with the phone kept, and clears the code and
                            // resend state; setting the countdown to 0 also stops the running
                            // tick.
                            step = LoginStep.Phone
                            smsCode = ""
                            resendAttempts = 0
                            resendCountdown = 0
                        }
                        .padding(vertical = 12.dp)
                        .semantics { contentDescription = "Change phone number" },
                    color = Color.White.copy(alpha = 0.6f),
                    fontSize = 12.sp,
                )
            }
        }

        Spacer(Modifier.weight(1f))
        // Leaves through onDismiss without resetting any state.
        Text(
            text = "\u2190 Go Back",
            modifier = Modifier
                .clickable(role = Role.Button) { onDismiss() }
                .padding(vertical = 12.dp)
                .semantics { contentDescription = "Go back" },
            color = Color.White.copy(alpha = 0.6f),
            fontSize = 13.sp,
        )
        Spacer(Modifier.height(28.dp))
    }
}
