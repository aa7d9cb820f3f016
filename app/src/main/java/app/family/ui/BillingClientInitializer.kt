/*
 * Builds one shared billing client on SubscriptionManager and connects it to the store, with
 * SubscriptionManager receiving purchase updates. A client is built only while none is stored, so
 * calling initialize again does nothing. Setup results arrive in ConnectionCallback, which sets
 * the shared ready flag and starts the startup refresh.
 */
package app.family.ui

import android.content.Context
import android.util.Log
import billing.sync.SubscriptionManager
import billing.sync.startupRefresh
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import kotlinx.coroutines.launch

internal class BillingClientInitializer(private val context: Context) {
    fun initialize() {
        val listener = SubscriptionManager
        val applicationContext = context.applicationContext
        // This guard stops a second client from being built and connected; nothing here clears the
        // stored client, so a disconnect does not lead to a rebuild.
        if (SubscriptionManager.billingClient == null) {
            val client = BillingClient.newBuilder(applicationContext)
                .setListener(listener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build()
            SubscriptionManager.billingClient = client
            client.startConnection(ConnectionCallback)
        }
    }
}

/** Once the store is connected, billing is ready and products and owned purchases are loaded. */
private object ConnectionCallback : BillingClientStateListener {
    override fun onBillingSetupFinished(result: BillingResult) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            SubscriptionManager.isBillingReadyFlow.value = true
            // The refresh starts only after a successful setup, and it runs on
            // SubscriptionManager's scope rather than a caller's.
            SubscriptionManager.applicationScope.launch { startupRefresh() }
        } else {
            Log.w("SubscriptionManager", "Billing unavailable: ${result.debugMessage}")
        }
    }

    override fun onBillingServiceDisconnected() {
        // Readiness drops on disconnect, and this callback does not reconnect.
        SubscriptionManager.isBillingReadyFlow.value = false
    }
}
