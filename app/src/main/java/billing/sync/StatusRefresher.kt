/*
 * Pulls the subscription status from the server into the shared purchased flow, logging failures
 * instead of throwing.
 */
package billing.sync

import android.util.Log
import app.api.ApiClient

class StatusRefresher {

    suspend fun run() {
        try {
            val result = ApiClient.getSubscriptionStatus()
            // Any returned value is assigned, so this can clear an earlier true.
            SubscriptionManager.hasPurchasedFlow.value = result
        } catch (e: Exception) {
            Log.e("SubscriptionManager", "Status refresh failed", e)
        }
    }
}
