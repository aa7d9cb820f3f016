/*
 * Carries a failure message as a PurchaseResult, printed as Failed(message=...).
 */
package billing.sync

data class Failure(
    val message: String
) : PurchaseResult() {

    override fun toString(): String = "Failed(message=$message)"
}
