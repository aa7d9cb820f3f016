package billing.sync

/** The last purchase attempt, as the paywall shows it; [Failure] carries the error. */
sealed class PurchaseResult {
    object Purchasing : PurchaseResult()
    /**
     * The store holds the payment as pending, and nothing is unlocked.
     */
    object Pending : PurchaseResult()
    object Success : PurchaseResult()
    object Cancelled : PurchaseResult()
}
