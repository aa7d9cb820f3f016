package billing.sync

import android.app.Activity
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.api.ApiClient
import app.api.AuthManager
import app.home.HomeScreen
import app.tools.MainLooperDrain
import app.tools.scrollIntoView
import app.ui.theme.AppTheme
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.RestServer
import java.util.UUID

/** Paywall, purchase, verification, gift, status and restore through SubscriptionManager against the REST stand-in. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {
    /**
     * Order 0 makes the drain the outer rule, so its after() runs once the compose rule has
     * finished its teardown.
     */
    @get:Rule(order = 0)
    val drain = MainLooperDrain()
    // Effects run on the test thread (as they run on the main thread in the app), not where a network call resumes them.
    @get:Rule(order = 1)
    val compose = createComposeRule(StandardTestDispatcher())
    /**
     * The one product id: sale(), product() and the server's record of each sale all use it.
     */
    private val monthly = "com.prilevel.family.monthly"
    private lateinit var server: RestServer

    /** The store's side, as the test plays it: it sells [products], owns [owned] and records acknowledgements. */
    private class TestStore(private val owned: List<Purchase> = emptyList(), private val products: List<ProductDetails> = emptyList()) : BillingClient() {
        val acknowledged = mutableListOf<String>()
        private val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()
        override fun acknowledgePurchase(p: AcknowledgePurchaseParams, l: AcknowledgePurchaseResponseListener) {
            // The token is recorded before the listener runs, so it is in acknowledged by the time
            // the app hears back.
            acknowledged += p.purchaseToken
            l.onAcknowledgePurchaseResponse(ok)
        }
        override fun queryPurchasesAsync(p: QueryPurchasesParams, l: PurchasesResponseListener) = l.onQueryPurchasesResponse(ok, owned)
        override fun launchBillingFlow(a: Activity, p: BillingFlowParams) = ok
        override fun isReady() = true
        override fun getConnectionState() = ConnectionState.CONNECTED
        override fun isFeatureSupported(f: String) = ok
        override fun showAlternativeBillingOnlyInformationDialog(a: Activity, l: com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener) = ok
        override fun showExternalOfferInformationDialog(a: Activity, l: com.android.billingclient.api.ExternalOfferInformationDialogListener) = ok
        override fun showInAppMessages(a: Activity, p: com.android.billingclient.api.InAppMessageParams, l: com.android.billingclient.api.InAppMessageResponseListener) = ok
        override fun consumeAsync(p: com.android.billingclient.api.ConsumeParams, l: com.android.billingclient.api.ConsumeResponseListener) = Unit
        override fun createAlternativeBillingOnlyReportingDetailsAsync(l: com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener) = Unit
        override fun createExternalOfferReportingDetailsAsync(l: com.android.billingclient.api.ExternalOfferReportingDetailsListener) = Unit
        override fun endConnection() = Unit
        override fun getBillingConfigAsync(p: com.android.billingclient.api.GetBillingConfigParams, l: com.android.billingclient.api.BillingConfigResponseListener) = Unit
        override fun isAlternativeBillingOnlyAvailableAsync(l: com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener) = Unit
        override fun isExternalOfferAvailableAsync(l: com.android.billingclient.api.ExternalOfferAvailabilityListener) = Unit
        override fun queryProductDetailsAsync(p: com.android.billingclient.api.QueryProductDetailsParams, l: com.android.billingclient.api.ProductDetailsResponseListener) = l.onProductDetailsResponse(ok, products)
        @Deprecated("") override fun queryPurchaseHistoryAsync(p: com.android.billingclient.api.QueryPurchaseHistoryParams, l: com.android.billingclient.api.PurchaseHistoryResponseListener) = Unit
        @Deprecated("") override fun queryPurchaseHistoryAsync(t: String, l: com.android.billingclient.api.PurchaseHistoryResponseListener) = Unit
        @Deprecated("") override fun queryPurchasesAsync(t: String, l: PurchasesResponseListener) = Unit
        @Deprecated("") override fun querySkuDetailsAsync(p: com.android.billingclient.api.SkuDetailsParams, l: com.android.billingclient.api.SkuDetailsResponseListener) = Unit
        override fun startConnection(l: com.android.billingclient.api.BillingClientStateListener) = Unit
    }

    /** A purchase as the store hands it over; the store's own record of the sale goes to the server. */
    private fun sale(token: String): Purchase {
        // The server learns of the sale before the app is handed the purchase.
        server.state.recordStoreSale(token, monthly)
        // acknowledged false leaves the acknowledgement to the app.
        return Purchase(JSONObject().put("orderId", "GPA.$token").put("productId", monthly).put("purchaseToken", token)
            .put("purchaseState", 1).put("acknowledged", false).toString(), "signature")
    }

    /** The monthly plan as the store describes it. */
    private fun product() = ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }.newInstance(
        JSONObject().put("productId", monthly).put("type", "subs").put("title", "Family").put("name", "Family")
            .put("subscriptionOfferDetails", org.json.JSONArray().put(JSONObject().put("offerIdToken", "offer-1").put("basePlanId", "monthly")
                .put("pricingPhases", org.json.JSONArray().put(JSONObject().put("formattedPrice", "$4.99"))).put("offerTags", org.json.JSONArray()))).toString())

    /**
     * Signs up through the server's OTP steps under a fresh device UUID, so each call is a new
     * device signing in as that number.
     */
    private fun signUp(phone: String) = runBlocking {
        AuthManager.deviceUuidFlow.value = UUID.randomUUID().toString()
        ApiClient.requestOtp(phone, "register")
        // The code is read from the server's state rather than from any message.
        ApiClient.post("/api/auth/verify-otp", JSONObject().put("phone", phone).put("code", server.state.otpCode(phone)), null)
        AuthManager.register("Ann", phone, "user")
    }

    /**
     * Polls for up to 10 s and throws "timed out" after that. It runs the main looper between
     * checks, so work posted there can make the condition true.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Before
    fun start() {
        // Each test gets its own server. Port 0 leaves the choice of port to the server, and url()
        // reports it.
        server = RestServer.start(0)
        System.setProperty("prilevel.api.url", server.url())
        // These flows live outside the test instance, so they keep their values from one test to
        // the next unless reset here.
        SubscriptionManager.hasPurchasedFlow.value = false
        SubscriptionManager.unlockedPhoneFlow.value = null
        SubscriptionManager.obfuscatedAccountId = null
        // Every test starts signed in as this number.
        signUp("+15551230001")
    }

    @After
    fun stop() {
        server.stop()
        // Reset here because the first test expects billing not ready.
        SubscriptionManager.isBillingReadyFlow.value = false
    }

    @Test
    fun withoutAStoreOrAPurchaseEverythingStaysUnpaid() {
        // The real Play Billing client found no store here: billing is not ready.
        assertFalse(SubscriptionManager.isBillingReady.value)
        // The server's status for a new account with no sale must leave hasPurchased false.
        runBlocking { StatusRefresher().run() }
        assertFalse(SubscriptionManager.hasPurchased.value)
    }

    @Test
    fun thePlanCardOpensThePaywallWhereAPurchaseUnlocksTheFamilyPlan() {
        val store = TestStore(products = listOf(product()))
        // Set before the screen is composed, so the paywall queries this store.
        SubscriptionManager.billingClient = store
        // The callbacks do nothing; only the plan card and the paywall are exercised.
        compose.setContent { AppTheme { HomeScreen({}, { _, _, _ -> }, { _, _, _, _ -> }, {}, {}, {}) } }
        compose.onNodeWithText("Upgrade").performClick()
        compose.onNodeWithText("Upgrade to LinkView Family").assertExists()

        // The store connects: the paywall loads the plans, and a plan's card starts its purchase.
        SubscriptionManager.isBillingReadyFlow.value = true
        // The price from product() appears only once the plans have loaded after billing became
        // ready.
        compose.waitUntilAtLeastOneExists(hasText("$4.99"), 10_000)
        // performScrollTo would never return under StandardTestDispatcher; see scrollIntoView.
        compose.onNodeWithText("$4.99").scrollIntoView(compose.mainClock).performClick()
        assertEquals(PurchaseResult.Purchasing, SubscriptionManager.purchaseResult.value)

        // The store reports the sale: acknowledged, the paywall closes on the family plan, and the server holds it.
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        // Called directly, as the store's listener is once a purchase completes.
        SubscriptionManager.onPurchasesUpdated(ok, listOf(sale("tok-4")))
        compose.waitUntilDoesNotExist(hasText("Upgrade to LinkView Family"), 10_000)
        assertEquals(listOf("tok-4"), store.acknowledged)
        // Passes once the server reports the subscription for the signed-in account.
        compose.waitUntil(10_000) { runBlocking { ApiClient.getSubscriptionStatus() } }
    }

    @Test
    fun aPurchaseIsAcknowledgedVerifiedAndUnlocksTheSubscription() {
        val store = TestStore()
        SubscriptionManager.billingClient = store
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        // No purchase() call comes first: a sale the app did not start must still be acknowledged
        // and unlock.
        SubscriptionManager.onPurchasesUpdated(ok, listOf(sale("tok-1")))

        // Acknowledgement and unlock do not land at once. waitFor keeps the looper running until
        // both have.
        waitFor { store.acknowledged == listOf("tok-1") && SubscriptionManager.hasPurchased.value }
        // The server holds it too: its status answer keeps the subscription.
        runBlocking { StatusRefresher().run() }
        assertTrue(SubscriptionManager.hasPurchased.value)
    }

    @Test
    fun aGiftUnlocksTheBeneficiarysPhone() {
        val store = TestStore()
        SubscriptionManager.billingClient = store
        val product = product()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Buying for another number makes the sale a gift to that number.
        SubscriptionManager.purchase(activity, product, "+15551230002")
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        SubscriptionManager.onPurchasesUpdated(ok, listOf(sale("tok-2")))

        waitFor { SubscriptionManager.unlockedPhoneNumber.value == "+15551230002" }
        // A gift does not unlock the buyer.
        assertFalse(SubscriptionManager.hasPurchased.value)
        // The beneficiary signs up on their own phone and the server's status covers them.
        signUp("+15551230002")
        runBlocking { StatusRefresher().run() }
        assertTrue(SubscriptionManager.hasPurchased.value)
    }

    @Test
    fun restoreVerifiesAnOwnedPurchaseWithTheServer() {
        // sale() records tok-3 on the server before the store lists it as owned.
        SubscriptionManager.billingClient = TestStore(owned = listOf(sale("tok-3")))
        // The verified result arrives later than restorePurchases returns, hence waitFor.
        runBlocking { SubscriptionManager.restorePurchases() }
        waitFor { SubscriptionManager.hasPurchased.value }
        assertEquals(PurchaseResult.Success, SubscriptionManager.purchaseResult.value)
    }
}
