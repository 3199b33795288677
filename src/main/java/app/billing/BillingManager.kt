/*
 * Wraps the Play Billing client for subscription plans: it connects, loads product details for a
 * set of IDs, starts purchases or plan changes, and acknowledges purchases. Results reach callers
 * through three state flows (products, purchase and subscription). Each starts Idle and moves to
 * Success or Failure as asynchronous billing callbacks arrive. setProductIds must run first,
 * because the product and details lists it fills are what launchPurchase and the purchase handlers
 * look up by product ID. Most purchase steps also send telemetry through trackEvent.
 */
package app.billing

import android.annotation.SuppressLint
import android.app.Activity
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.EventType
import app.analytics.FeatureArea
import app.config.FeatureFlag
import app.config3.EventHandler
import app.analytics.DsAnalytics
import app.util.logging.DsLogger
import app.telemetry.DsTelemetry
import app.model.provider.AccountProvider
import app.model.provider.BillingPlanProvider
import analytics.events.AnalyticsData
import analytics.events.AppsFlyerData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.dalvoza.billing.domain.models.ProductModel
import com.dalvoza.billing.domain.models.PurchaseModel
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Calendar

/**
 * Acts as its own purchase listener and connection listener, so Play callbacks for purchases and
 * setup arrive in the overrides below.
 */
@SuppressLint("StaticFieldLeak")
class BillingManager(
    private val dsLogger: DsLogger,
    private val billingPlanInfo: BillingPlanProvider,
    private val accountInfo: AccountProvider,
    private val dsFeature: EventHandler,
    private val dsAnalytics: DsAnalytics,
    private val dsTelemetry: DsTelemetry,
    private val gson: Gson,
    billingClientBuilder: BillingClient.Builder
) : PurchasesUpdatedListener,BillingClientStateListener,BillingClientProvider {

    /**
     * Setting this object as the listener sends every purchase result from launchBillingFlow to
     * onPurchasesUpdated.
     */
    private var billingClient: BillingClient = billingClientBuilder.setListener(this).build()
    /**
     * Kept so that onBillingSetupFinished can run the product query once a connection started by
     * setProductIds completes.
     */
    private var productIds: Set<String> =  mutableSetOf()
    /**
     * Built from the last non-empty details query; the purchase handlers copy the entry whose
     * productId matches into PurchaseModel.productModel.
     */
    private var productModels: ArrayList<ProductModel> = ArrayList()
    /**
     * Raw details from the same query; launchPurchase needs these, not the models, to get offer
     * tokens for the billing flow.
     */
    private var productDetailsList: List<ProductDetails> = mutableListOf()
    private var productsFlow = MutableStateFlow<app.result.Result2<ArrayList<ProductModel>>>(app.result.Result2.Idle)
    /**
     * Set only by launchPurchase, and it keeps its value between calls.
     */
    private lateinit var selectedProductDetails: ProductDetails
    private var purchaseFlow = MutableStateFlow<app.result.Result2<Triple<PurchaseModel?, Purchase?, Boolean>>>(app.result.Result2.Idle)
    private var subscriptionFlow = MutableStateFlow<app.result.Result2<Triple<PurchaseModel, Boolean, Boolean>>>(app.result.Result2.Idle)
    /**
     * Set to true only in launchPurchase, when the chosen plan costs less than the current one;
     * this class never clears it, and it is carried as the Boolean in every later purchase and
     * subscription emission.
     */
    private var downgradeScheduled = false

    /**
     * NOTE: Connection to Play Store Billing Service
     */
    override fun onBillingServiceDisconnected() {
        // Exceptions from startConnection are swallowed, so a failed reconnect leaves the client
        // not ready without any signal.
        try {
            if (!billingClient.isReady) {
                billingClient.startConnection(this)
            }
        } catch (e: Throwable) {}
    }

    /**
     * NOTE: Connection Setup Response from Billing Service
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Any non-zero code counts as failure and goes to productsFlow; only a zero code continues
        // to query the IDs stored by setProductIds.
        if (billingResult.responseCode != 0) {
            productsFlow.value = app.result.Result2.Failure(Exception(billingResult.debugMessage))
            dsLogger.log(BillingLogTag.TAG, billingResult.debugMessage)
        } else {
            dsLogger.log(BillingLogTag.TAG, "onBillingSetupFinished successfully")
            queryProductDetails(productIds)
        }
    }

    /**
     * NOTE: Sets the product ID list
     */
    override fun setProductIds(productIds: Set<String>) {
        // Stored first because, when the client is not ready, the query runs later from
        // onBillingSetupFinished rather than here.
        this.productIds = productIds
        if (!billingClient.isReady) {
            billingClient.startConnection(this)
        } else if (billingClient.isReady) {
            queryProductDetails(productIds)
        }
    }

    /**
     * NOTE: Receives the product details by Product ID list
     */
    private fun queryProductDetails(productIds: Set<String>) {
        // Every ID is queried as a subscription product, and all IDs go in a single request.
        val productList = mutableListOf<QueryProductDetailsParams.Product>()
        for (product in productIds) {
            productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(product)
                    .setProductType("subs")
                    .build()
            )
        }
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build()
        billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
            if (billingResult.responseCode != 0) {
                productsFlow.value = app.result.Result2.Failure(Exception("Cannot retrieve play store products"))
                dsLogger.logError(BillingLogTag.TAG, billingResult.debugMessage)
            } else {
                // An empty result leaves productModels and productDetailsList unchanged, so the
                // Success below re-emits the previous list, or an empty list on the first load.
                if (productDetailsList.isNotEmpty()) {
                    this.productModels = ArrayList()
                    this.productDetailsList = productDetailsList
                    for (item in productDetailsList) {
                        // Only the first offer's first pricing phase supplies the price and
                        // period; a product without offers or phases is skipped. For example,
                        // three details with one lacking offers give two models.
                        val plans = item.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList
                        val offerPlan = plans?.get(0)
                        offerPlan?.let {
                            val productModel =
                            ProductModel(
                                item.productId,
                                it.formattedPrice,
                                item.title,
                                item.description,
                                it.priceCurrencyCode,
                                "",
                                offerPlan.priceAmountMicros,
                                offerPlan.billingPeriod,
                                item.name,
                            )
                            this.productModels.add(productModel)
                        }
                    }
                }
                // Emitted on every zero-code response, even if the model list is empty.
                productsFlow.value = app.result.Result2.Success(this.productModels)
            }
        }
    }

    /**
     * NOTE: Acknowledges a single purchase
     */
    override fun acknowledgePurchase(purchase: Purchase) {
        val acknowledgePurchaseParams =
            AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
        billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
            if (billingResult.responseCode == 0) {
                // The purchase JSON is parsed again here rather than reused, so this works for
                // purchases that did not come through onPurchasesUpdated.
                val purchaseModel = gson.fromJson(purchase.originalJson, PurchaseModel::class.java)
                purchaseModel.setSignature(purchase.originalJson, purchase.signature)
                // Nothing is emitted or tracked when the purchase lists no products.
                if (purchase.products.size > 0) {
                    // The loop does not stop at the first match, so the last model with the same
                    // productId wins; with no match, productModel keeps the value from parsing.
                    for (products in this.productModels) {
                        if (products.productId == purchaseModel.productId) {
                            purchaseModel.productModel = products
                        }
                    }
                    val dataMap = hashMapOf<String,String>()
                    dataMap["BillingStatus"] = "Acknowledge Success"
                    dataMap["BillingStatusDescription"] = "Google Acknowledge success"
                    if(purchaseModel.productModel != null)
                        dataMap["BillingCurrentPlan"] = purchaseModel.productModel!!.getProductDescription()
                    trackEvent(dataMap)
                    // The middle value is always true on this path; the last one repeats the
                    // downgrade flag.
                    subscriptionFlow.value = app.result.Result2.Success(Triple(purchaseModel, true,downgradeScheduled))
                }
            } else {
                // On failure nothing is emitted on subscriptionFlow, so collectors stay at their
                // previous value; only telemetry and a log record it.
                val dataMap = hashMapOf<String,String>()
                dataMap["BillingStatus"] = "Acknowledge Failure"
                dataMap["BillingStatusDescription"] = billingResult.debugMessage
                trackEvent(dataMap)
                dsLogger.log(BillingLogTag.TAG, "acknowledgeProductPurchasesAsync response is " + billingResult.debugMessage)
            }
        }
    }

    /**
     * NOTE: Purchases Response from Api
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Zero is handled as success and -1 starts a reconnect; every other code is reported as a
        // failure on purchaseFlow.
        when (billingResult.responseCode) {
            0 -> {
                if (purchases != null) {
                    if (purchases.size > 0) {
                        // Only the first purchase in the list is turned into a model; any others
                        // are ignored.
                        val purchase = purchases[0]
                        if (purchase.products.size > 0) {
                            val purchaseModel = gson.fromJson(purchase.originalJson, PurchaseModel::class.java)
                            purchaseModel.setSignature(purchase.originalJson, purchase.signature)
                            for (products in this.productModels) {
                                if (products.productId == purchaseModel.productId) {
                                    purchaseModel.productModel = products
                                }
                            }
                            purchaseFlow.value = app.result.Result2.Success(Triple(purchaseModel, purchase,downgradeScheduled))
                        }
                    }
                }
                // This runs after the block above, so when a downgrade is scheduled the latest
                // value has no purchase or model, only the flag.
                if(downgradeScheduled){
                    purchaseFlow.value = app.result.Result2.Success(Triple(null,null,downgradeScheduled))
                }
                // The success event is sent even when the purchase list is null or empty.
                val dataMap = hashMapOf<String,String>()
                dataMap["BillingStatus"] = "Google Purchase Success"
                dataMap["BillingStatusDescription"] = "Purchase Success From Google"
                trackEvent(dataMap)
            }
            -1 -> ensureConnected()

            else -> {
                val dataMap = hashMapOf<String,String>()
                dataMap["BillingStatus"] = "Google Purchase Error"
                dataMap["BillingStatusDescription"] = billingResult.responseCode.toString()
                trackEvent(dataMap)
                purchaseFlow.value = app.result.Result2.Failure(Exception("on Close error"))
                dsLogger.log(BillingLogTag.TAG, "Google Billing API onPurchasesUpdated " + billingResult.responseCode)
            }
        }
    }

    /**
     * NOTE: Reconnects the billing client if it is not ready
     */
    private fun ensureConnected() {
        // Same reconnect as onBillingServiceDisconnected; it is used when a purchase update
        // reports -1.
        try {
            if (!billingClient.isReady) {
                billingClient.startConnection(this)
            }
        } catch (e: Throwable) {}
    }

    /**
     * NOTE: Launches the purchase flow for the given product
     */
    override fun launchPurchase(activity: Activity, product: ProductModel) {
        // The last matching details entry wins. If nothing matches, the selection from an earlier
        // call stays in place, and the isInitialized check returns only when no call has ever
        // matched.
        for (productDetails in productDetailsList) {
            if (productDetails.productId == product.productId) {
                selectedProductDetails = productDetails
            }
        }
        if(!::selectedProductDetails.isInitialized)
            return
        // A null current plan is treated as a free-to-paid purchase further down.
        val currentPlanGooglePlayProductID = billingPlanInfo.billingPlan?.currentPlanGooglePlayProductID;
        var purchaseToken: String? = null
        // When subscriptions are not supported, the method only logs and returns, with no billing
        // flow and no emission.
        if (isSubscriptionSupported()) {
            val dataMap = hashMapOf<String,String>()
            dataMap["BillingStatus"] = "Purchase Product"
            // The subscription state is recorded as its integer value in text form, and only when
            // a billing plan exists.
            billingPlanInfo.billingPlan?.subscriptionState?.let { dataMap["NotificationType"] = it.toInt().toString()}
            val analyticDataMap = hashMapOf<AnalyticsProperty, String>()

            analyticDataMap[AnalyticsProperty.Plan_Name] = product.getProductDescription()
            analyticDataMap[AnalyticsProperty.Currency_Code] = product.price_currency_code

            // The query's result code is ignored. All the steps below, including launching the
            // flow, run inside this callback.
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build()) { _, purchaseList ->

                if (currentPlanGooglePlayProductID != null) {
                    val purchases = mutableListOf<PurchaseModel>()
                    // Passing purchases through a HashSet drops duplicate Purchase entries before
                    // parsing.
                    val purchaseSet = HashSet<Purchase>()
                    purchaseSet.addAll(purchaseList)
                    for (purchase in purchaseSet) {
                        val purchaseModel = gson.fromJson(purchase.originalJson, PurchaseModel::class.java)
                        purchaseModel.setSignature(purchase.originalJson, purchase.signature)
                        purchases.add(purchaseModel)
                    }
                    // This is recorded when the server reports a current plan but the Play query
                    // returns no subscriptions.
                    if(purchases.isEmpty())
                    {
                        val dataMap = hashMapOf<String, String>()
                        dataMap["BillingStatus"] = "Purchase Product"
                        dataMap["BillingStatusDescription"] = "Multi-Account Purchase found"
                        trackEvent(dataMap)
                    }

                    for (purchaseModel in purchases) {
                        // Example: the current plan's model costs 9.99 and the chosen one costs
                        // 4.99, so the price check sets downgradeScheduled; at 14.99 the flag is
                        // left as it was and the purchase is later treated as an upgrade.
                        if (purchaseModel.productId == currentPlanGooglePlayProductID) {
                            purchaseToken = purchaseModel.purchaseToken
                            // The matched purchase's token is kept for the subscription update
                            // even when no product model matches it.
                            for (products in this.productModels) {
                                if (products.productId == purchaseModel.productId) {
                                    analyticDataMap[AnalyticsProperty.Prior_plan] =
                                        products.getProductDescription()

                                    if (product.floatPrice < products.floatPrice) {
                                        dataMap["BillingCurrentPlan"] =
                                            products.getProductDescription()
                                        downgradeScheduled = true
                                        break
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // The free-to-paid label is sent with no subscription update, because
                    // purchaseToken stays null on this path.
                    dataMap["BillingStatusDescription"] = "FreeToPaid"
                }

                // Only the first subscription offer's token is used; a product without offers
                // gives a list with a single null element.
                val productDetailsParamsList =
                    listOf(
                        selectedProductDetails.subscriptionOfferDetails?.get(0)?.let { it1 ->
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(selectedProductDetails)
                                .setOfferToken(it1.offerToken)
                                .build()
                        }
                    )
                // The account ID is passed as its SHA-256 hex digest; a missing account hashes the
                // text "null".
                val billingFlowParamsBuilder = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList)
                    .setObfuscatedAccountId(hashAccountId(accountInfo.getAccount()?.accountId.toString()))
                // A plan change needs both a found token and the enabled feature flag; otherwise
                // the flow starts as a plain new subscription.
                if (purchaseToken != null && dsFeature.isValid(FeatureFlag.ENABLE_PAID_PAID)) {
                    if(downgradeScheduled)
                    {
                        // The analytics label and the telemetry description are set together with
                        // the replacement mode, so the analytics and the flow stay in agreement.
                        analyticDataMap[AnalyticsProperty.Purchase_Mode] = "Downgrade Scheduled"
                        dataMap["BillingStatusDescription"] = "Downgrade"
                        // Downgrade and upgrade pass different replacement modes; keep each value
                        // paired with its Purchase_Mode label.
                        billingFlowParamsBuilder.setSubscriptionUpdateParams(
                            BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                .setOldPurchaseToken(purchaseToken!!)
                                .setSubscriptionReplacementMode(6)
                                .build()
                        )
                    }else{
                        analyticDataMap[AnalyticsProperty.Purchase_Mode] = "Upgrade"
                        dataMap["BillingStatusDescription"] = "Upgrade"
                        billingFlowParamsBuilder.setSubscriptionUpdateParams(
                            BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                .setOldPurchaseToken(purchaseToken!!)
                                .setSubscriptionReplacementMode(1)
                                .build()
                        )
                    }
                }
                // Analytics and AppsFlyer events are sent before the flow is launched, so they are
                // recorded even if the user cancels in the Play sheet.
                dsAnalytics.track(
                    AnalyticsData(
                        event = AnalyticsEvent.Tap_Plan_Account_Settings,
                        category = FeatureArea.Upgrade,
                        properties = analyticDataMap
                    )
                )
                trackEvent(dataMap)
                dsAnalytics.trackAppsFlyer(AppsFlyerData("Tap Buy Upgrade"))
                billingClient.launchBillingFlow(activity,billingFlowParamsBuilder.build())
            }
        }
    }

    /**
     * NOTE: Check if subscriptions are supported for current client
     */
    private fun isSubscriptionSupported(): Boolean {
        // Checked synchronously against the current client; a not-ready client gives a non-zero
        // code, and this returns false.
        val billingResult = billingClient.isFeatureSupported("subscriptions")
        var succeeded = false
        when (billingResult.responseCode) {
            0 -> succeeded = true
            else -> dsLogger.log(
                BillingLogTag.TAG,
                "isSubscriptionSupported() error: " + billingResult.debugMessage
            )
        }
        return succeeded
    }


    /**
     * The caller gets the live mutable flow, so anything it writes is seen by every collector.
     */
    override fun getPurchaseFlow(): MutableStateFlow<app.result.Result2<Triple<PurchaseModel?, Purchase?,Boolean>>> {
        return purchaseFlow
    }

    override fun getProductsFlow(): MutableStateFlow<app.result.Result2<ArrayList<ProductModel>>> {
        return productsFlow
    }

    override fun resetPurchaseFlow(){
        // This replaces the flow object instead of setting Idle, so collectors of the old instance
        // stop getting updates; callers must call getPurchaseFlow again.
        purchaseFlow= MutableStateFlow(app.result.Result2.Idle)
    }

    override fun getSubscriptionFlow(): MutableStateFlow<app.result.Result2<Triple<PurchaseModel, Boolean,Boolean>>> {
        return subscriptionFlow
    }

    override fun resetSubscriptionFlow(){
        // Like resetPurchaseFlow, existing collectors stay attached to the old instance, and later
        // acknowledgements go only to the new one.
        subscriptionFlow= MutableStateFlow(app.result.Result2.Idle)
    }

    fun trackEvent( dataMap: HashMap<String, String>) {
        // The caller's map is changed in place, and these keys overwrite any values the caller set
        // under the same names.
        dataMap["Feature"] = "billing_v2"
        dataMap["Screen"] = "settings_account_screen"
        // Despite the key name, this holds the text form of the current Date, not a millisecond
        // count.
        dataMap["event_time_millis"] = Calendar.getInstance().time.toString()
        dataMap["AccountID"] = accountInfo.getAccount()?.accountId.toString()

        val eventType = EventType.SCREEN
        dsTelemetry.logEvent(eventType.category,
            eventType.eventName,
            dataMap
            )
    }


    /**
     * On any exception the error is logged and an empty ID is returned, so the billing flow still
     * launches.
     */
    private fun hashAccountId(input: String): String {
        return try {
            @SuppressLint("ObsoleteSdkInt")
            val bytes =
                MessageDigest.getInstance("SHA-256").digest(input.toByteArray(StandardCharsets.UTF_8))
            toHex(bytes)
        } catch (e: Exception) {
            dsLogger.log(BillingLogTag.TAG, "Exception while generating SHA-256 hash: $e")
            ""
        }
    }

    private fun toHex(data: ByteArray): String {
        val sb = StringBuilder()
        // Each byte becomes two lowercase hex digits, for example byte -1 gives "ff", so a 32-byte
        // digest gives 64 characters.
        for (i in data.indices) sb.append(String.format("%02x", data[i]))
        return sb.toString()
    }
}
