/*
 * Wraps the Play Billing client for subscription purchases, shared as one instance returned by
 * obtain. A caller first calls initialize with an activity, a source label and a PurchaseHandler.
 * That builds and connects the client, and once setup succeeds the configured plan ids are
 * queried, turned into Product objects and passed to onPurchaseReadyWithProducts. purchaseProduct
 * checks owned subscriptions to choose a first purchase, an upgrade or a downgrade, records
 * analytics and launches the billing flow. Results come back through onPurchasesUpdated and the
 * acknowledge callback, which parse the purchase JSON into PurchaseModel, attach the matching
 * Product and report to the handler, reading state that earlier calls filled in.
 */
package com.dalvoza.ink

import android.app.Activity
import android.app.Application
import app.analytics.FeatureArea as AnalyticsCategory
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.envelope.AppLog
import app.envelope.BillingPlanUtils
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.dalvoza.bizobj.Product
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.restapi.models.ProductModel
import com.dalvoza.restapi.models.PurchaseModel
import com.dalvoza.restapi.util.EnumDeserializer
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import java.util.EnumMap

class PlayBillingHelper(private val application: Application) : PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Label passed to initialize. It is sent with every billing screen event, and purchaseProduct
     * uses it to pick which analytics event is tracked.
     */
    private var source = ""
    /**
     * Built in initialize; any method that touches it before initialize throws, because the
     * property is lateinit.
     */
    private lateinit var playStoreBillingClient: BillingClient
    /**
     * Only read in onBillingServiceDisconnected, to skip reconnecting once the activity is
     * finishing.
     */
    private var activity: Activity? = null
    /**
     * Set by initialize. Every billing callback reports through it, so initialize must run before
     * any callback can arrive.
     */
    lateinit var handler: PurchaseHandler
    /**
     * Rebuilt from each successful, non-empty details query. findProduct searches it, and
     * purchaseProduct compares plan prices against it.
     */
    private var products = ArrayList<Product>()
    /**
     * Set to the product whose billing flow purchaseProduct is about to launch.
     */
    private var targetProduct: Product? = null
    /**
     * Reset at the start of each purchaseProduct call and set inside its purchase query callback;
     * onPurchasesUpdated reads it to report a scheduled downgrade.
     */
    private var isDowngrade = false
    /**
     * The ProductDetails matched in purchaseProduct; a value set by an earlier call stays in place
     * until another match replaces it.
     */
    lateinit var selectedProductDetails: ProductDetails
    /**
     * Raw details kept alongside products, so purchaseProduct can find the ProductDetails for a
     * chosen Product by id.
     */
    private var productDetailsList: MutableList<ProductDetails> = ArrayList()

    /**
     * Asks Play for details of the given subscription ids and converts each into a ProductModel.
     * Price, currency, micros and billing period come from the first pricing phase of the first
     * offer, and a detail with no offers is skipped. For ids A and B where only A has an offer,
     * products ends up holding just A. With an empty id list nothing is queried and the handler is
     * never called.
     */
    private fun querySubscriptionDetails(productIds: ArrayList<String>) {
        val productList = arrayListOf<QueryProductDetailsParams.Product>()
        productIds.forEach { id ->
            val product = QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(
                BillingClient.ProductType.SUBS
            ).build()
            productList.add(product)
        }
        if (productList.isNotEmpty()) {
            val params = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
            playStoreBillingClient.queryProductDetailsAsync(params) { billingResult, skuDetailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // On OK with an empty result, products and productDetailsList keep their
                    // previous contents, and the handler still receives the old list.
                    if (skuDetailsList.isNotEmpty()) {
                        products = ArrayList()
                        productDetailsList = skuDetailsList
                        skuDetailsList.forEach { skuDetail ->
                            val offerDetail = skuDetail.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)
                            offerDetail?.let {
                                val product = ProductModel(
                                    skuDetail.productId,
                                    offerDetail.formattedPrice,
                                    skuDetail.title,
                                    skuDetail.description,
                                    offerDetail.priceCurrencyCode,
                                    offerDetail.priceAmountMicros,
                                    offerDetail.billingPeriod,
                                    skuDetail.name
                                )
                                products.add(product)
                            }
                        }
                    }
                    handler.onPurchaseReadyWithProducts(products)
                } else {
                    // A failed query reaches the handler as the debug message text, not the
                    // numeric response code.
                    handler.onBillingClientInvalidResponseCodes(billingResult.debugMessage)
                    AppLog.logError(TAG, billingResult.debugMessage)
                }
            }
        }
    }

    /**
     * Starts a connection only when the client is not ready; the outcome arrives in
     * onBillingSetupFinished. Any throwable raised here is caught and dropped.
     */
    private fun connectBillingClient() {
        try {
            if (!playStoreBillingClient.isReady)
                playStoreBillingClient.startConnection(this)
        } catch (e: Throwable) {
        }
    }

    /**
     * Returns true only when the SUBSCRIPTIONS feature check answers OK. FEATURE_NOT_SUPPORTED
     * gives false without logging, and any other code gives false with a debug log.
     */
    private fun isSubscriptionSupported2(): Boolean {
        var succeeded = false
        val billingResult = playStoreBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        val responseCode = billingResult.responseCode
        when (responseCode) {
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {}
            BillingClient.BillingResponseCode.OK -> succeeded = true

            else -> AppLog.logDebug(
                TAG,
                "isSubscriptionSupported() error: " + billingResult.debugMessage
            )
        }
        return succeeded
    }

    /**
     * Queries owned subscription purchases; the results go straight to the caller's listener, not
     * through the handler.
     */
    fun queryPurchases(purchasesResponseListener: PurchasesResponseListener) {
        playStoreBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), purchasesResponseListener)
    }

    /**
     * Only PURCHASED purchases are acknowledged. PENDING ones are reported to the handler as a
     * message naming the first product, and any other state is ignored.
     */
    fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            acknowledgePurchase(purchase)
        } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            handler.onBillingClientInvalidResponseCodes("Received a pending purchase of SKU: " + purchase.products[0])
            AppLog.logDebug(
                TAG,
                "Received a pending purchase of SKU: " + purchase.products[0]
            )
        }
    }

    /**
     * On success the purchase JSON is parsed into a PurchaseModel with its signature and matched
     * product, then reported with success true; a purchase listing no products reports nothing. On
     * failure, a billing screen event carrying the debug message is sent and the handler gets null
     * data with success false.
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        playStoreBillingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                val purchaseData = gson.fromJson(purchase.originalJson, PurchaseModel::class.java)
                purchaseData.setSignature(purchase.originalJson, purchase.signature)
                if (purchase.products.size > 0) {
                    val sku = purchase.products[0]
                    purchaseData.product = findProduct(sku)
                    handler.onAcknowledgeProductComplete(purchaseData, true, purchase)
                }
            } else {
                val billingScreenData = HashMap<String, String>()
                billingScreenData["BillingStatus"] = "Acknowledge Failure"
                billingScreenData["BillingStatusDescription"] = billingResult.debugMessage
                BillingPlanUtils.sendBillingScreenEvent(source, billingScreenData)
                handler.onAcknowledgeProductComplete(null, false, purchase)
                AppLog.logDebug(TAG, "acknowledgeProductPurchasesAsync response is " + billingResult.debugMessage)
            }
        }
    }

    /**
     * Parses and reports a purchase the same way as the acknowledge path, but without
     * acknowledging it. It calls onPurchaseFinished with isDowngrade false, and only when the
     * purchase names at least one product.
     */
    fun notifyPurchaseFinished(billingPurchaseData: Purchase) {
        val purchaseData = gson.fromJson(billingPurchaseData.originalJson, PurchaseModel::class.java)
        purchaseData.setSignature(billingPurchaseData.originalJson, billingPurchaseData.signature)
        if (billingPurchaseData.products.size > 0) {
            val sku = billingPurchaseData.products[0]
            purchaseData.product = findProduct(sku)
            handler.onPurchaseFinished(purchaseData, false, billingPurchaseData)
        }
    }

    /**
     * Calling this before initialize throws, since the client is lateinit. Afterwards isReady is
     * false, so the next initialize builds a new client.
     */
    fun endConnection() = playStoreBillingClient.endConnection()

    /**
     * Linear search by id over products. It returns null until the details query has filled the
     * list, or when the sku is not among the loaded plans.
     */
    private fun findProduct(sku: String): Product? {
        for (product in products) {
            if (product.productId == sku) {
                return product
            }
        }
        return null
    }

    /**
     * Reconnects only when subscriptions are supported and a stored activity exists and is not
     * finishing; with no stored activity nothing happens. Throwables during reconnection are
     * caught and dropped.
     */
    override fun onBillingServiceDisconnected() {
        val isSupported = isSubscriptionSupported2()
        if (isSupported) {
            try {
                activity?.let { it ->
                    if (!it.isFinishing) {
                        if (::playStoreBillingClient.isInitialized && !playStoreBillingClient.isReady)
                            playStoreBillingClient.startConnection(this)
                    }
                }
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * On OK, reads the plan ids from the application and queries their details, which ends in
     * onPurchaseReadyWithProducts; otherwise the handler gets the debug message.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            AppLog.logDebug(
                TAG,
                "onBillingSetupFinished successfully"
            )
            val productIds: ArrayList<String> = DSApplication.getInstance().billingPlansList
            querySubscriptionDetails(productIds)
        } else {
            AppLog.logDebug(TAG, billingResult.debugMessage)
            handler.onBillingClientInvalidResponseCodes(billingResult.debugMessage)
        }
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        AppLog.logDebug(TAG, "onPurchasesUpdated called")
        when (billingResult.responseCode) {
            // A lost service only triggers a reconnect; nothing is reported to the handler for
            // this update.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                connectBillingClient()
            }
            BillingClient.BillingResponseCode.OK -> {
                // Only the first purchase in the list is parsed and reported.
                if (purchases != null && purchases.size > 0) {
                    val purchase = purchases[0]
                    val purchaseData = gson.fromJson(purchase.originalJson, PurchaseModel::class.java)
                    purchaseData.setSignature(purchase.originalJson, purchase.signature)
                    if (purchase.products.size > 0) {
                        val sku = purchase.products[0]
                        purchaseData.product = findProduct(sku)
                        handler.onPurchaseFinished(purchaseData, false, purchase)
                    }
                }
                // A downgrade flagged by the latest purchaseProduct adds a second
                // onPurchaseFinished call with null data, so the handler can hear twice for one
                // update: once with the parsed purchase and once with isDowngrade true.
                if (isDowngrade) {
                    handler.onPurchaseFinished(null,true,null)
                }
                // This success event is sent on every OK response, including one that carries no
                // purchases.
                val billingScreenData = HashMap<String, String>()
                billingScreenData["BillingStatus"] = "Google Purchase Success"
                billingScreenData["BillingStatusDescription"] = "Purchase Success From Google"
                BillingPlanUtils.sendBillingScreenEvent(source, billingScreenData)
            }
            else -> {
                // Every other code, user cancellation included, reaches the handler as text
                // holding the numeric code, along with the current downgrade flag.
                handler.onBillingClientInvalidResponseCodes(
                    ("Google Billing API onPurchasesUpdated " + billingResult.responseCode),
                    isDowngrade
                )
                AppLog.logDebug(
                    TAG, "Google Billing API onPurchasesUpdated " + billingResult.responseCode
                )
            }
        }
    }

    /**
     * Stores source, activity and handler on every call, replacing earlier values. With no client,
     * or one that is not ready, a new client is built with this object as its listener, and
     * product details follow from onBillingSetupFinished. With a ready client the details are
     * queried at once. Either path ends in onPurchaseReadyWithProducts.
     */
    fun initialize(
        activity: Activity,
        source: String,
        purchaseHelperReadyHandler: PurchaseHandler
    ) {
        this.source = source
        this.activity = activity

        handler = purchaseHelperReadyHandler

        if (!::playStoreBillingClient.isInitialized || !playStoreBillingClient.isReady) {
            playStoreBillingClient = BillingClient.newBuilder(application.applicationContext)
                .enablePendingPurchases().setListener(this).build()
            connectBillingClient()
        } else if (playStoreBillingClient.isReady) {
            val productIds: ArrayList<String> = DSApplication.getInstance().billingPlansList
            querySubscriptionDetails(productIds)
        }
    }

    /**
     * Returns true when the purchase's first product, matched through findProduct, has the same
     * productId as the application's current billing plan, and logs to Crashlytics and the app
     * log. It returns false when the purchase lists no products, no plan is set, or the ids
     * differ.
     */
    fun isSameAsBackendProduct(billingPurchaseData: Purchase): Boolean {
        val purchaseData = gson.fromJson(billingPurchaseData.originalJson, PurchaseModel::class.java)
        if (billingPurchaseData.products.size <= 0)
            return false
        val sku = billingPurchaseData.products[0]
        purchaseData.product = findProduct((sku))
        val billingPlan = DSApplication.getInstance().billingPlan
        if (billingPlan != null && billingPlan.productId == purchaseData.product?.productId) {
            FirebaseCrashlytics.getInstance()
                .log("Found product that is same as DocuSign backend. Ignoring PUT Billing")
            AppLog.logDebug(
                TAG, "Found product that is same as DocuSign backend. Ignoring PUT Billing"
            )
            return true
        }
        return false
    }

    /**
     * Everything after the subscription query runs inside its callback, so the flow is launched
     * asynchronously. The loop keeps the last details entry whose id matches the chosen product.
     */
    fun purchaseProduct(activity: Activity, product: Product) {
        for (skuDetail in productDetailsList) {
            if (skuDetail.productId == product.productId) {
                selectedProductDetails = skuDetail
            }
        }

        // Returns without querying only when no call has ever set selectedProductDetails.
        if (!::selectedProductDetails.isInitialized)
            return
        // The Play product id of the current plan. When it is null, owned purchases are not
        // examined and the flow is built as FreeToPaid.
        val currentPriceId = DSApplication.getInstance().billingPlanGooglePlayProductID
        var oldSkuToken: String? = null
        // Reset before the asynchronous query, so a flag from an earlier attempt does not carry
        // into this one.
        isDowngrade = false

        playStoreBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(
            BillingClient.ProductType.SUBS)
            .build()) { _, purchases ->
            if (currentPriceId != null) {
                val purchaseList = arrayListOf<PurchaseModel>()
                // The HashSet drops purchases that compare equal before they are parsed.
                val uniquePurchases = hashSetOf<Purchase>()
                uniquePurchases.addAll(purchases)
                uniquePurchases.forEach { purchase ->
                    val purchaseData = gson.fromJson(purchase.originalJson, PurchaseModel::class.java)
                    purchaseData.setSignature(purchase.originalJson, purchase.signature)
                    purchaseList.add(purchaseData)
                }

                // Sent when Play returns no subscriptions even though the app has a current plan
                // id.
                if (purchaseList.size == 0) {
                    val billingScreenData = HashMap<String, String>()
                    billingScreenData["BillingStatus"] = "Purchase Product"
                    billingScreenData["BillingStatusDescription"] = "Multi-Account Purchase found"
                    BillingPlanUtils.sendBillingScreenEvent(source, billingScreenData)
                }

                // The owned purchase of the current plan supplies the token to replace, and its
                // price is compared with the target. Example: current plan at 20 and target at 10
                // sets isDowngrade; a target at 30 leaves it false, making an upgrade. If the
                // current plan is missing from products, no comparison happens and the change
                // counts as an upgrade.
                for (purchase in purchaseList) {
                    if (purchase.productId == currentPriceId) {
                        oldSkuToken = purchase.token
                        // A target plan cheaper than the current subscription counts as a downgrade
                        for (existingProduct in products) {
                            if (existingProduct.productId == purchase.productId && product.price < existingProduct.price) {
                                isDowngrade = true
                                break
                            }
                        }
                    }
                }
            }

            // The offer token comes from the first subscription offer of the selected details.
            val productDetailsParamsList = listOf(
                selectedProductDetails.subscriptionOfferDetails?.get(0)?.let { offer ->
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(selectedProductDetails)
                        .setOfferToken(offer.offerToken)
                        .build()
                }
            )

            // The account id is passed through DSUtil.hash before it is attached to the flow.
            val billingFlowParams =
                BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setObfuscatedAccountId(DSUtil.hash(DSApplication.getInstance().account?.accountId?.toString()))

            // Analytics properties for the tracked tap event: plan name and currency, plus prior
            // plan and purchase mode when an existing plan is replaced.
            val map = EnumMap<AnalyticsProperty, String?>(AnalyticsProperty::class.java)
            map.put(AnalyticsProperty.Plan_Name ,product.productDescription)
            map.put(AnalyticsProperty.Currency_Code,product.priceCurrencyCode)

            val billingScreenData = HashMap<String, String>()
            billingScreenData["BillingStatus"] = "Purchase Product"
            // The current plan's subscriptionState, when present, is added to the screen event as
            // an integer string.
            val notificationType = DSApplication.getInstance().billingPlan?.subscriptionState
            notificationType?.let {
                billingScreenData["NotificationType"] = it.toInt().toString()
            }

            // Replacement parameters are set only with a current plan id, an owned purchase of
            // that plan and ENABLE_PAID_PAID on. Otherwise, even for an existing subscriber while
            // the flag is off, the flow is labelled FreeToPaid and replaces nothing.
            if (currentPriceId != null && oldSkuToken != null && FeatureFlag.ENABLE_PAID_PAID.on()) {

                // The prior plan's description comes from products, so it is absent when that plan
                // was not loaded.
                findProduct(currentPriceId)?.let {
                    map.put(AnalyticsProperty.Prior_plan ,it.productDescription)
                    billingScreenData["BillingCurrentPlan"] = it.productDescription
                }

                if (isDowngrade) {
                    billingScreenData["BillingStatusDescription"] = "Downgrade"
                    map.put(AnalyticsProperty.Purchase_Mode ,downgradeLabel)
                    // 6: deferred replacement
                    billingFlowParams.setSubscriptionUpdateParams(
                        BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            .setOldPurchaseToken(oldSkuToken!!)
                            .setSubscriptionReplacementMode(6).build()
                    )
                } else {
                    billingScreenData["BillingStatusDescription"] = "Upgrade"
                    map.put(AnalyticsProperty.Purchase_Mode ,upgradeLabel)
                    // 1: replacement with time proration
                    billingFlowParams.setSubscriptionUpdateParams(
                        BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            .setOldPurchaseToken(oldSkuToken!!)
                            .setSubscriptionReplacementMode(1).build()
                    )
                }
            } else {
                billingScreenData["BillingStatusDescription"] = "FreeToPaid"
            }

            @Suppress(
                "DEPRECATION"
            )
            BillingPlanUtils.sendBillingScreenEvent(source, billingScreenData)
            // The source "plans_pricing_screen" tracks Tap_Buy_Upgrade; any other source tracks
            // Tap_Plan_Account_Settings with the same properties.
            if(source== "plans_pricing_screen")
                DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance().applicationContext).track(AnalyticsEvent.Tap_Buy_Upgrade,AnalyticsCategory.Upgrade,map)
            else
                DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance().applicationContext).track(AnalyticsEvent.Tap_Plan_Account_Settings,AnalyticsCategory.Upgrade,map)
            targetProduct = product
            // The flow is hosted by the activity argument, not the stored one; its result arrives
            // in onPurchasesUpdated.
            playStoreBillingClient.launchBillingFlow(
                activity, billingFlowParams.build()
            )
        }
    }

    /**
     * Callbacks the caller supplies through initialize. onPurchaseFinished receives either a
     * parsed purchase with isDowngrade false, or null data with isDowngrade true after a
     * downgrade. onAcknowledgeProductComplete always receives the raw Purchase, with null data
     * when acknowledgement fails.
     */
    interface PurchaseHandler {
        fun onPurchaseFinished(
            purchaseData: com.dalvoza.bizobj.Purchase?,
            isDowngrade: Boolean = false,
            billingPurchaseData: Purchase? = null
        )

        fun onAcknowledgeProductComplete(
            purchaseData: com.dalvoza.bizobj.Purchase?,
            success: Boolean,
            billingPurchaseData: Purchase
        )

        fun onPurchaseReadyWithProducts(products: ArrayList<Product>)
        /**
         * Callers pass message text here, either a debug message or a composed string, along with
         * the downgrade flag where it applies.
         */
        fun onBillingClientInvalidResponseCodes(responseCode: String, isDowngrade: Boolean = false)
    }

    companion object {
        private val TAG = PlayBillingHelper::class.java.simpleName
        /**
         * Registers EnumDeserializer for every enum type. Each parse of Play purchase JSON into
         * PurchaseModel shares this instance.
         */
        private val gson = GsonBuilder()
            .registerTypeHierarchyAdapter(
                Enum::class.java,
                EnumDeserializer.INSTANCE
            ).create()
        private const val upgradeLabel = "Upgrade"
        private const val downgradeLabel = "Downgrade Scheduled"

        /**
         * Volatile, so a helper created on one thread is seen by the unlocked read in obtain on
         * other threads.
         */
        @Volatile
        private var instance: PlayBillingHelper? = null

        /**
         * Returns the single shared helper, created on the first call with the given application;
         * later calls ignore their argument. The second null check inside synchronized keeps two
         * racing threads from each creating an instance.
         */
        fun obtain(application: Application) =
            instance ?: synchronized(this) {
                instance
                    ?: PlayBillingHelper(application).also {
                        instance = it
                    }
            }
    }
}
