/*
 * Verifies one purchase through ApiClient.verifyGooglePurchase, sending its first product id,
 * token, order id and accountId, then updates SubscriptionManager's flows from the response's
 * subscribed flag. Any Exception raised along the way is logged rather than thrown.
 */
package billing.sync

import android.util.Log
import app.api.ApiClient
import com.android.billingclient.api.Purchase
import org.json.JSONObject

class ServerSyncer(
    private val purchase: Purchase,
    private val accountId: String?
) {

    suspend fun sync() {
        try {
            // With no product id, the sync ends without contacting the server.
            val productId = purchase.products.firstOrNull()
                ?: return
            val purchasePayload = JSONObject(purchase.originalJson)
            // A "token" field wins; otherwise "purchaseToken" is used, or an empty string if
            // neither exists.
            val purchaseToken = purchasePayload.optString(
                "token",
                purchasePayload.optString("purchaseToken")
            )
            // An empty orderId becomes null.
            val transactionId = purchasePayload
                .optString("orderId")
                .takeIf(String::isNotEmpty)
            // A response that is not a JSONObject fails this cast and lands in the catch.
            val response = ApiClient.verifyGooglePurchase(
                productId = productId,
                receipt = purchaseToken,
                transactionId = transactionId,
                beneficiaryPhone = accountId
            ) as JSONObject
            val covered = response.optBoolean(
                "subscribed",
                false
            )
            // A false result leaves hasPurchasedFlow unchanged rather than resetting it.
            if (covered) {
                SubscriptionManager.hasPurchasedFlow.value = true
            }
            // Only an uncovered result with a non-empty account id is pushed to the unlocked phone.
            if (!accountId.isNullOrEmpty() && !covered)
                SubscriptionManager.unlockedPhoneFlow.value = accountId
            Log.d(
                "SubscriptionManager",
                "Server sync successful (coversMe=$covered)"
            )
        } catch (e: Exception) {
            Log.e("SubscriptionManager", "Server sync failed", e)
        }
    }
}
