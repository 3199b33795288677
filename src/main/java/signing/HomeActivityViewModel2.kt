/*
 * Decides whether the Transactions feature is offered to the signed-in user and loads the
 * envelopes the home screen needs, publishing results through three LiveData holders that the
 * screen observes. Eligibility runs as a chain: the workspace or plan gate, then a remote
 * eligibility call, then the billing country check. Most of these steps also send a telemetry
 * event. A Transactions hand-off is held in transactionsEventData until
 * attachTransactionsEventData moves it onto an envelope and clears it, so reads of the hand-off
 * must happen before that call.
 */
package signing

import android.app.Application
import android.os.ParcelUuid
import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.AccountUseCase
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.config.AppSettings
import app.config.ConfigParam
import app.config.FeatureFlag
import app.config.FeatureFlag2
import app.config.NumericConfigParam
import app.config3.EventHandler
import app.config3.Matcher2
import app.envelope.AppLog
import app.envelope.EnvelopeUtils2
import app.analytics.DsAnalytics
import app.util.logging.DsLogger
import app.result.Result2
import app.tracking.EnvelopeAction
import app.transactions.domain.TransactionsRepository
import analytics.events.AnalyticsData
import com.dalvoza.bizobj.Envelope
import com.dalvoza.common.DSApplication
import com.dalvoza.config.models.Workspaces
import com.dalvoza.config.models.WorkspacesNonUS
import com.dalvoza.core.data.user.AccountObject
import com.dalvoza.core.data.user.User
import app.prefs2.EnvelopeFeaturesPrefs
import app.prefs2.SharedPrefsFactory
import com.dalvoza.ink.sending.repository.SendingRepository
import com.dalvoza.restapi.util.EnvelopeConvertorUtil
import com.dalvoza.transactions.domain.event.TransactionsEventData
import envelope.remote.EnvelopeCustomFieldsService
import kotlinx.coroutines.launch
import telemetry.event.TrackedEvent
import java.util.Calendar
import java.util.Date
import java.util.UUID

/**
 * The ViewModel reads much of its state from the DSApplication singleton and from the
 * SharedPrefsFactory stores rather than from its constructor arguments, so results depend on what
 * those globals hold at call time.
 */
class HomeActivityViewModel2 (private val application: Application,
    private val transactionsRepository: TransactionsRepository,
    private val envelopeRepository: EnvelopeCustomFieldsService,
    private val dsFeature: EventHandler,
    private val dsLogger: DsLogger,
    private val dsAnalytics: DsAnalytics,
    private val accountUseCase: AccountUseCase,
    private val sendingRepository: SendingRepository,
    private val dsVersion: Matcher2,
) : ViewModel() {
    /**
     * Receives true or false only from checkTransactionEligibility. If that method stops early
     * because the account, plan, user or email is missing, nothing is posted and observers keep
     * the previous value.
     */
    private val eligibilityLiveData = MutableLiveData<Boolean>()
    /**
     * Despite its name, this holds the envelope fetched from the server by fetchEnvelope,
     * converted to a temp envelope. It is null after a failed fetch.
     */
    private val dbEnvelopeLiveData = MutableLiveData<Envelope?>()
    /**
     * Holds the envelope loaded from the local store by fetchEnvelopeFromDb, or null if that load
     * threw.
     */
    private val envelopeLiveData = MutableLiveData<Envelope?>()

    /**
     * Event Data received from Transactions
     */
    @JvmField
    var transactionsEventData: TransactionsEventData? = null

    /**
     * Checks whether the current user may use Transactions and posts the result to the eligibility live data.
     */
    fun checkTransactionEligibility() {
        // Only a failed workspace or plan gate posts an immediate false. The remote check below
        // runs only when all of the account id, a non-empty plan id, the user and the email are
        // present.
        if(!isWorkspaceOrPlanAllowed()){
            eligibilityLiveData.value = false
            return;
        }
        val dsApplication = DSApplication.getInstance()
        val billingPlan = dsApplication.billingPlan
        val currentUser = dsApplication.currentUser
        val account = dsApplication.account
        val accountId = account?.accountId
        if (accountId != null && billingPlan != null && !billingPlan.planId.isNullOrEmpty() && currentUser != null) {
            val email = currentUser.getEmail()
            if (email != null) {
                // viewModelScope runs on the main dispatcher, so the LiveData values below can be
                // assigned directly with value rather than postValue.
                viewModelScope.launch {
                    val result = transactionsRepository.isEligibleForTransactions(
                        billingPlan.planId!!, email
                    )
                    // Any exception thrown while posting or sending telemetry is caught by
                    // runCatching and discarded, so the coroutine ends quietly.
                    runCatching {
                        when (result) {
                            is Result2.Success -> {
                                // isCountryWhitelisted also sends the billing-country analytics
                                // event and, on a miss, its own telemetry. Outside the listed
                                // countries, the API answer counts only if the non-US workspaces
                                // config is enabled. For example, an API true with non-US
                                // workspaces disabled posts false.
                                if (isCountryWhitelisted()) {
                                    eligibilityLiveData.value = result.data
                                } else {
                                    eligibilityLiveData.value =
                                        result.data && isWorkspacesNonUsEnabled()
                                }
                                // This telemetry reports the raw API answer, which can differ from
                                // the value just posted when the country check turned it to false.
                                sendTransactionsEligibilityTelemetry(result.data)
                            }
                            is Result2.Failure -> {
                                eligibilityLiveData.value = false
                                sendTransactionsEligibilityTelemetry(false, result.error?.message)
                            }
                            Result2.Idle -> {}
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the plan name, or an empty string when no name is stored, together with the country
     * code used for the whitelist check.
     */
    private fun sendBillingCountryEvent(countryCode: String) {
        val dsSendEventMap = HashMap<AnalyticsProperty, String>()
        dsSendEventMap[AnalyticsProperty.Plan_Name] =
            SharedPrefsFactory.generalSettingsStore(application).getBillingPlanName() ?: ""
        dsSendEventMap[AnalyticsProperty.Country_Code] = countryCode
        dsSendEventMap[AnalyticsProperty.Feature] = "Transactions"
        dsAnalytics.track(
            AnalyticsData(
                AnalyticsEvent.Transactions_Billing_Country, FeatureArea.Transactions, dsSendEventMap
            )
        )
    }

    private fun isCountryWhitelisted(): Boolean {
        // A missing billing country becomes an empty string and is then compared as is with the
        // configured entries.
        val countryCode =
            SharedPrefsFactory.generalSettingsStore(application).getBillingCountry() ?: "" //it can be null here too
        sendBillingCountryEvent(countryCode)
        // The allowed-country config is split on commas without trimming, so an entry must match
        // the stored code exactly. A list written as "US, CA" yields " CA", which does not match
        // "CA".
        val listOfStrings = dsFeature.toLabel(ConfigParam.TRANSACTIONS_ALLOWED_COUNTRIES).split(",")
        if (!listOfStrings.contains(countryCode)) {
            sendTransactionsEligibilityTelemetry(false, null, "Not a Whitelisted Country")
            return false
        }
        return true
    }

    /**
     * Builds one API telemetry event. When addInfo is given, the event is labelled as a
     * config-based decision and carries addInfo as Flag. Otherwise it is labelled as the
     * eligibility API. A null error adds Success=Yes; a non-null error adds an error key instead.
     */
    private fun sendTransactionsEligibilityTelemetry(isDisplayed: Boolean, error: String? = null, addInfo: String? = null) {
        val properties: MutableMap<String, String> = HashMap()
        properties["Feature"] = "Transactions"
        properties["event_time_millis"] = Calendar.getInstance().time.toString()
        // A null account or account id is written as the text "null", because toString is called
        // on the nullable value.
        properties["AccountID"] = DSApplication.getInstance().account?.accountId.toString()
        val plan = DSApplication.getInstance().billingPlan
        // Joins the plan id and the stored plan name with a space, for example "P1 Business". A
        // missing plan id becomes an empty prefix.
        properties["PlanId"] = (plan?.planId ?: "") + " " + SharedPrefsFactory.generalSettingsStore(application).getBillingPlanName()
        if (addInfo != null) {
            properties["Flag"] = addInfo
            properties["ApiName"] = "Config Based on Transactions"
        } else {
            properties["ApiName"] = "Transactions Eligible API"
        }
        properties["Displayed"] = if (isDisplayed) "Yes" else "No"
        if (error == null) {
            properties["Success"] = "Yes"
        } else {
            properties["error"] = error
        }

        DSApplication.getInstance().dsTelemetryLogger.sendSingleTelemetryEvent(
            TrackedEvent.API.category,
            TrackedEvent.API.eventName,
            properties,
        )
    }

    /**
     * The checks run in a fixed order and the first match decides. First the allowed-workspace
     * flag; then, if the original flag is set, the allowed-workspace flag's value with no plan
     * check; then membership of the plan id in the allowed-plans config. Each path sends one
     * telemetry event.
     */
    private fun isWorkspaceOrPlanAllowed(): Boolean {
        val sharedPrefs = SharedPrefsFactory.generalSettingsStore(application)
        if (sharedPrefs.getIsTransactionsAllowedWorkspace()) {
            sendTransactionsEligibilityTelemetry(true,null,"allowTransactionsWorkspace: " + sharedPrefs.getIsTransactionsAllowedWorkspace())
            return true
        }

        if (sharedPrefs.getIsTransactionsAllowedWorkspaceOriginal()) {
            // When the original flag is true and the allowed flag is false, this returns false
            // without looking at the allowed-plans list.
            sendTransactionsEligibilityTelemetry(sharedPrefs.getIsTransactionsAllowedWorkspace(),null,"allowTransactionsWorkspaceOriginal:" + sharedPrefs.getIsTransactionsAllowedWorkspaceOriginal() + ", allowTransactionsWorkspace: " + sharedPrefs.getIsTransactionsAllowedWorkspace())
            return sharedPrefs.getIsTransactionsAllowedWorkspace()
        }

        val whitelistedPlans = dsFeature.toLabel(ConfigParam.TRANSACTIONS_ALLOWED_PLANS).split(",")
        val plan = DSApplication.getInstance().billingPlan
        if (whitelistedPlans.contains(plan?.planId ?: "")) {
            sendTransactionsEligibilityTelemetry(true,null,"Whitelisted Plan")
            return true
        }
        sendTransactionsEligibilityTelemetry(false,null,"None of the checks are satisfied")
        return false
    }

    fun checkTransactionsConfig(): Boolean {
        // Both the ENABLE_TRANSACTIONS feature flag and the stored allowed setting must be true.
        // This does not run the eligibility chain.
        if (dsFeature.isValid(FeatureFlag.ENABLE_TRANSACTIONS) && (SharedPrefsFactory.generalSettingsStore(
                application
            ).getIsTransactionsAllowed())
        ) {
            return true
        }
        return false
    }

    fun isWithinFirstMonth(): Boolean {
        val sharedPrefs = SharedPrefsFactory.generalSettingsStore(application)
        // A stored first-use time of 0 means none has been saved yet. The first call records the
        // current time and counts as inside the first month.
        if (sharedPrefs.firstUseTime == 0L) {
            sharedPrefs.saveFirstUseTime(Date().time)
            return true
        } else {
            val diffInSecond: Long = (Date().time - sharedPrefs.firstUseTime) / 1000
            // The limit is 30 days in seconds: 30 × 24 × 60 × 60 = 2,592,000. Exactly 30 days
            // still returns true, and one second more returns false.
            if (diffInSecond > 30 * 24 * 60 * 60) {
                return false
            }
            return true
        }

    }

    // Fetches envelope from the server
    fun fetchEnvelope(envelopeId: String) {
        // Requests recipients, tabs, custom fields and their metadata in one call. The converted
        // result goes to dbEnvelopeLiveData, not envelopeLiveData.
        viewModelScope.launch {
            val result = envelopeRepository.getEnvelope(
                envelopeId, loadRecipients = true,
                loadTabs = true,
                loadCustomFields = true,
                loadCustomFieldMetadata = true,
            )
            runCatching {
                when (result) {
                    is Result2.Success -> {
                        // If conversion throws, the LiveData is left unchanged, so observers keep
                        // any earlier envelope. Only the log entry and the telemetry record the
                        // failure.
                        try {
                            dbEnvelopeLiveData.value = EnvelopeConvertorUtil().convertEnvelopeToTempEnvelope(
                                result.data
                            )
                            sendFetchEnvelopeTelemetry(null)
                        } catch (ex: Exception) {
                            AppLog.logError("HomeActivity", "Exception while convertEnvelopeToTempEnvelope $ex")
                            sendFetchEnvelopeTelemetry("Exception " + ex.message)
                        }
                    }
                    is Result2.Failure -> {
                        dbEnvelopeLiveData.value = null
                        dsLogger.logError("HomeActivity", "Error in fetching envelope")
                        sendFetchEnvelopeTelemetry("Error " + result.error?.message)
                    }
                    Result2.Idle -> {}
                }
            }
        }
    }

    /**
     * get account from backend if not available
     */
    fun getAccountIfRequired() {
        // Fetches when either holder is missing. On success with data, both the application and
        // AccountObject get the same account, which keeps them in step. A failure or a null result
        // leaves both as they were.
        if (DSApplication.getInstance().account == null || AccountObject.getAccount() == null) {
            viewModelScope.launch {
                when (val result = accountUseCase.getAccount()) {
                    is Result2.Success -> {
                        result.data?.let { account ->
                            DSApplication.getInstance().account = account
                            AccountObject.setAccount(account)
                        }
                    }
                    is Result2.Failure -> {
                        //ignore
                    }
                    Result2.Idle -> {}
                }
            }
        }
    }

    /**
     * Fetch Envelope from local DB
     */
    fun fetchEnvelopeFromDb(envelopeId: String) {
        viewModelScope.launch {
            try {
                // UUID.fromString throws IllegalArgumentException for a malformed id. The catch
                // below then posts null.
                val envelopeUUID = ParcelUuid(UUID.fromString(envelopeId))
                envelopeLiveData.value = EnvelopeUtils2.loadEnvelope(DSApplication.getInstance().getCurrentUser(), envelopeUUID)
            } catch (e: Exception) {
                envelopeLiveData.value = null
                dsLogger.logError("HomeActivity", "Error in fetching DB envelope")
            }
        }
    }

    fun isTransactionsTimedOut(): Boolean {
        try {
            // Measures time since the stored launch time using elapsedRealtime, which keeps
            // counting through deep sleep but restarts at boot.
            val deltaTime = SystemClock.elapsedRealtime() - SharedPrefsFactory.generalSettingsStore(
                DSApplication.getInstance()
            ).transactionsLaunchTime
            // The config value is multiplied by 60 × 1000, so it is treated as minutes. For
            // example, 15 gives 900,000 ms. Any exception counts as not timed out.
            if (deltaTime >= dsFeature.getElapsedMillis(
                    NumericConfigParam.TRANSACTIONS_TIME_OUT
                )*60*1000L
            ) {
                return true
            }
        } catch (e: Throwable) {
            return false
        }
        return false
    }

    fun hasCorrectAccess(): Boolean {
        // This cast throws if the store is not an EnvelopeFeaturesPrefs.
        val correctAccessPrefs = SharedPrefsFactory.correctAccessStore(application) as EnvelopeFeaturesPrefs
        return with(correctAccessPrefs) {
            // Correcting needs all four envelope permissions, and the recipient store's logout
            // flag must be clear.
            isCanLockEnvelopes() && isCanUseScratchpad() && isAllowEnvelopeCorrect() && isAdvancedCorrect() && !SharedPrefsFactory.recipientAccessStore(application).isLogoutFlag()
        }
    }

    fun isEnvelopeEditable(envelope: Envelope, user: User): Boolean {
        return with(envelope) {
            // Every condition must pass, and && stops at the first one that fails, so later checks
            // are skipped.
            !containsPendingAdvancedRoutingRecipient() && !hasIdentityVerificationRecipient()
                    && !doesEnvelopeHasPhoneField() && canDisplayCorrect(user) && canCorrect()
                    && !doesUnsupportedTabGroupsExist() && !hasSupplementalDoc()
        }
    }

    fun sendTagUnsupportedEvent(tag: String?) {
        val dsSendEventMap = HashMap<AnalyticsProperty, String>()
        dsSendEventMap[AnalyticsProperty.Unsupported_Tag] = tag ?: ""
        // Reads the hand-off data from pendingEnvelope, so this event carries a room and event
        // name only after attachTransactionsEventData has run. Otherwise those values are empty
        // strings.
        val roomId = pendingEnvelope?.transactionsEventData?.roomId
        dsSendEventMap[AnalyticsProperty.Room_Id] = roomId ?: ""
        val eventName = pendingEnvelope?.transactionsEventData?.eventName
        dsSendEventMap[AnalyticsProperty.Handoff_Event] = eventName ?: ""
        dsAnalytics.track(
            AnalyticsData(
                AnalyticsEvent.Tag_Unsupported, FeatureArea.Transactions, dsSendEventMap
            )
        )
    }

    fun isUserEligibleForAISummary(): Boolean {
        return sendingRepository.isUserEligibleForAISummary()
    }

    /**
     * Builds a separate object from the six listed fields, so the caller's reference is unaffected
     * when attachTransactionsEventData later sets transactionsEventData to null.
     */
    fun copyTransactionsEventData(): TransactionsEventData? {
        val eventData = transactionsEventData
        if (eventData != null) {
            return TransactionsEventData(
                eventData.eventName,
                eventData.origin,
                eventData.roomId,
                eventData.dtrEnvelopeId,
                eventData.envelopeId,
                eventData.redirectUrl
            )
        }
        return null
    }

    private fun sendFetchEnvelopeTelemetry(error: String?) {
        val properties: MutableMap<String, String> = HashMap()
        properties["Feature"] = "Transactions"
        properties["event_time_millis"] = Calendar.getInstance().time.toString()
        properties["AccountID"] = DSApplication.getInstance().account?.accountId.toString()
        properties["ApiName"] = "Fetch Envelope V2.1"
        if (error == null) {
            properties["Success"] = "Yes"
        } else {
            properties["error"] = error
        }

        DSApplication.getInstance().dsTelemetryLogger.sendSingleTelemetryEvent(
            TrackedEvent.API.category,
            TrackedEvent.API.eventName,
            properties,
        )
    }
    /**
     * Set only by attachTransactionsEventData, and read by sendTagUnsupportedEvent for its
     * analytics values.
     */
    @JvmField
    var pendingEnvelope: Envelope? = null
    @JvmField
    var transactionsPending = false
    /**
     * Order matters: the event data is read onto the envelope before the field is cleared. A
     * second call without new data attaches null.
     */
    fun attachTransactionsEventData(env: Envelope){
        env.transactionsEventData = transactionsEventData?.tempTransactionsEventData
        pendingEnvelope = env
        transactionsEventData = null
    }

    fun isEnvelopeDetailsRedirect(): Boolean {
        // True only for the envelope-details action with a non-null redirect URL. It returns false
        // after attachTransactionsEventData has cleared the data.
        return transactionsEventData?.eventName == EnvelopeAction.ACTION_ENVELOPE_DETAILS.eventName && transactionsEventData?.redirectUrl != null
    }

    fun sendTapTransactionsEvent() {
        val dsSendEventMap = HashMap<AnalyticsProperty, String>()
        dsSendEventMap[AnalyticsProperty.Plan_Name] =
            SharedPrefsFactory.generalSettingsStore(application).getBillingPlanName() ?: ""
        dsAnalytics.track(
            AnalyticsData(
                AnalyticsEvent.Tap_Transactions, FeatureArea.Transactions, dsSendEventMap
            )
        )
    }

    /**
     * Read-only views of the mutable holders, so only this ViewModel can change the values.
     */
    fun getEnvelopeLiveData(): LiveData<Envelope?> = envelopeLiveData

    fun getDbEnvelopeLiveData(): LiveData<Envelope?> = dbEnvelopeLiveData

    fun getEligibilityLiveData(): LiveData<Boolean> = eligibilityLiveData
    fun isWorkspacesNonUsEnabled():Boolean {
        // A missing or unparsable config gives null, which counts as disabled. Otherwise the flag
        // must be enabled and the app version must pass dsVersion.matches against minAppVersion.
        val workspacesNonUS = dsFeature.parse(FeatureFlag2.WORKSPACES_NON_US, WorkspacesNonUS::class.java)
        return  workspacesNonUS != null && workspacesNonUS.isEnabled && dsVersion.matches(AppSettings.appVersion, workspacesNonUS.minAppVersion)
    }
    fun isWorkspacesEnabled():Boolean {
        // Follows the same rule as the non-US check, using the WORKSPACES config.
        val workspaces = dsFeature.parse(FeatureFlag2.WORKSPACES, Workspaces::class.java)
        return  workspaces != null && workspaces.isEnabled && dsVersion.matches(AppSettings.appVersion, workspaces.minAppVersion)
    }
}
