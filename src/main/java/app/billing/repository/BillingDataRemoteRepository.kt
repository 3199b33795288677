package app.billing.repository

import android.app.Activity
import app.result.Result2
import com.android.billingclient.api.Purchase
import com.dalvoza.billing.domain.models.ProductModel
import com.dalvoza.billing.domain.models.PurchaseModel
import com.dalvoza.billing.domain.models.PutBillingModel
import com.dalvoza.core.data.billing.BillingPlan
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The billing calls of the plan and account screens: the account's billing plan and the plans
 * sold in the store from the server, the store's products and purchases, and recording a purchase
 * with the server and the store.
 */
interface BillingDataRemoteRepository {
    /** Hands a completed store purchase on to be acknowledged. */
    fun handlePurchase(purchase: Purchase)

    /** Sends the account's new billing plan to the server. */
    suspend fun putBillingPlan(body: PutBillingModel): Result2<Any>

    /** The account's current billing plan. */
    suspend fun getBillingPlan(): Result2<BillingPlan>

    /** The account's store subscriptions, as the billing client reports them. */
    suspend fun getPurchasesFlow(): MutableStateFlow<Result2<Triple<PurchaseModel, Boolean, Boolean>>>

    /** Starts buying the product in the store; the flow reports the purchase. */
    suspend fun launchPurchaseFlow(
        activity: Activity,
        productDetails: ProductModel
    ): MutableStateFlow<Result2<Triple<PurchaseModel?, Purchase?, Boolean>>>

    /** The store's product ids mapped to the server's plan ids. */
    suspend fun getBillingPlansList(): Result2<HashMap<String, String>>

    /** Queries the store for these products; the flow reports their details. */
    suspend fun queryProductDetails(purchases: Set<String?>): MutableStateFlow<Result2<ArrayList<ProductModel>>>
}
