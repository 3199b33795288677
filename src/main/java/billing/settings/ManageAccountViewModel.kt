/*
 * Builds the state for an account-management screen from a billing plan and a map of plan product
 * IDs. fetchData runs from init and loads both values, using what the providers already hold and
 * otherwise calling the remote repository. Each value goes into its own LiveData and into the
 * planAndPlansData pair, while loadingState records which of the two loads has finished.
 * updateAppStoreState and updateUpgradeVisibility take a plan and list as arguments,
 * checkDowngradeScheduled reads the provider's plan, and each of them writes the private
 * MutableLiveData behind the read-only properties. addTrackingData sends screen telemetry and is
 * also used for the scheduled-downgrade event.
 */
package billing.settings

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.EventType
import app.config.FeatureFlag
import app.config3.EventHandler
import app.ids.StringResourceIds
import app.model.provider.AccountProvider
import app.model.provider.BillingPlanProvider
import app.network.HeaderSource
import app.result.Result2
import viewstate.PairMediatorLiveData
import app.ui3.NetworkUtils
import com.dalvoza.core.data.billing.BillingPlan
import java.text.DateFormat
import java.util.Calendar
import kotlinx.coroutines.launch
import app.billing.repository.BillingDataRemoteRepository
import dates.DateUtils
import app.telemetry.DsTelemetry

class ManageAccountViewModel(
    private val billingDataRemoteRepository: BillingDataRemoteRepository,
    private val accountInfo: AccountProvider,
    private val application: Application,
    private val feature: EventHandler,
    private val dsTelemetry: DsTelemetry,
    private val billingPlanInfo: BillingPlanProvider,
    private val billingPlansListInfo: HeaderSource
) : ViewModel() {

    private val _billingPlanLiveData: MutableLiveData<BillingPlan> = MutableLiveData()
    val billingPlanLiveData:LiveData<BillingPlan> get() = _billingPlanLiveData

    private val billingPlansListLiveData: MutableLiveData<Map<String, String>> = MutableLiveData(mutableMapOf())

    /**
     * The first half becomes true once the plan load ends and the second once the list load ends.
     * Both start false, and each is set to true even when its remote call fails.
     */
    val loadingState = MutableLiveData<Pair<Boolean, Boolean>>().apply { value = false to false }
    /**
     * The update methods also write this pair's value directly, each replacing only its own half
     * and keeping the other half as it stands.
     */
    val planAndPlansData = PairMediatorLiveData(_billingPlanLiveData, billingPlansListLiveData)
    private val _hasEnvelopeUsage = MutableLiveData<Boolean>()
    private val _envelopeUsageText = MutableLiveData<String>()
    private val _isAppStoreSubscription = MutableLiveData<Boolean>()
    private val _hasExpirationDate = MutableLiveData<Boolean>()
    private val _isAppStorePlanActive = MutableLiveData<Boolean>()
    private val _showNonAppStorePlan = MutableLiveData<Boolean>()
    private val _showUpgradeButton = MutableLiveData<Boolean>()
    private val _showUpgrade = MutableLiveData<Boolean>()
    private var _showDowngradeScheduled = MutableLiveData<Boolean>()
    private val _expirationDateText = MutableLiveData<String>()
    private val _downgradeDateText = MutableLiveData<String>()
    private val _downgradeDateMillis = MutableLiveData<Long>()

    val showUpgrade:LiveData<Boolean> get() = _showUpgrade
    val showDowngradeScheduled:LiveData<Boolean>  get() = _showDowngradeScheduled
    val showNonAppStorePlan:LiveData<Boolean>  get() = _showNonAppStorePlan
    val isAppStorePlanActive:LiveData<Boolean> get() = _isAppStorePlanActive
    val isAppStoreSubscription:LiveData<Boolean> get() = _isAppStoreSubscription
    val expirationDateText:LiveData<String> get() = _expirationDateText
    val hasExpirationDate:LiveData<Boolean>get() = _hasExpirationDate
    val downgradeDateMillis:LiveData<Long>get() = _downgradeDateMillis
    val downgradeDateText:LiveData<String>get() = _downgradeDateText
    val envelopeUsageText:LiveData<String>get() = _envelopeUsageText
    val hasEnvelopeUsage: LiveData<Boolean>get() = _hasEnvelopeUsage
    val showUpgradeButton:LiveData<Boolean>get() = _showUpgradeButton



    init {
        fetchData()

    }
    // Eligible only while the account-hold flag is on and the plan is in neither subscription state 6 nor 5.
    private fun isUpgradeEligible(plan: BillingPlan): Boolean {
        return feature.isSupported(FeatureFlag.GOOGLE_ACCOUNT_HOLD_MESSAGING) &&
                plan.subscriptionState != 6 &&
                plan.subscriptionState != 5

    }

    /**
     * The envelope text is recomputed for each new plan. If the pair has no value yet, the list
     * half stays null.
     */
    private fun updateBillingPlan(plan: BillingPlan) {
       _billingPlanLiveData.value = plan
        updateEnvelopeUsage(plan)
        planAndPlansData.value = plan to planAndPlansData.value?.second
    }

    /**
     * This mirrors updateBillingPlan: the plan half of the pair is kept, or stays null if no plan
     * has arrived yet.
     */
    private fun updateBillingPlansList(billingPlansList: HashMap<String, String>) {
        billingPlansListLiveData.value = billingPlansList
        planAndPlansData.value = planAndPlansData.value?.first to billingPlansList
    }

    private fun updateEnvelopeUsage(plan : BillingPlan) {
        // Nothing is written when there is no account or billing period, so earlier values stay. A
        // negative allowance hides the usage line. Example: allowed 5 and sent 7 give remaining
        // max(-2, 0) = 0, so the count string gets 0 and 5, followed by the always-free label or
        // the reset-days text in parentheses.
        accountInfo.account?.let { account ->
            val billingPeriod = account.billingPeriod?: return
            if (billingPeriod.envelopesAllowed < 0) {
                _hasEnvelopeUsage.value = false
                return
            }

            val remainingEnvelopes = maxOf(
                billingPeriod.envelopesAllowed - billingPeriod.envelopesSent, 0
            )
            val text = StringBuilder(
                application.resources.getString(
                    StringResourceIds.Account_CountOfCount,
                    remainingEnvelopes,
                    billingPeriod.envelopesAllowed
                )
            ).apply {
                append(" (")
                if (DateUtils.isAlwaysFree(plan)) {
                    append(
                        application.resources.getString(StringResourceIds.Signing_AlwaysFree)
                    )
                } else {
                    // Only exactly 1 day uses the singular string. Every other value, including 0,
                    // uses the numbered string.
                    val resetTextId = if (billingPeriod.daysBeforeReset == 1) {
                        StringResourceIds.Account_ResetOneDay
                    } else {
                        StringResourceIds.Account_ResetNumDays
                    }
                    append(
                        application.resources.getString(
                            resetTextId, billingPeriod.daysBeforeReset
                        )
                    )
                }
                append(")")
            }.toString()

            _hasEnvelopeUsage.value = true
            _envelopeUsageText.value =  text
        }
    }

    /**
     * This adds keys to the caller's map in place and overwrites any existing Feature, Screen,
     * event_time_millis or AccountID entries. The time entry is the Date's toString text.
     * AccountID becomes the text "null" when there is no account.
     */
    fun addTrackingData(dataMap : HashMap<String, String>) {
        dataMap["Feature"] = "billing_v2"
        dataMap["Screen"] = "settings_account_screen"
        dataMap["event_time_millis"] = Calendar.getInstance().time.toString()
        val account = accountInfo.account
        dataMap["AccountID"] = account?.accountId.toString()
        val eventInfo = EventType.SCREEN
        dsTelemetry.trackEvent(eventInfo.category, eventInfo.eventName, dataMap)
    }

    /**
     * The method returns without changes when the plan, downgrade info, purchase date or any
     * parsed date is missing. A downgrade product equal to the current product counts as nothing
     * pending. The flag and date text are set only when the request came after the purchase. The
     * millis value and the telemetry event follow only when the expiration date is still in the
     * future. Nothing here ever sets the flag back to false.
     */
    fun checkDowngradeScheduled() {
        val billingPlan = billingPlanInfo.billingPlan ?: return
        val downgradeProductInfo = billingPlan.downgradeProductInfo ?: return
        val purchaseDate = billingPlan.purchaseDate ?: return


        if (downgradeProductInfo.downgradeRequestProductId == billingPlan.productId)
            return

        val downgradeRequestDate = DateUtils.parseDate(
            downgradeProductInfo.downgradeRequestCreation
        ) ?: return
        val purchaseDateObject = DateUtils.parseDate(purchaseDate) ?: return

        val downgradeRequestCalendar =
            Calendar.getInstance().apply { time = downgradeRequestDate }
        val purchaseCalendar =
            Calendar.getInstance().apply { time = purchaseDateObject }


        if (downgradeRequestCalendar.after(purchaseCalendar)) {
            _showDowngradeScheduled.value = true
            // If the expiration date is null or cannot be parsed, formatDate returns null and this
            // text is set to null while the flag stays true.
            _downgradeDateText.value = formatDate(billingPlan.expirationDate)

            val downgradeDate =
                DateUtils.parseDate(billingPlan.expirationDate) ?: return
            val downgradeCalendar = Calendar.getInstance().apply { time = downgradeDate }
            if (downgradeCalendar.after(Calendar.getInstance())) {
                val dataMap = HashMap<String, String>()
                dataMap["BillingStatus"] = "Scheduled Notification"
                dataMap["BillingStatusDescription"] =
                    downgradeDate.time.toString()
                addTrackingData(dataMap)
                _downgradeDateMillis.value = downgradeDate.time
            }
        }
    }


    /**
     * The result is null for null or unparseable input. Otherwise the date is formatted with the
     * default-locale, default-style date format of java.text.DateFormat.
     */
    private fun formatDate(expirationDate: String?): String? {
        expirationDate ?: return null
        var formattedDate: String? = null
        val calendar = Calendar.getInstance()
        DateUtils.parseDate(expirationDate)
            ?.let { date ->
                calendar.time = date
                val format = DateFormat.getDateInstance()
                formattedDate = format.format(calendar.time)
            }
        return formattedDate
    }

    /**
     * There are three cases. An app-store plan whose product ID is a key in the list marks the
     * subscription active and shows the expiration date when it parses. An app-store plan not in
     * the list only clears the subscription flag. A plan with another payment method clears that
     * flag and shows the non-app-store plan unless it is always free. Flags set true here are
     * never reset by later calls.
     */
    fun updateAppStoreState(billingPlan: BillingPlan, billingPlansList: Map<String, String>) {
        if (billingPlan.paymentMethod == BillingPlan.PaymentMethod.APP_STORE) {
            if (billingPlansList.containsKey(billingPlan.currentPlanGooglePlayProductID)) {
                _isAppStoreSubscription.value = true
                val formattedDate = formatDate(billingPlan.expirationDate)
                if (formattedDate == null) {
                    _hasExpirationDate.value = false
                }
                formattedDate?.also {
                    _hasExpirationDate.value = true
                    _expirationDateText.value = it
                }
                _isAppStorePlanActive.value = true
            } else {
                _isAppStoreSubscription.value = false
            }
        } else {
            _isAppStoreSubscription.value = false
            if (!DateUtils.isAlwaysFree(billingPlan)) {
                _showNonAppStorePlan.value = true
            }
        }
    }

    fun updateUpgradeVisibility(
        billingPlan: BillingPlan, billingPlansList: Map<String, String>
    ) {
        // The upgrade shows only when all four checks pass: the in-app flag, always-free or an
        // app-store plan in the list, eligibility, and a usable network.
        val shouldShowUpgrade =
            feature.isSupported(FeatureFlag.IN_APP_UPGRADE) &&
                    (DateUtils.isAlwaysFree(billingPlan) || isAppStorePlanInList(
                        billingPlan, billingPlansList
                    )) && isUpgradeEligible(billingPlan) && NetworkUtils
                .isNetworkUsable(application.applicationContext)

        if (shouldShowUpgrade) {
            _showUpgrade.value = true
        } else {
            // The fallback button appears only when the in-app upgrade flag is off. For example,
            // with the flag on but no network, both values become false.
            _showUpgradeButton.value = !feature.isSupported(FeatureFlag.IN_APP_UPGRADE)
            _showUpgrade.value = false
        }
    }

    private fun isAppStorePlanInList(
        billingPlan: BillingPlan, billingPlansList: Map<String, String>
    ): Boolean {
        // This check uses isValid for its flag, while the other checks in this class use
        // isSupported. The product ID must be a key of the list map.
        return feature.isValid(FeatureFlag.ENABLE_PAID_PAID) &&
                billingPlan.paymentMethod == BillingPlan.PaymentMethod.APP_STORE &&
                billingPlansList.containsKey(billingPlan.currentPlanGooglePlayProductID)
    }

    /**
     * The plan is loaded first and the list second, one after the other in the same coroutine.
     * Each load takes the provider's value when present; otherwise it awaits the repository and
     * marks its half of loadingState done.
     */
    fun fetchData() {
        viewModelScope.launch {
            billingPlanInfo.billingPlan?.let {
                // The other half keeps its current value, defaulting to false if the pair is null.
                loadingState.value = true to (loadingState.value?.second?: false)
                updateBillingPlan(it)
            } ?: run {
                val result = billingDataRemoteRepository.getBillingPlan()
                loadingState.value = true to (loadingState.value?.second?: false)
                when (result) {
                    is Result2.Success -> {
                        updateBillingPlan(result.data as BillingPlan)
                    }
                    else -> {
                        // On failure only the plan LiveData is cleared, and planAndPlansData keeps
                        // its previous plan half.
                        _billingPlanLiveData.value = null
                    }
                }
            }

            // An empty header map counts as absent, so it also triggers the remote fetch.
            billingPlansListInfo.getHeaders().takeIf { it.isNotEmpty() }?.let {
                loadingState.value = (loadingState.value?.first?: false) to true
                updateBillingPlansList(it)
            } ?: run {
                val planListResult = billingDataRemoteRepository.getBillingPlansList()
                loadingState.value = (loadingState.value?.first?: false) to true
                when (planListResult) {
                    is Result2.Success -> {
                        updateBillingPlansList(planListResult.data as HashMap<String, String>)
                    }
                    else -> {
                        // A failed list fetch leaves an empty map in the list LiveData but does
                        // not touch planAndPlansData.
                        billingPlansListLiveData.value = LinkedHashMap()
                    }
                }
            }
        }
    }
}
