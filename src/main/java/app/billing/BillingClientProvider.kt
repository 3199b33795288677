package app.billing

import android.app.Activity
import app.result.Result2
import com.android.billingclient.api.Purchase
import com.dalvoza.billing.domain.models.ProductModel
import com.dalvoza.billing.domain.models.PurchaseModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The Play Billing client as the app's billing code drives it (BillingManager): products are
 * queried for the ids set here, purchases launched and acknowledged, and each outcome reported
 * through its state flow, which starts Idle and can be reset to Idle.
 */
interface BillingClientProvider {

    fun setProductIds(productIds: Set<String>)

    fun acknowledgePurchase(purchase: Purchase)

    fun launchPurchase(activity: Activity, product: ProductModel)

    fun getPurchaseFlow(): MutableStateFlow<Result2<Triple<PurchaseModel?, Purchase?, Boolean>>>

    fun getProductsFlow(): MutableStateFlow<Result2<ArrayList<ProductModel>>>

    fun resetPurchaseFlow()

    fun getSubscriptionFlow(): MutableStateFlow<Result2<Triple<PurchaseModel, Boolean, Boolean>>>

    fun resetSubscriptionFlow()
}
