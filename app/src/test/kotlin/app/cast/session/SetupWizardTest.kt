package app.cast.session

import android.Manifest
import android.accessibilityservice.AccessibilityService
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.provider.Settings
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class SetupWizardTest {
    @get:Rule
    val compose = createComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * A substring match lets each check name just the item label and its state.
     */
    private fun item(text: String) = compose.onNodeWithContentDescription(text, substring = true)

    /** Lets the wizard's 500 ms re-check see a change made outside it. */
    private fun recheck() {
        // 600 ms is past the 500 ms re-check period, so at least one re-check runs after the
        // change.
        compose.mainClock.advanceTimeBy(600)
        compose.waitForIdle()
    }

    @Test
    fun grantsTurnItemsDoneAndContinueRemembersTheWizard() {
        // A new user has granted nothing yet.
        assertTrue(isSetupNeeded(app))
        // Counts onComplete calls; exactly one is expected after Continue.
        var wentHome = 0
        compose.setContent { SetupScreen(onComplete = { wentHome++ }, onSkip = null) }

        item("Microphone: Not enabled").assertExists()
        compose.onNodeWithText("Continue").performScrollTo().assertIsNotEnabled()

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        recheck()
        item("Microphone: Enabled").assertExists()
        compose.onNodeWithText("Continue").assertIsEnabled()

        item("Display over other apps (optional): Not enabled").assertExists()
        ShadowSettings.setCanDrawOverlays(true)
        recheck()
        item("Display over other apps (optional): Enabled").assertExists()

        item("Accessibility (optional): Not enabled").assertExists()
        // What the system writes when the user switches on the service the manifest declares.
        val declared = app.packageManager.queryIntentServices(Intent(AccessibilityService.SERVICE_INTERFACE), 0)
            .single().serviceInfo.let { ComponentName(it.packageName, it.name) }
        // The key holds flattened component names; with a single service no separator is needed.
        Settings.Secure.putString(app.contentResolver, "enabled_accessibility_services", declared.flattenToShortString())
        recheck()
        item("Accessibility (optional): Enabled").assertExists()

        compose.onNodeWithText("Continue").performScrollTo().performClick()
        assertEquals(1, wentHome)
        // This flag, written by Continue, is what lets isSetupNeeded return false below.
        assertTrue(app.getSharedPreferences("prilevel_setup", Context.MODE_PRIVATE).getBoolean("setup_wizard_shown", false))

        // The next start skips the wizard, even with the optional battery exemption still missing,
        // until the microphone is taken away.
        assertFalse(isSetupNeeded(app))
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        assertTrue(isSetupNeeded(app))
    }

    @Test
    fun restrictiveMakerNeedsTheBatteryExemptionEvenAfterTheWizard() {
        // With this maker the battery exemption becomes required rather than optional, as the
        // checks below show.
        ShadowBuild.setManufacturer("samsung")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // commit() writes synchronously, so isSetupNeeded sees the flag on the next line.
        app.getSharedPreferences("prilevel_setup", Context.MODE_PRIVATE).edit().putBoolean("setup_wizard_shown", true).commit()
        assertTrue(isSetupNeeded(app))

        compose.setContent { SetupScreen(onComplete = {}, onSkip = null) }
        item("Allow calls while phone is asleep: Not enabled").assertExists()
        // Continue stays disabled until the required exemption is granted, even though the wizard
        // was already shown.
        compose.onNodeWithText("Continue").performScrollTo().assertIsNotEnabled()

        val power = app.getSystemService(Context.POWER_SERVICE) as PowerManager
        shadowOf(power).setIgnoringBatteryOptimizations(app.packageName, true)
        recheck()
        item("Allow calls while phone is asleep: Enabled").assertExists()
        compose.onNodeWithText("Continue").assertIsEnabled()
        assertFalse(isSetupNeeded(app))
    }
}
