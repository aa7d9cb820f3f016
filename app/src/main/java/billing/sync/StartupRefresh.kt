package billing.sync

suspend fun startupRefresh() {
    // restorePurchases starts only after loadProducts has returned.
    SubscriptionManager.loadProducts()
    SubscriptionManager.restorePurchases()
}
