package billing.sync

suspend fun startupRefresh() {
    // restorePurchases starts only after queryProductDetails has returned.
    SubscriptionManager.queryProductDetails()
    SubscriptionManager.restorePurchases()
}
