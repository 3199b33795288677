/*
 * Drives the in-app purchase flow for the account settings screen and keeps the backend billing
 * plan in step with store purchases. connectBillingClient must run first: it creates the billing
 * helper and registers a handler whose callbacks take over from there. When products arrive,
 * pending purchases are checked and acknowledged. A finished purchase updates the backend plan on
 * an IO thread, then acknowledges the purchase, and acknowledgement then refreshes the stored
 * plan. Results reach the UI only through the loading and update-success LiveData, which are
 * posted from background threads; failures are counted in a process-wide attempt counter and
 * reported to analytics.
 */
package account.settings

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.envelope.Analytics
import app.envelope.AppLog
import app.envelope.BillingPlanUtils
import account.upgrade.ManageAccountFragment
import com.dalvoza.bizobj.Product
import com.dalvoza.bizobj.Purchase
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.core.data.billing.BillingConfig
import com.dalvoza.core.data.billing.BillingPlan
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.forklift.ChainLoaderException
import com.dalvoza.forklift.ForkliftResults
import com.dalvoza.ink.PlayBillingHelper
import com.dalvoza.ink.worker.UserSettingsWorker
import com.google.firebase.crashlytics.FirebaseCrashlytics
import rx.Completable
import rx.CompletableSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import upgrade.UpgradeFlowState
import java.util.EnumMap

/**
 * Holds purchase state for one screen; the billing helper, retry counter, pending product and
 * prior plan name are per instance, while the failure counter is shared by all instances.
 */
class UpgradeViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Created lazily by its getter; the products callback posts to it directly, so
     * getProductsListLiveData must be called before products arrive, or that callback throws an
     * uninitialized-property error.
     */
    private lateinit var productsListLiveData: MutableLiveData<java.util.ArrayList<Product>>
    /**
     * Set true when a purchase finishes and set false by the plan refresh or by a failed backend
     * update.
     */
    private val loading = MutableLiveData<Boolean>()
    /**
     * Posts true after a successful plan refresh and false after a failed backend update or when
     * the failure limit blocks a pending purchase.
     */
    private val updateSuccess = MutableLiveData<Boolean>()

    /**
     * Assigned only in connectBillingClient; launchPurchase checks it is initialized before use.
     */
    private lateinit var billingClient: PlayBillingHelper
    /**
     * Counts acknowledgement retries for this instance; it is only ever incremented here, so after
     * the first retry every later failure goes straight to the plan refresh.
     */
    private var acknowledgeRetries = 0
    /**
     * Set by launchPurchase and read only by the downgrade branch, which needs the chosen
     * product's ID because no store purchase is passed for a downgrade.
     */
    private var purchasingProduct: Product? = null

    /**
     * Captured before a purchase starts so the upgrade analytics can report the plan the user had
     * before.
     */
    private var priorPlanName: String? = ""

    /**
     * Incremented on each failed backend update and reset to zero on success; for example, three
     * failures in a row make it 3, and from then on unacknowledged purchases that differ from the
     * backend product are not handled until a success resets it.
     */
    companion object AttemptCount {
        /** Maintained throughout the lifetime of the app. */
        @JvmStatic
        var attemptCount = 0
    }

    /**
     * Returns the same instance on every call, creating it on the first.
     */
    fun getProductsListLiveData(): MutableLiveData<java.util.ArrayList<Product>>? {
        if (!::productsListLiveData.isInitialized) {
            productsListLiveData = MutableLiveData()
        }
        return productsListLiveData
    }

    fun getLoadingLiveData(): MutableLiveData<Boolean>? {
        return loading
    }

    fun getUpdateSuccessLiveData(): MutableLiveData<Boolean>? {
        return updateSuccess
    }

    /**
     * Uses postValue because it is called from IO-thread code as well as the main thread.
     */
    private fun setLoading(flag: Boolean) {
        loading.postValue(flag)
    }

    /**
     * Runs the plan request on the IO scheduler; subscribe() registers no handlers, so outcomes
     * are seen only through the LiveData set inside the request.
     */
    private fun fetchBillingPlan(user: User) {
        Completable.create { subscriber: CompletableSubscriber -> requestBillingPlan(user, subscriber) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    /**
     * Blocks on the backend call, so it must run off the main thread.
     */
    private fun requestBillingPlan(user: User, subscriber: CompletableSubscriber) {
        try {
            var forkliftResult = ForkliftResults.execute(
                DataAccessFactory.getFactory().accountManager(false)
                    .getBillingPlan(
                        user, "YOUR_DISTRIBUTOR_CODE", BillingPlanUtils.decryptBillingKey()
                    )
            )
            val billingPlan = forkliftResult.get() as BillingPlan
            DSApplication.getInstance().billingPlan = billingPlan
            // The cached account is cleared right after the new plan is stored.
            DSApplication.getInstance().account = null
            setLoading(false)
            updateSuccess.postValue(true)
        } catch (e: Exception) {
            // A failed refresh only ends loading and posts no update result.
            setLoading(false)
        }
    }

    /**
     * Tracks a failure event whose properties always hold the source and, when present, the
     * exception message.
     */
    private fun reportUpgradeFailure(
        purchase: Purchase?,
        exception: ChainLoaderException,
        isDowngrade: Boolean,
        source: String
    ) {
        val properties = EnumMap<AnalyticsProperty, String?>(AnalyticsProperty::class.java).apply {
            put(AnalyticsProperty.Source, source)
            exception.message?.let { put(AnalyticsProperty.Failure, it) }
        }
        // Downgrade failures get their own event and never carry an attempted plan name.
        if (isDowngrade) {
            DSAnalyticsUtil.getTrackerInstance(getApplication<Application>()).track(
                AnalyticsEvent.Downgrade_Scheduled_Failure,
                FeatureArea.Upgrade,
                properties
            )
        } else {
            // The attempted plan name is added only when the purchase and its product are known.
            purchase?.product?.let {
                properties[AnalyticsProperty.Plan_Name_Attempt] = it.productDescription
            }
            DSAnalyticsUtil.getTrackerInstance(getApplication<Application>()).track(
                AnalyticsEvent.Upgrade_Failure,
                FeatureArea.Upgrade,
                properties
            )
        }
    }

    /**
     * Must be called before launchPurchase; otherwise launchPurchase does nothing.
     */
    fun connectBillingClient(activity: FragmentActivity) {
        val context = DSApplication.getInstance()
        billingClient = PlayBillingHelper.obtain(context)
        billingClient.initialize(
            activity,
            "settings_account_screen",
            object : PlayBillingHelper.PurchaseHandler {
                override fun onPurchaseReadyWithProducts(products: ArrayList<Product>) {

                    // Publishes the products first, then scans existing store purchases for ones
                    // still needing acknowledgement.
                    productsListLiveData.postValue(products)
                    // Response code 0 is the Play Billing OK code; any other code is only logged.
                    billingClient.queryPurchases { billingResult, purchases ->
                        if (billingResult.responseCode == 0) {
                            if (!purchases.isNullOrEmpty()) {
                                for (purchase in purchases) {
                                    // Skips purchases already acknowledged and those without
                                    // account identifiers, so the forced unwrap below never sees
                                    // null.
                                    if (purchase.isAcknowledged || purchase.accountIdentifiers == null) continue
                                    val billingPlan = DSApplication.getInstance().billingPlan
                                    // Refreshed for every pending purchase so the later upgrade
                                    // event names the plan held at that time.
                                    priorPlanName = billingPlan?.name

                                    // A purchase matching the backend's current product is
                                    // acknowledged at once, without the failure limit or the
                                    // account check.
                                    if (billingClient.isSameAsBackendProduct(purchase)) {
                                        billingClient.handlePurchase(purchase)
                                        continue
                                    }
                                    // After three or more failed backend updates, remaining
                                    // pending purchases are reported as failed instead of handled.
                                    if (attemptCount >= 3) {
                                        updateSuccess.postValue(false)
                                        continue
                                    }

                                    //Check the accountID to confirm same user is logged in
                                    val accountId = DSApplication.getInstance().account?.accountId
                                        ?.let { DSUtil.hash(it.toString()) } ?: ""
                                    val obfuscatedPurchaseID = purchase.accountIdentifiers!!.obfuscatedAccountId
                                    if (
                                        obfuscatedPurchaseID != null &&
                                        obfuscatedPurchaseID.equals(
                                            accountId,
                                            ignoreCase = true
                                        )
                                    ) {
                                        billingClient.handlePurchase(purchase)
                                    } else {
                                        //The purchase does not belong to the logged in account
                                        val analyticsProperties = hashMapOf(
                                            "BillingStatus" to "Purchase Found",
                                            "BillingStatusDescription" to "Logged in with different AccountId, purchase Account Id is $obfuscatedPurchaseID"
                                        )
                                        // A mismatched purchase is left unacknowledged and only
                                        // reported.
                                        BillingPlanUtils.sendBillingScreenEvent(
                                            "settings_account_screen", analyticsProperties
                                        )
                                    }

                                }
                            }
                        } else {
                            AppLog.logDebug(
                                ManageAccountFragment.TAG,
                                "Error retrieving Purchases"
                            );
                        }
                    }

                }

                // Called after the helper tries to acknowledge a purchase; isUpdated tells whether
                // that worked.
                override fun onAcknowledgeProductComplete(
                    product: Purchase?, isUpdated: Boolean,
                    purchaseData: com.android.billingclient.api.Purchase
                ) {
                    // On success the plan is refreshed even when product is null; only the
                    // analytics need the product.
                    if (isUpdated) {
                        if (product != null) {
                            // Marks the upgrade flow acknowledged before any analytics are sent.
                            UpgradeFlowState.onPurchaseAcknowledged()
                            val eventTracker = DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                            val currencyCode = product.product.currency.currencyCode
                            val priceAmount = product.product.price.toString()
                            val sku = product.product.productId
                            val productName = product.product.productDescription
                            eventTracker.sendPurchaseEvent(
                                currencyCode,
                                priceAmount,
                                sku,
                                productName
                            )


                            DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(
                                AnalyticsEvent.Upgraded_Plan, FeatureArea.Upgrade,
                                EnumMap<AnalyticsProperty, String?>(AnalyticsProperty::class.java).apply {
                                    // toString turns a null prior plan name into the text "null"
                                    // instead of leaving the value empty.
                                    put(AnalyticsProperty.Prior_plan, priorPlanName.toString())
                                    put(AnalyticsProperty.Plan_Name, product.product.productDescription)
                                    put(AnalyticsProperty.Currency_Code, product.product.currency.currencyCode)
                                }
                            )


                            // The same upgrade is also logged as a Bundle event with a category
                            // and plan name.
                            var bundle = Bundle()
                            bundle.putString("Category", "Upgrade")
                            bundle.putString("Plan_Name", product.product?.productDescription)
                            Analytics.logEvent(
                                DSApplication
                                    .getInstance(),
                                "Upgraded_Plan", bundle
                            )

                            // The current plan name is added to this map only when the product has
                            // a description.
                            val upgradeMap = hashMapOf(
                                "BillingStatus" to "Acknowledge Success",
                                "BillingStatusDescription" to "Google Acknowledge success"
                            )

                            product.product?.productDescription?.let { upgradeMap.put("BillingCurrentPlan", it) }
                            BillingPlanUtils.sendBillingScreenEvent("settings_account_screen", upgradeMap)
                        }

                        //Update the BillingPlan data after upgrade
                        fetchBillingPlan(DSApplication.getInstance().currentUser!!)
                    } else {
                        /** Retries the acknowledgement once before giving up */
                        if (acknowledgeRetries < 1) {
                            // First failure: the counter goes from 0 to 1 and the same purchase is
                            // acknowledged again, which calls back into this method.
                            acknowledgeRetries++
                            FirebaseCrashlytics.getInstance().log("Acknowledge failed. Retrying...")
                            billingClient.handlePurchase(purchaseData)
                        } else {
                            // Second and later failures: the plan is still refreshed so the app
                            // reflects the backend state.
                            FirebaseCrashlytics.getInstance()
                                .log("Acknowledge failed twice. Retry when User navigates to home or Settings screen")
                            if (acknowledgeRetries > 2) {
                                acknowledgeRetries = 0
                                return
                            }

                            //Update the BillingPlan data even if acknowledge fails
                            fetchBillingPlan(DSApplication.getInstance().currentUser!!)
                        }
                    }
                }

                // Only downgrade errors are reported here; other invalid response codes are
                // ignored by this handler.
                override fun onBillingClientInvalidResponseCodes(
                    errorMessage: String,
                    isDowngrade: Boolean
                ) {
                    if(isDowngrade){
                        reportUpgradeFailure(null, ChainLoaderException("Downgrade Failed"), isDowngrade, "Google")
                    }
                }

                // Runs on the calling thread only long enough to read the current user and show
                // loading, then moves the backend work to IO.
                override fun onPurchaseFinished(product: Purchase?,
                                                isDowngrade: Boolean,
                                                purchase: com.android.billingclient.api.Purchase?) {
                    val baseUser = DSApplication.getInstance().currentUser
                    setLoading(true)

                    // As with fetchBillingPlan, no subscriber handlers are attached; results go
                    // through LiveData and analytics.
                    Completable
                        .create { subscriber: CompletableSubscriber ->
                            applyBillingUpdate(
                                isDowngrade,
                                baseUser,
                                product,
                                purchase,
                                subscriber
                            )
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe()
                }

                // Blocks on backend calls; only ChainLoaderException is caught, and that is the
                // path that counts failures.
                private fun applyBillingUpdate(isDowngrade: Boolean, baseUser: User?,
                                               product: Purchase?, purchase: com.android.billingclient.api.Purchase?,
                                               subscriber: CompletableSubscriber?
                ) {
                    try{
                        if (isDowngrade) {
                            // With no pending product the backend call is skipped, but the plan
                            // refresh and downgrade success events below still run.
                            purchasingProduct?.let {
                                ForkliftResults.execute(
                                    DataAccessFactory.getFactory().accountManager(false)
                                        .updateBillingPlan(
                                            baseUser,
                                            null, it.productId,
                                            "YOUR_DISTRIBUTOR_CODE",
                                            BillingPlanUtils.decryptBillingKey(), null
                                        )
                                ).get()
                            }

                            // Reads the user again instead of using the parameter, which this
                            // declaration shadows.
                            val baseUser = DSApplication.getInstance().currentUser
                            fetchBillingPlan(baseUser)

                            DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                                .track(AnalyticsEvent.Downgrade_Scheduled, FeatureArea.Upgrade)

                            val analyticsProperties = hashMapOf(
                                "response_code" to "PUTBilling Success",
                                "BillingStatusDescription" to "Downgrade Scheduled"
                            )

                            BillingPlanUtils.sendBillingApiEvent("settings_account_screen", analyticsProperties)
                        } else if (product != null) {
                            // Maps the store product ID to a successor plan; with no match the
                            // backend update is skipped but the purchase is still acknowledged.
                            var linkPlan = BillingConfig.SuccessorPlans.fromName(product.product.productId)

                            var planID = linkPlan?.planId
                            // The backend update comes before acknowledgement, so if it throws,
                            // the purchase stays unacknowledged and the catch block counts the
                            // failure.
                            if (planID != null) {
                                ForkliftResults.execute(
                                    DataAccessFactory.getFactory().accountManager(false)
                                        .updateBillingPlan(
                                            baseUser,
                                            product,
                                            null,
                                            "YOUR_DISTRIBUTOR_CODE",
                                            BillingPlanUtils.decryptBillingKey(),
                                            planID
                                        )
                                ).get()
                            }

                            //Acknowledge the purchase
                            purchase?.let { billingClient.handlePurchase(it) }
                            val analyticsProperties = hashMapOf(
                                "response_code" to "PUTBilling Success",
                                "BillingStatusDescription" to "Upgrade success"
                            )
                            BillingPlanUtils.sendBillingApiEvent("settings_account_screen", analyticsProperties)
                        }

                        // Reached only when no ChainLoaderException was thrown, which resets the
                        // shared failure count.
                        attemptCount = 0
                        // Requests a user settings sync after either branch succeeds.
                        UserSettingsWorker.requestSyncWithOptions(false, true)
                    }catch (e: ChainLoaderException){
                        // Loading is ended here; on success it is ended later by the plan refresh.
                        setLoading(false)
                        val analyticsProperties = hashMapOf(
                                "response_code" to "PUTBilling Failure",
                                "BillingStatusDescription" to "Is Downgrade $isDowngrade"
                        )
                        e.message?.let { analyticsProperties.put("error", it) }
                        BillingPlanUtils.sendBillingApiEvent("settings_account_screen", analyticsProperties)
                        reportUpgradeFailure(product, e, isDowngrade, "DocuSign")
                        // This count feeds the limit of three checked when pending purchases are
                        // scanned.
                        attemptCount = attemptCount + 1
                        getUpdateSuccessLiveData()?.postValue(false)
                    }
                }
            })
    }

    /**
     * Records the prior plan and chosen product before opening the store flow, since the callbacks
     * read both later.
     */
    fun launchPurchase(activity: FragmentActivity, product: Product) {
        val billingPlan = DSApplication.getInstance().billingPlan
        priorPlanName = billingPlan?.name

        // Without a connected billing client the call returns silently and records no product.
        if (::billingClient.isInitialized) {
            purchasingProduct = product
            billingClient.purchaseProduct(activity, product)
        }
    }
}
