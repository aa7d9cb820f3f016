/*
 * Keeps the app's subscription state in one object that is also the Play Billing purchase
 * listener, and exposes read-only StateFlows over mutable ones that are private or internal. A
 * caller assigns billingClient first. purchase() records an optional gift phone and starts the
 * store flow. The store answers through onPurchasesUpdated, which hands each purchase to its own
 * coroutine on applicationScope. acknowledgePurchase() settles a purchase's result and launches a
 * server sync, queryProductDetails() fills products, and restorePurchases() picks an owned
 * subscription, syncs it, then refreshes status once that sync has finished.
 */
package billing.sync

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Singleton manager for handling Google Play Billing subscriptions.
 * Handles purchase flow, subscription verification, and state management.
 * 
 * Usage:
 * 1. Observe SubscriptionManager.hasPurchased StateFlow for subscription status
 * 2. Use SubscriptionManager.restorePurchases() to restore purchases
 */
object SubscriptionManager : PurchasesUpdatedListener {

    /**
     * purchase(), queryProductDetails() and restorePurchases() each return early while this is
     * null, and acknowledgePurchase() then logs a failed acknowledgement instead of sending one.
     */
    var billingClient: BillingClient? = null

    /**
     * Gift beneficiary for the purchase in progress. purchase() sets it, and it is null when the
     * phone is missing or empty. restorePurchases() clears it, and acknowledgePurchase() reads it
     * to decide whether the buyer's own status changes and which account the sync receives.
     */
    var obfuscatedAccountId: String? = null

    // Subscription product IDs
    val subscriptionProductIds = listOf(
        "com.prilevel.family.monthly",
        "com.prilevel.family.annual"
    )

    /**
     * Internal so other classes in the module can write the status; outside readers only get
     * hasPurchased.
     */
    internal val hasPurchasedFlow = MutableStateFlow(false)
    val hasPurchased: StateFlow<Boolean> = hasPurchasedFlow.asStateFlow()

    private val _products = MutableStateFlow<List<ProductDetails>>(emptyList())
    /**
     * Known subscription products in the order of subscriptionProductIds, replaced as a whole on
     * each successful query.
     */
    val products: StateFlow<List<ProductDetails>> = _products.asStateFlow()

    private val _purchaseResult = MutableStateFlow<PurchaseResult?>(PurchaseResult.Cancelled)
    /**
     * Latest outcome: purchase() moves it to Purchasing, and the listener, acknowledgePurchase()
     * and restorePurchases() move it onward.
     */
    val purchaseResult: StateFlow<PurchaseResult?> = _purchaseResult.asStateFlow()

    // Active subscription product ID
    private val _activeProductId = MutableStateFlow<String?>(null)

    // Restore purchases state
    private val _isRestoring = MutableStateFlow(false)
    val isRestoring: StateFlow<Boolean> = _isRestoring.asStateFlow()

    // Phone number a gift purchase unlocked
    internal val unlockedPhoneFlow = MutableStateFlow<String?>(null)
    val unlockedPhoneNumber: StateFlow<String?> = unlockedPhoneFlow.asStateFlow()

    // Set while the store connection is up
    internal val isBillingReadyFlow = MutableStateFlow(false)
    val isBillingReady: StateFlow<Boolean> = isBillingReadyFlow.asStateFlow()

    /**
     * The SupervisorJob keeps one failed acknowledgement or sync from cancelling the other
     * coroutines, and every coroutine launched here starts on the main thread.
     */
    internal val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        // On OK, each returned purchase gets its own coroutine, and a null list does nothing.
        // ITEM_ALREADY_OWNED counts as success and sets the status. Every other code becomes a
        // Failure that carries the store's debug message or a fixed fallback.
        when (result.responseCode) {
            BillingResponseCode.OK -> {
                purchases?.forEach { purchase ->
                    applicationScope.launch {
                        PurchaseAcknowledger(purchase).run()
                    }
                }
            }
            BillingResponseCode.USER_CANCELED -> {
                _purchaseResult.value = PurchaseResult.Cancelled
            }
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                // User already owns the subscription
                hasPurchasedFlow.value = true
                _purchaseResult.value = PurchaseResult.Success
            }
            else -> {
                _purchaseResult.value = Failure(result.debugMessage ?: "Purchase failed")
            }
        }
    }

    internal suspend fun acknowledgePurchase(purchase: Purchase) {
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                // Only unacknowledged purchases are sent. A failed acknowledgement is only logged,
                // and the purchase is still treated as successful below.
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    val billingResult = billingClient?.acknowledgePurchase(acknowledgePurchaseParams)
                    if (billingResult == null || billingResult.responseCode != BillingResponseCode.OK) {
                        Log.e("SubscriptionManager", "Failed to acknowledge purchase: ${billingResult?.debugMessage}")
                    }
                }
                // The first product of the purchase becomes the active subscription id.
                _activeProductId.value = purchase.products.first()
                _purchaseResult.value = PurchaseResult.Success

                // Update subscription status immediately.
                if (obfuscatedAccountId == null) {
                    hasPurchasedFlow.value = true
                }

                // Copied before the launch, so the sync keeps this purchase's account even if
                // purchase() or restorePurchases() changes the field while the coroutine waits.
                val account = obfuscatedAccountId
                applicationScope.launch {
                    ServerSyncer(
                        purchase = purchase,
                        accountId = account
                    ).sync()
                }
            }
            // A pending purchase only reports Pending; no status change, active product or sync
            // happens for it.
            Purchase.PurchaseState.PENDING -> {
                _purchaseResult.value = PurchaseResult.Pending
            }
            else -> {
                _purchaseResult.value = PurchaseResult.Cancelled
            }
        }
    }

    /**
     * Starts the store's purchase flow for [product]; a non-empty [beneficiaryPhone] makes it a gift
     * for that number, passed on to the server when the purchase is verified.
     */
    fun purchase(context: Context, product: ProductDetails, beneficiaryPhone: String?) {
        // A context that is not an Activity, or a missing client, ends the call silently and
        // leaves purchaseResult untouched.
        val activity = context as? Activity ?: return
        val client = billingClient ?: return  // billing client not inited yet

        // An empty phone string becomes null, so that purchase is handled as the buyer's own
        // rather than as a gift.
        obfuscatedAccountId = beneficiaryPhone?.takeIf { it.isNotEmpty() }
        // Purchasing is set before the offer lookup, so a product with no offer returns here and
        // leaves the state at Purchasing.
        _purchaseResult.value = PurchaseResult.Purchasing

        // The first offer of the subscription is the one bought.
        val offerToken = product.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: return

        val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(product)
            .setOfferToken(offerToken)
            .build()
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParams))
            .build()

        val result = client.launchBillingFlow(activity, params)
        // Only a launch failure is reported here; the user's outcome arrives later through
        // onPurchasesUpdated.
        if (result.responseCode != BillingResponseCode.OK) {
            _purchaseResult.value = Failure("Failed to launch billing flow")
            Log.e("SubscriptionManager", "Launch billing flow failed: ${result.debugMessage}")
        }
    }

    /**
     * Queries product details from Google Play
     */
    suspend fun queryProductDetails() {
        val client = billingClient ?: return
        // Requests every known id as a subscription product in a single query.
        val products = subscriptionProductIds.map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        }
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(products)
            .build()
        // Suspends until the store answers. A non-OK code only logs and leaves products as they
        // were.
        val productDetailsResult = client.queryProductDetails(params)
        val billingResult = productDetailsResult.billingResult
        when (billingResult.responseCode) {
            BillingResponseCode.OK -> {
                val productDetailsList = productDetailsResult.productDetailsList!!
                // Orders results by their position in subscriptionProductIds. For example, a store
                // order of annual then monthly becomes monthly (index 0) then annual (index 1). An
                // id missing from the list gets index -1 and would sort first.
                val orderedProducts = productDetailsList.sortedBy {
                    subscriptionProductIds.indexOf(it.productId)
                }
                _products.value = orderedProducts
                Log.d("SubscriptionManager", "Loaded ${productDetailsList.size} subscription products")
            }
            else -> {
                Log.e("SubscriptionManager", "Failed to load products: ${billingResult.debugMessage}")
            }
        }

    }

    /**
     * Queries owned subscriptions and restores the first purchased one
     */
    suspend fun restorePurchases() {
        val client = billingClient ?: return
        // Clearing the gift account makes a restored purchase sync as the buyer's own.
        obfuscatedAccountId = null
        val purchasesResult = client.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )
        val billingResult = purchasesResult.billingResult
        if (billingResult.responseCode == BillingResponseCode.OK) {
            // Skips pending purchases and those with no known product id; only the first match is
            // restored.
            val purchase = purchasesResult.purchasesList.firstOrNull { purchase ->
                purchase.purchaseState != Purchase.PurchaseState.PENDING &&
                    purchase.products.any { subscriptionProductIds.contains(it) }
            }
            // The status refresh waits for the sync: a status answered before the server holds the
            // restored purchase would otherwise clear what the sync set.
            var sync: Job? = null
            if (purchase != null) {
                _activeProductId.value = purchase.products.first()
                _purchaseResult.value = PurchaseResult.Success
                val account = obfuscatedAccountId
                sync = applicationScope.launch {
                    ServerSyncer(
                        purchase = purchase,
                        accountId = account
                    ).sync()
                }
            } else {
                // When nothing is owned, the active product is cleared and the status refresh
                // below still runs.
                _activeProductId.value = null
            }
            // Runs in both branches; with no purchase, sync stays null, the join is skipped and
            // the refresh starts at once.
            applicationScope.launch {
                sync?.join()
                StatusRefresher().run()
            }
        } else {
            // A failed query changes no state, so the previous result and active product stay as
            // they were.
            Log.e("SubscriptionManager", "Restore purchases failed: ${billingResult.debugMessage}")
        }
    }

}
