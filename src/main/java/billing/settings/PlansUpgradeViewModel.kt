/*
 * Drives a plan upgrade screen. It loads the purchasable products, orders, filters and titles
 * them, and publishes them through LiveData, then sends each store purchase to the billing backend
 * and reports the outcome to analytics and telemetry. fetchData runs from init and again after
 * every billing reload; it picks the product ids, sets upgradeEnabled, and hands the product flow
 * to PlansListCollector. purchaseProduct starts two coroutines at once: PurchaseResultCollector
 * turns store results into backend PUT calls, and UpgradeResultCollector reports success and
 * reloads billing through invokeGetBillingApi, which restarts fetchData. All collectors share the
 * LiveData flags and productTitles, whose insertion order sets both the sort order and the tablet
 * filter.
 */
package billing.settings

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.analytics.DsAnalytics
import app.telemetry.DsTelemetry
import app.config.FeatureFlag
import analytics.events.AnalyticsData
import analytics.events.AppsFlyerData
import analytics.events.FirebaseData
import analytics.events.OptimizelyData
import app.config3.EventHandler
import app.ids.StringResourceIds
import app.network.HeaderSource
import app.model.provider.AccountProvider
import app.model.provider.BillingPlanProvider
import app.billing.repository.BillingDataRemoteRepository
import app.result.Result2
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.EventType
import app.analytics.FeatureArea
import dates.DateUtils

import com.android.billingclient.api.Purchase
import com.dalvoza.billing.domain.models.ProductModel
import com.dalvoza.billing.domain.models.PurchaseModel
import com.dalvoza.billing.domain.models.PutBillingModel
import com.dalvoza.core.data.billing.BillingConfig.SuccessorPlans
import com.dalvoza.core.data.billing.BillingPlan

import java.util.Calendar

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * ViewModel which manages all the UI data
 */
class PlansUpgradeViewModel(
    private val billingDataRemoteRepository: BillingDataRemoteRepository,
    private val billingPlanInfo: BillingPlanProvider,
    private val billingPlansListInfo: HeaderSource,
    private val feature: EventHandler,
    private val dsAnalytics: DsAnalytics,
    private val accountInfo: AccountProvider,
    private val dsTelemetry: DsTelemetry,
    private val context: Application
) : ViewModel() {
    //Display titles by product id
    private val productTitles: MutableMap<String, String>
    /**
     * Written only by PlansListCollector after sorting and filtering, so observers get no value
     * until a nonempty product result has been handled.
     */
    private val productList = MutableLiveData<List<ProductModel>>()
    /**
     * Gets a value only when a billing plan is known at load time; otherwise it stays unset.
     */
    private val upgradeEnabled = MutableLiveData<Boolean>()
    /**
     * Set true when each load starts and for unresolved results. Cleared on failures and
     * exceptions, and just before the filtered products are published.
     */
    private val isLoading = MutableLiveData<Boolean>()
    /**
     * Written only by the upgrade branch of PurchaseResultCollector: false after the backend
     * accepts the purchase, true after it rejects it.
     */
    private val purchaseInProgress = MutableLiveData<Boolean>()
    /**
     * Becomes true after every getBillingPlan reply, whatever its kind; nothing here sets it back
     * to false.
     */
    private val isBillingLoaded = MutableLiveData<Boolean>()
    /**
     * Set true only on the UpgradeResultCollector path that reloads billing.
     */
    private val isRefreshing = MutableLiveData<Boolean>()
    /**
     * Set only while a downgrade is scheduled and its product survives the filters; it is never
     * cleared here.
     */
    private val planSummary = MutableLiveData<String>()
    val getApplication = context
    val getPurchaseInProgress: LiveData<Boolean>
        get() = purchaseInProgress
    val getIsLoading: LiveData<Boolean>
        get() = isLoading
    val getPlanSummary: LiveData<String>
        get() = planSummary
    val getIsRefreshing: LiveData<Boolean>
        get() = isRefreshing
    val getUpgradeEnabled: LiveData<Boolean>
        get() = upgradeEnabled
    val getProductList: LiveData<List<ProductModel>>
        get() = productList
    val getIsBillingLoaded: LiveData<Boolean>
        get() = isBillingLoaded

    /**
     * Overwritten by purchaseProduct with the current plan name, which may be null, and later sent
     * as the prior plan in the upgraded-plan event.
     */
    private var priorPlanName: String? = ""

    init {
        // mutableMapOf keeps insertion order, and that order matters: it gives each product its
        // sort position and the key positions 2 to 5 that the device filters read. The monthly and
        // yearly id of a plan share one title.
        productTitles = mutableMapOf(
            "com.dalvoza.android.yearlystandard022016" to context.getString(StringResourceIds.Account_StandardPlan_With_Edition),
            "com.dalvoza.android.monthlystandard032016" to context.getString(StringResourceIds.Account_StandardPlan_With_Edition),
            "com.dalvoza.android.yearlyrealestate022016" to context.getString(StringResourceIds.Account_RealEstatePlan_With_Edition),
            "com.dalvoza.android.monthlyrealestate022016" to context.getString(StringResourceIds.Account_RealEstatePlan_With_Edition),
            "com.dalvoza.android.yearlyrealtor2018" to context.getString(StringResourceIds.Account_RealtorsPlan_With_Edition),
            "com.dalvoza.android.monthlyrealtor2018" to context.getString(StringResourceIds.Account_RealtorsPlan_With_Edition),
            "com.dalvoza.android.monthlybusinesspro2018" to context.getString(StringResourceIds.Account_BusinessProPlan_With_Edition),
            "com.dalvoza.android.yearlypersonal022016" to context.getString(StringResourceIds.Account_PersonalPlan_With_Edition),
            "com.dalvoza.android.monthlypersonal032016" to context.getString(StringResourceIds.Account_PersonalPlan_With_Edition)
        )
        // Runs after the map is filled, because the launched coroutine can start right away and
        // later reads productTitles.
        fetchData()
    }

    /**
     * Report a failed upgrade or scheduled downgrade to analytics and telemetry
     */
    private fun reportUpgradeFailure(
        purchaseModel: PurchaseModel?,
        isDowngrade: Boolean,
        reason: String?,
        source: String
    ) {
        // The source is always set; the failure reason is added only when the backend error
        // carries a message.
        val failureProperties = HashMap<AnalyticsProperty, String?>()
        failureProperties[AnalyticsProperty.Source] = source
        reason?.let { failureProperties[AnalyticsProperty.Failure] = it }
        // Downgrade failures are tracked without the attempted plan name. Upgrade failures add it
        // when a purchase model exists.
        if (isDowngrade) {
            dsAnalytics.trackEvent(
                AnalyticsData(
                    AnalyticsEvent.Downgrade_Scheduled_Failure, FeatureArea.Upgrade,
                    failureProperties
                )
            )
        } else {
            purchaseModel?.let {
                failureProperties[AnalyticsProperty.Plan_Name_Attempt] =
                    it.productModel.getProductDescription()
            }
            dsAnalytics.trackEvent(
                AnalyticsData(
                    AnalyticsEvent.Upgrade_Failure, FeatureArea.Upgrade,
                    failureProperties
                )
            )
        }
        // A separate telemetry record; logScreenEvent adds the screen, feature, time and account
        // fields to this map.
        val properties = HashMap<String, String>()
        properties["response_code"] = "PUTBilling Failure"
        reason?.let {
            properties["error"] = it
        }
        // Stored as text, for example "Is Downgrade true".
        properties["BillingStatusDescription"] = "Is Downgrade $isDowngrade"
        logScreenEvent(properties)
    }

    /**
     * Report a successful upgrade to the analytics services
     */
    private fun reportUpgradeSuccess(purchaseModel: PurchaseModel?) {
        // Sent before the null check, so it is tracked even when no purchase model is available;
        // everything after it needs one.
        dsAnalytics.trackOptimizely(OptimizelyData("upgraded_plan"))
        if (purchaseModel == null) return
        // The revenue event is sent only when the product exposes a currency with a code.
        purchaseModel.productModel.getCurrency()?.currencyCode?.let { currCode ->
            dsAnalytics.setCurrency(currCode)
            val afValueMap = HashMap<String, Any>()
            // Turns a comma decimal into a dot, then strips every character that is not a digit or
            // a dot. For example, "€9,99" becomes "€9.99" and then "9.99", which is used for both
            // revenue and price.
            val valueReplaced = purchaseModel.productModel.price.replace(",", ".")
            val trueValue =
                valueReplaced.replace(Regex("[^\\d.]"), "")
            afValueMap["af_revenue"] = trueValue
            afValueMap["af_price"] = trueValue
            afValueMap["af_currency"] = currCode
            dsAnalytics.trackAppsFlyer(AppsFlyerData("Upgraded Plan", afValueMap))
        }
        // Defaults to the product description; the chain below replaces it with a fixed name when
        // the product id matches a successor plan, ignoring case.
        var upgradeAppsFlyerEventName =
            purchaseModel.productModel.getProductDescription()
        val productId = purchaseModel.productId
        if (SuccessorPlans.MONTHLY_PERSONAL.planName.equals(productId, true)) {
            upgradeAppsFlyerEventName = "upgraded_personal_monthly"
        } else if (SuccessorPlans.YEARLY_PERSONAL.planName.equals(productId, true)) {
            upgradeAppsFlyerEventName = "upgraded_personal_annual"
        } else if (SuccessorPlans.MONTHLY_STANDARD.planName.equals(productId, true)) {
            upgradeAppsFlyerEventName = "upgraded_standard_monthly"
        } else if (SuccessorPlans.YEARLY_STANDARD.planName.equals(productId, true)) {
            upgradeAppsFlyerEventName = "upgraded_standard_annual"
        } else if (SuccessorPlans.MONTHLY_BUSINESSPRO.planName.equals(
                productId,
                true
            )
        ) {
            upgradeAppsFlyerEventName = "upgraded_businesspro_monthly"
        } else if (SuccessorPlans.MONTHLY_REALTORS.planName.equals(productId, true)) {
            upgradeAppsFlyerEventName = "upgraded_realtors_monthly"
        } else if (SuccessorPlans.YEARLY_REALTORS.planName.equals(productId, true)) {
            upgradeAppsFlyerEventName = "upgraded_realtors_annual"
        } else if (SuccessorPlans.MONTHLY_REALESTATE.planName.equals(productId, true)) {
            upgradeAppsFlyerEventName = "upgraded_realestate_monthly"
        } else if (SuccessorPlans.YEARLY_REALESTATE.planName.equals(productId, true)) {
            upgradeAppsFlyerEventName = "upgraded_realestate_annual"
        }
        // When no id matched and the description is null, this skips the per-plan AppsFlyer and
        // Firebase events. The generic events below are still sent.
        if (upgradeAppsFlyerEventName != null) {
            dsAnalytics.trackAppsFlyer(AppsFlyerData(upgradeAppsFlyerEventName, null))
            var firebaseParams = Bundle()
            firebaseParams.putString("Category", "Upgrade")
            firebaseParams.putString(
                "Plan_Name",
                purchaseModel.productModel.getProductDescription()
            )
            dsAnalytics.trackFirebase(FirebaseData(upgradeAppsFlyerEventName, firebaseParams))
        }

        // Tracked for every non-null purchase model, together with the generic "Upgraded_Plan"
        // Firebase event below.
        val properties = HashMap<AnalyticsProperty, String?>()
        //key = prior_plan, value = nothing/existing
        properties[AnalyticsProperty.Prior_plan] = priorPlanName
        //key= Plan_Name, value= what user is upgrading to
        properties[AnalyticsProperty.Plan_Name] =
            purchaseModel.productModel.getProductDescription()
        properties[AnalyticsProperty.Currency_Code] =
            purchaseModel.productModel.price_currency_code
        dsAnalytics.trackEvent(
            AnalyticsData(
                AnalyticsEvent.Upgraded_Plan, FeatureArea.Upgrade,
                properties
            )
        )

        val firebaseParams = Bundle()
        firebaseParams.putString("Category", "Upgrade")
        firebaseParams.putString(
            "Plan_Name",
            purchaseModel.productModel.getProductDescription()
        )
        dsAnalytics.trackFirebase(FirebaseData("Upgraded_Plan", firebaseParams))
    }


    /**
     * Loads the purchasable plans and keeps [productList] updated while they are observed
     */
    private fun fetchData() {
        // Each call launches its own coroutine. collect keeps that coroutine suspended for as long
        // as the product flow keeps emitting.
        viewModelScope.launch {
            isLoading.value = true
            //Uses the known product ids, or fetches the plans list when none are known
            var planIdsFromActiveSubscription = billingPlansListInfo.getHeaders().keys
            // If the remote plans list also fails, the id set stays empty and is still passed to
            // queryProductDetails.
            if (planIdsFromActiveSubscription.isEmpty()) {
                val plansList = billingDataRemoteRepository.getBillingPlansList()
                if (plansList is Result2.Success) {
                    planIdsFromActiveSubscription = plansList.data.keys
                }
            }
            // Read once per load, so a plan change shows up only after the next fetchData.
            val currentPlan = billingPlanInfo.billingPlan
            // Upgrade is turned off only when the plan was paid through the app store and its
            // store product id is a header key; any other known plan turns it on.
            currentPlan?.let {
                //Disable upgrading when the current plan was bought in the app store and is listed
                upgradeEnabled.value =
                    !(currentPlan.paymentMethod == BillingPlan.PaymentMethod.APP_STORE &&
                            billingPlansListInfo.getHeaders().containsKey(
                                currentPlan.currentPlanGooglePlayProductID
                            ))
            }

            //Starts observing the products for these ids
            billingDataRemoteRepository.queryProductDetails(planIdsFromActiveSubscription)
                .collect(PlansListCollector())
        }
    }

    /**
     * Reloads the billing plan after a purchase or a scheduled downgrade. Success and Failure both
     * mark billing as loaded and start a new fetchData, so the list is rebuilt with fresh plan
     * data.
     */
    private suspend fun invokeGetBillingApi() {
        val result = billingDataRemoteRepository.getBillingPlan()
        when (result) {
            is Result2.Success -> {
                isBillingLoaded.value = true
                fetchData()
            }

            is Result2.Failure -> {
                isBillingLoaded.value = true
                fetchData()
            }

            else -> {
                isBillingLoaded.value = true
                isLoading.value = false
            }
        }
    }

    /**
     * Adds its fields to the caller's map in place and overwrites any existing keys with the same
     * names.
     */
    fun logScreenEvent(dataMap: HashMap<String, String>) {
        dataMap["Feature"] =
            "billing_v2"
        dataMap["Screen"] =
            "settings_account_screen"
        // Holds the text form of the current Date, not a millisecond count.
        dataMap["event_time_millis"] =
            Calendar.getInstance().time.toString()

        // Kotlin turns a null account or id into the text "null", so the key is always present.
        dataMap["AccountID"] =
            accountInfo.account?.accountId.toString()
        dsTelemetry.logEvent(
            EventType.SCREEN.category,
            EventType.SCREEN.eventName,
            dataMap
        )
    }

    /**
     * Turns each product-details emission into the published list. The steps run in order: sort by
     * title order, optionally drop cheaper plans, apply the device filter, attach titles, then
     * build the downgrade summary.
     */
    private inner class PlansListCollector :
        FlowCollector<Result2<ArrayList<ProductModel>>> {

        /**
         * Updates [productList] and [isLoading] from each plans list result
         */
        override suspend fun emit(
            value: Result2<ArrayList<ProductModel>>
        ) {
            handlePlansResult(value)
        }

        private suspend fun handlePlansResult(
            plansListResult: Result2<ArrayList<ProductModel>>
        ) {
            when (plansListResult) {
                is Result2.Success -> {
                    // A fresh list for each emission, so earlier emissions do not leak into the
                    // result.
                    var dataList = ArrayList<ProductModel>()
                    try {
                        if (!plansListResult.data.isNullOrEmpty()) {
                            // Removing the personal ids and then re-adding them with putIfAbsent
                            // moves them to the end, after the yearly business-pro id. On later
                            // emissions that id is already present, so the order stays the same;
                            // positions 0 to 6 never move.
                            if (feature.isValid(FeatureFlag.ENABLE_BUSINESS_PRO_YEARLY)) {
                                productTitles.remove("com.dalvoza.android.yearlypersonal022016")
                                productTitles.remove(
                                    "com.dalvoza.android.monthlypersonal032016"
                                )
                                productTitles.putIfAbsent(
                                    "com.dalvoza.android.yearlybusinesspro24",
                                    context.getString(StringResourceIds.Account_BusinessProPlan_With_Edition)
                                )
                                productTitles.putIfAbsent(
                                    "com.dalvoza.android.yearlypersonal022016",
                                    context.getString(StringResourceIds.Account_PersonalPlan_With_Edition)
                                )
                                productTitles.putIfAbsent(
                                    "com.dalvoza.android.monthlypersonal032016",
                                    context.getString(StringResourceIds.Account_PersonalPlan_With_Edition)
                                )
                            }

                            //Sort by the order of the known product ids
                            dataList.addAll(plansListResult.data!!.sortedWith(ProductOrderComparator(productTitles.keys
                                .withIndex()
                                .associate { (index, productId) -> productId to index }
                            )))
                            // With this flag off, plans cheaper than the current plan are hidden.
                            if (!feature.isSupported(FeatureFlag.ENABLE_PAID_PAID_DOWNGRADE)) {
                                //Keep only plans priced at least as high as the current plan
                                val currentPlan = billingPlanInfo.billingPlan
                                // Stays 0.0 when there is no billing plan or its product is not in
                                // the list, so the filter keeps every product priced at zero or
                                // more. If the current product costs 9.99, a 4.99 product is
                                // dropped and 9.99 or higher are kept.
                                var userPaidAmount = 0.0f
                                currentPlan?.currentPlanGooglePlayProductID?.let { productId ->
                                    for (product in dataList) {
                                        if (product.productId == productId)
                                            userPaidAmount = product.floatPrice
                                    }

                                }
                                dataList = dataList.filterTo(ArrayList()) { product ->
                                    product.floatPrice >= userPaidAmount
                                }
                            }
                            // Positions follow insertion order: 2 and 3 hold the yearly and
                            // monthly realestate ids, 4 and 5 the yearly and monthly realtor ids.
                            // This holds whether or not the flag branch above ran.
                            val productIdsAllPriceParts =
                                productTitles.keys.toTypedArray()
                            // Matching is by case-insensitive prefix, so any product id that
                            // starts with one of these keys is also hidden.
                            val filteredDataList = if (DateUtils.isTablet(context)) {
                                dataList.filterTo(ArrayList()) { product ->
                                    //Tablets hide the products at positions 2 and 3
                                    (
                                            !(product.productId.startsWith(
                                                productIdsAllPriceParts[2],
                                                ignoreCase = true
                                            )
                                                    ) and !(product.productId.startsWith(
                                                productIdsAllPriceParts[3],
                                                ignoreCase = true
                                            )
                                                    )
                                            )
                                }
                            } else {
                                dataList.filterTo(ArrayList()) { product ->
                                    //Other devices hide the products at positions 4 and 5
                                    (
                                            !(product.productId.startsWith(
                                                productIdsAllPriceParts[4],
                                                ignoreCase = true
                                            )
                                                    ) and !(product.productId.startsWith(
                                                productIdsAllPriceParts[5],
                                                ignoreCase = true
                                            )
                                                    )
                                            )
                                }
                            }


                            //Once filtered, go ahead and add titles to it
                            for (planDetail in filteredDataList) {
                                // Titles are matched by exact, case-sensitive id; a product with
                                // no matching key keeps whatever title it already had.
                                for ((priceId, title) in productTitles) {
                                    if (planDetail.productId == priceId) {
                                        planDetail.setProductTitleToDisplay(title)
                                    }
                                }
                            }

                            //Summarize the plan of a scheduled downgrade
                            val downloadProdInfo =
                                billingPlanInfo.billingPlan?.downgradeProductInfo

                            // Built only from products that survived filtering; if several match,
                            // the last one wins.
                            downloadProdInfo?.let {
                                for (planDetail in filteredDataList) {
                                    if (planDetail.productId ==
                                        downloadProdInfo.downgradeRequestProductId
                                    ) {
                                        // Only the ISO 8601 one-month period counts as monthly;
                                        // any other period, null included, gets the annual label.
                                        if (planDetail.subscriptionPeriod == "P1M") {
                                            planSummary.value =
                                                "${productTitles[planDetail.productId]}, ${
                                                    context.getString(
                                                        StringResourceIds.Upgrade_Product_Monthly
                                                    )
                                                }"
                                        } else {
                                            planSummary.value =
                                                "${productTitles[planDetail.productId]}, ${
                                                    context.getString(
                                                        StringResourceIds.Upgrade_Product_Annual
                                                    )
                                                }"
                                        }
                                    }
                                }
                            }
                            // Loading is cleared before the list is published, so observers of
                            // both see the finished state together.
                            isLoading.value = false
                            productList.value =
                                filteredDataList
                        } else {
                            // An empty or null list only logs telemetry; isLoading and productList
                            // are left unchanged.
                            val properties = HashMap<String, String>()
                            properties["BillingStatusDescription"] =
                                "PlansListEmpty"
                            logScreenEvent(properties)
                        }
                    } catch (exception: Throwable) {
                        // Any error in the steps above only stops the loading state; the last
                        // published list stays.
                        isLoading.value = false
                    }
                }

                is Result2.Failure -> {
                    isLoading.value = false
                }

                //Still loading
                else -> isLoading.value = true

            }
        }
    }

    /**
     * Compares two products and returns an integer representing which order comparitively
     * they have to be placed in for rendering
     */
    private class ProductOrderComparator(private val order: Map<String, Int>) :
        Comparator<ProductModel?> {
        /**
         * compareValues orders null before any value, so products whose id is not a productTitles
         * key sort first. Equal positions keep their incoming order because sortedWith is stable.
         */
        override fun compare(product1: ProductModel?, product2: ProductModel?): Int {
            return compareValues(
                order[(product1)?.productId], order[(product2)?.productId]
            )
        }
    }

    /**
     * Starts the store purchase for one product and, in parallel, listens for purchase updates.
     * There is no fixed order between the two collectors, and each call starts both again.
     */
    fun purchaseProduct(activity: Activity, product: ProductModel) {
        //Remember the current plan to report it as the prior plan
        priorPlanName = billingPlanInfo.billingPlan?.name
        //Start  buy transaction
        viewModelScope.launch {
            billingDataRemoteRepository
                .launchPurchaseFlow(activity, product)
                .collect(PurchaseResultCollector(product))
        }
        // Listens on the repository's purchases flow, separately from the purchase launched above.
        viewModelScope.launch {
            billingDataRemoteRepository
                .getPurchasesFlow()
                .collect(UpgradeResultCollector())
        }
    }

    private inner class UpgradeResultCollector :
        FlowCollector<Result2<Triple<PurchaseModel, Boolean, Boolean>>> {

        /**
         * Reports a completed upgrade and reloads the billing state
         */
        override suspend fun emit(
            value: Result2<Triple<PurchaseModel, Boolean, Boolean>>
        ) {
            handleUpgradeResult(value)
        }

        /**
         * Reports success and reloads billing only when the second flag is true; the success
         * report is also skipped when the third flag is true. Every other outcome just stops
         * loading.
         */
        private suspend fun handleUpgradeResult(
            upgradeResult: Result2<Triple<PurchaseModel, Boolean, Boolean>>
        ) {
            if (upgradeResult is Result2.Success) {
                if (upgradeResult.data.second) {
                    if (!upgradeResult.data.third) {
                        reportUpgradeSuccess(upgradeResult.data.first)
                    }
                    // Set before the reload so observers see the refresh while getBillingPlan
                    // runs.
                    isRefreshing.value = true
                    invokeGetBillingApi()
                } else {
                    isLoading.value = false
                }
            } else {
                isLoading.value = false
            }
        }

    }

    private inner class PurchaseResultCollector(
        private val productModel: ProductModel
    ) :
        FlowCollector<Result2<Triple<PurchaseModel?, Purchase?, Boolean>>> {

        /**
         * Sends each purchase result to the backend
         */
        override suspend fun emit(value: Result2<Triple<PurchaseModel?, Purchase?, Boolean>>) {
            handlePurchaseResult(value)
        }

        /**
         * Work to be performed once a user makes a purchase
         */
        private suspend fun handlePurchaseResult(
            purchaseResult: Result2<Triple<PurchaseModel?, Purchase?, Boolean>>
        ) {
            // Only Success sends anything to the backend; the captured productModel is the product
            // passed to purchaseProduct.
            if (purchaseResult is Result2.Success) {
                isLoading.value = true
                // The third value of the triple chooses between scheduling a downgrade and
                // recording an upgrade.
                val isDowngrade = purchaseResult.data.third
                // A downgrade sends no purchase model and no header value, only the target product
                // id plus the current store product id and currency.
                if (isDowngrade) {
                    //When scheduling a downgrade
                    val putBillingResult =
                        billingDataRemoteRepository.putBillingPlan(
                            PutBillingModel(
                                null,
                                productModel.productId,
                                null,
                                billingPlanInfo.billingPlan?.currentPlanGooglePlayProductID,
                                billingPlanInfo.billingPlan?.currencyCode
                            )
                        )
                    if (putBillingResult is Result2.Success) {
                        val properties = HashMap<String, String>()
                        properties["response_code"] = "PUTBilling Success"
                        properties["BillingStatusDescription"] = "Downgrade Scheduled"
                        logScreenEvent(properties)
                        purchaseResult.data.second?.let {
                            //Acknowledge the purchase
                            billingDataRemoteRepository.handlePurchase(it)
                        }
                        dsAnalytics.trackEvent(
                            AnalyticsData(
                                AnalyticsEvent.Downgrade_Scheduled,
                                FeatureArea.Upgrade
                            )
                        )
                        // Only the downgrade path reloads billing from here; the upgrade path
                        // depends on UpgradeResultCollector for that.
                        invokeGetBillingApi()
                    } else if (putBillingResult is Result2.Failure) {
                        isLoading.value = false
                        // The purchase model may be null here; the downgrade flag keeps the
                        // attempted plan name out of the event anyway.
                        reportUpgradeFailure(
                            purchaseResult.data.first,
                            true,
                            putBillingResult.error?.message,
                            "ExampleCo"
                        )
                    } else {
                        isLoading.value = false
                    }
                    //when doing a regular upgrade
                } else {
                    // The current plan is read once so both of its fields come from the same
                    // snapshot.
                    val billingPlan = billingPlanInfo.billingPlan
                    // The header value is looked up by the purchased product id and is null when
                    // that id is not a header key.
                    val putBillingResult =
                        billingDataRemoteRepository.putBillingPlan(
                            PutBillingModel(
                                purchaseResult.data.first,
                                null,
                                billingPlansListInfo.getHeaders()[productModel.productId],
                                billingPlan?.currentPlanGooglePlayProductID,
                                billingPlan?.currencyCode
                            )
                        )
                    // Success neither stops loading nor reloads billing here;
                    // UpgradeResultCollector does both.
                    if (putBillingResult is Result2.Success) {
                        val properties = HashMap<String, String>()
                        properties["response_code"] = "PUTBilling Success"
                        properties["BillingStatusDescription"] = "Upgrade success"
                        logScreenEvent(properties)
                        purchaseInProgress.value = false

                        purchaseResult.data.second?.let {
                            //Acknowledge the purchase
                            billingDataRemoteRepository.handlePurchase(it)
                        }
                    } else if (putBillingResult is Result2.Failure) {
                        // The backend rejected the upgrade, so the store purchase is not passed to
                        // handlePurchase.
                        purchaseInProgress.value = true
                        isLoading.value = false
                        reportUpgradeFailure(
                            purchaseResult.data.first,
                            false,
                            putBillingResult.error?.message,
                            "ExampleCo"
                        )
                    } else {
                        isLoading.value = false
                    }
                }
            } else if (purchaseResult is Result2.Failure) {
                // A store failure only stops loading; no backend call or failure event is made.
                isLoading.value = false
            } else {
                // Any other result kind counts as still pending and keeps the loading state on.
                isLoading.value = true
            }
        }

    }

}
