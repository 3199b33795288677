package app.billing

/**
 * The request headers that the billing endpoints take on each call (BillingApi's header maps),
 * handed to the billing repository by injection.
 */
interface BillingApisHeaderProvider {
    fun getHeaders(): Map<String, String>
}
