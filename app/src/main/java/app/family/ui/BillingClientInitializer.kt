package app.family.ui

import android.content.Context
import billing.BillingManager
import billingclient.ExtendedBillingClient
import billingclient.StandardBillingClient
import callbacks.ConnectionCallback
import clientsetup.ClientBuilder
import config.PurchaseOptions

internal class BillingClientInitializer(private val context: Context) {
    fun initialize() {
        val listener = BillingManager
        val applicationContext = context.applicationContext
        // Builds and connects the shared client only once; later calls leave the existing client
        // alone.
        if (BillingManager.billingClient == null) {
            val builder = ClientBuilder(applicationContext)
            builder.listener = listener
            builder.pendingPurchasesConfig = PurchaseOptions(21)
            // These checks throw rather than return, so a failed precondition stops initialization
            // and no client is stored.
            val client = if (applicationContext == null) {
                throw IllegalArgumentException("Please provide a valid Context.")
            } else if (builder.listener == null) {
                throw IllegalArgumentException("Please provide a valid listener for purchases updates.")
            } else if (builder.pendingPurchasesConfig == null) {
                throw IllegalArgumentException("Pending purchases for one-time products must be supported.")
            } else if (builder.useExtendedClient()) {
                builder.pendingPurchasesConfig as PurchaseOptions
                ExtendedBillingClient(
                    builder.pendingPurchasesConfig as PurchaseOptions,
                    applicationContext,
                    builder.listener as BillingManager
                )
            } else {
                builder.pendingPurchasesConfig as PurchaseOptions
                StandardBillingClient(
                    builder.pendingPurchasesConfig as PurchaseOptions,
                    applicationContext,
                    builder.listener as BillingManager
                )
            }
            // Stored before connect is called, so a second initialize does not build another
            // client while the connection is still pending.
            BillingManager.billingClient = client
            val callback = ConnectionCallback(17)
            client.connect(callback)
        }
    }
}
