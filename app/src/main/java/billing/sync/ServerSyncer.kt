package billing.sync

import J4.l_2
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
            // With no user id, the sync ends without contacting the server.
            val userId = l_2.G0(purchase.a())
                ?: return
            val purchasePayload = purchase.c
            // Uses "purchaseToken" when "token" is absent.
            val purchaseToken = purchasePayload.optString(
                "token",
                purchasePayload.optString("purchaseToken")
            )
            val transactionId = purchasePayload
                .optString("orderId")
                .takeIf(String::isNotEmpty)
            val response = ApiClient.verifyGooglePurchase(
                userId = userId,
                purchaseToken = purchaseToken,
                orderId = transactionId,
                accountId = accountId
            ) as JSONObject
            // A missing "subscribed" field counts as not covered.
            val covered = response.optBoolean(
                "subscribed",
                false
            )
            // Only ever sets true; an uncovered result never clears an earlier true.
            if (covered) {
                SubscriptionManager.hasPurchasedFlow.j(
                    null,
                    java.lang.Boolean.TRUE
                )
            }
            // Only an uncovered result with a non-empty account id is pushed to loadingFlow.
            if (!accountId.isNullOrEmpty() && !covered)
                SubscriptionManager.loadingFlow.j(null, accountId)
            Log.d(
                "SubscriptionManager",
                "Server sync successful (coversMe=$covered)"
            )
        } catch (e: Exception) {
            Log.e("SubscriptionManager", "Server sync failed", e)
        }
    }
}
