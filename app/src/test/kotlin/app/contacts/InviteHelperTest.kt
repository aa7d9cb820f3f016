package app.contacts

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextReplacement
import app.api.AuthManager
import app.home.HomeScreen
import app.tools.MainLooperDrain
import app.ui.theme.AppTheme
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import stubs.phone.AddressBook
import stubs.server.RestServer
import stubs.server.account
import java.util.UUID

/** The senior's Invite a Helper, from the home screen through the phone's contacts, against the REST stand-in. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class InviteHelperTest {
    /**
     * The lower order makes the drain the outer rule, wrapping the compose rule's setup and
     * teardown.
     */
    @get:Rule(order = 0)
    val drain = MainLooperDrain()
    // Effects run on the test thread (as they run on the main thread in the app), not where a network call resumes them.
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule(ComponentActivity::class.java, StandardTestDispatcher())

    private lateinit var server: RestServer

    @Before
    fun startServer() {
        // Port 0 takes any free port; url() gives the address actually bound.
        server = RestServer.start(0)
        System.setProperty("prilevel.api.url", server.url())
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("prilevel.api.url")
        // AddressBook is shared across tests, so its contacts are cleared to keep them out of the
        // next test.
        AddressBook.clear()
    }

    /** The system's permission dialog, answered Allow or Deny as the system does: the result of its activity. */
    private fun answerPermission(allow: Boolean) {
        val shadow = shadowOf(compose.activity)
        var request: ShadowActivity.IntentForResult? = null
        // The permission request starts asynchronously after the tap, so this waits for it to
        // appear and keeps that request.
        compose.waitUntil(10_000) { request = shadow.nextStartedActivityForResult; request != null }
        val permissions = arrayOf(Manifest.permission.READ_CONTACTS)
        // Granted before the result is delivered, so a later permission check agrees with the
        // answer.
        if (allow) shadowOf(compose.activity.application).grantPermissions(*permissions)
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The two extras carry names and results in matching order, one result per permission.
        val answer = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result))
        // RESULT_OK is sent even for a denial; the denial is carried in the results array.
        shadow.receiveResult(request!!.intent, Activity.RESULT_OK, answer)
    }

    private fun waitFor(text: String, substring: Boolean = false) =
        compose.waitUntilAtLeastOneExists(hasText(text, substring = substring), 10_000)

    private fun tap(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()

    /** Scrolls the access sheet to its row: Family is its third item, Helper its fifth. The list scrolls in the
     *  composition's coroutine, which runs when the test clock moves on. */
    private fun scrollToItem(index: Int) {
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(index)
        compose.mainClock.advanceTimeByFrame()
    }

    private fun search(text: String) = compose.onNode(hasSetTextAction()).performTextReplacement(text)

    @Test
    fun theSeniorInvitesAContactWhoAccepts() {
        val sara = UUID.randomUUID().toString()
        val saraToken = server.account(sara, "Sara", "+15551230101")
        val tom = UUID.randomUUID().toString()
        val tomToken = server.account(tom, "Tom Helper", "+15551230202")
        // Stored with spaces and a dash while Tom's account holds +15551230202; the invite still
        // reaches Tom, so the match ignores formatting.
        AddressBook.add("Tom Helper", "+1 555-123-0202")
        AddressBook.add("Nina Stranger", "+15559870000")
        // The phone in the test is Sara's, then Tom's, then Sara's again.
        val phone = mutableStateOf(sara)
        // Restored before setContent, so the first composition already runs as Sara.
        AuthManager.restoreAccount(sara, "Sara", "+15551230101", saraToken)
        compose.setContent { AppTheme { key(phone.value) { HomeScreen({}, { _, _, _ -> }, { _, _, _, _ -> }, {}, {}, {}) } } }

        // Denied once: the dialog offers the settings instead.
        tap("Invite a Helper")
        answerPermission(allow = false)
        waitFor("Open Settings")
        tap("Cancel")

        tap("Invite a Helper")
        answerPermission(allow = true)
        waitFor("Select a family member or helper")
        waitFor("Tom Helper")

        // Nina's number has no account: the error, then back to the picker.
        search("nina")
        // Tom's row disappearing shows the filter has been applied before Nina is tapped.
        compose.waitUntilDoesNotExist(hasText("Tom Helper"), 10_000)
        tap("Nina Stranger")
        waitFor("FAMILY (FULL SCREEN ACCESS)")
        scrollToItem(4)
        tap("Helper")
        waitFor("Nina Stranger doesn't use PrileVel yet", substring = true)
        tap("OK")

        search("tom")
        tap("Tom Helper")
        scrollToItem(2)
        tap("Family")
        waitFor("Pairing request sent to Tom Helper. They'll see a notification to accept.")
        tap("OK")
        waitFor("Invite sent")

        // Tom's phone: the invite, accepted.
        AuthManager.restoreAccount(tom, "Tom Helper", "+15551230202", tomToken)
        phone.value = tom
        waitFor("Wants you to be their helper")
        tap("Accept")
        compose.waitUntilDoesNotExist(hasText("Wants you to be their helper"), 10_000)
        waitFor("Sara")

        // Sara's phone lists Tom with the access level chosen.
        AuthManager.restoreAccount(sara, "Sara", "+15551230101", saraToken)
        phone.value = sara
        waitFor("Tom Helper")
        waitFor("Family")
    }
}
