package app.auth

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * These tests cover the rules for the Verify Phone button and the country picker, with no server
 * behind them.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneVerificationTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * The placeholder only matches while the field is empty; once text is typed, the field is
     * found by that text instead.
     */
    private fun field(placeholder: String) =
        compose.onNode(hasSetTextAction() and hasText(placeholder, substring = true))

    private fun nameField() = compose.onNode(hasSetTextAction() and hasContentDescription("Your name"))

    @Test
    fun anEmptyNameOrAShortNumberKeepsVerifyPhoneDisabled() {
        compose.setContent { PhoneVerification(onRegistrationComplete = {}, onGoBack = {}) }
        // The locale is en-US, so the field starts on the United States (10 digits).
        field("Phone number — 10 digits").performTextInput("555123456")
        // A name of only spaces counts as blank. The number is also one digit short here, at nine.
        nameField().performTextInput("   ")
        compose.onNodeWithText("Verify Phone").assertIsNotEnabled()

        // The name is now "   Ann", which is not blank, but nine digits still keep the button
        // disabled.
        nameField().performTextInput("Ann")
        compose.onNodeWithText("Verify Phone").assertIsNotEnabled()

        // The tenth digit makes the number complete; the name must still not be blank.
        compose.onNodeWithText("555123456").performTextInput("7")
        compose.onNodeWithText("Verify Phone").assertIsEnabled()
    }

    @Test
    fun pickingACountryCutsTheNumberToItsDigits() {
        compose.setContent { PhoneVerification(onRegistrationComplete = {}, onGoBack = {}) }
        nameField().performTextInput("Ann")
        // Formatting characters are dropped: "(555) 123-4567" keeps its ten digits, "5551234567".
        field("Phone number — 10 digits").performTextInput("(555) 123-4567")
        compose.onNodeWithText("Verify Phone").assertIsEnabled()

        compose.onNodeWithContentDescription("Country code United States +1", substring = true).performClick()
        field("Search country or dial code").performTextInput("no")
        compose.onNodeWithText("Norway").performClick()

        // Norway numbers have 8 digits: the 10 typed ones are cut to 8 and stay valid.
        compose.onNodeWithContentDescription("Country code Norway +47", substring = true).assertExists()
        // Norway allows 8 digits, so the first 8 of "5551234567" remain.
        compose.onNodeWithText("55512345").assertExists()
        compose.onNodeWithText("Verify Phone").assertIsEnabled()
    }
}
