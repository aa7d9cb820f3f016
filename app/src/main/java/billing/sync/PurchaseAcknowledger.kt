/*
 * Wraps one purchase and hands it to SubscriptionManager.acknowledgePurchase when run.
 */
package billing.sync

import com.android.billingclient.api.Purchase

class PurchaseAcknowledger(private val purchase: Purchase) {

    suspend fun run() {
        SubscriptionManager.acknowledgePurchase(purchase)
    }
}
