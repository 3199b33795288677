/*
 * Holds the log tag string shared by the billing classes.
 */
package app.billing

object BillingLogTag{
    val TAG:String = BillingManager::class.java.simpleName
}
