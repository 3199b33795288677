/*
 * Drives the Transactions side of a home screen. It checks the user's Transactions eligibility and
 * loads an envelope either from the API or from the local database, posting each outcome to its
 * own LiveData. Remote calls run in viewModelScope, and each API result also sends a telemetry
 * event that shares a common set of fields. A caller stores handoff data in pendingEventData.
 * applyPendingEventData then moves it onto an envelope and clears it, so the redirect check and
 * getEnvelopeEventData only see that data before it is applied.
 */
package com.dalvoza.viewmodels

import android.app.Application
import android.os.ParcelUuid
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvoza.bizobj.Envelope
import com.dalvoza.common.DSApplication
import com.dalvoza.core.data.user.User
import com.dalvoza.restapi.util.EnvelopeConvertorUtil
import com.dalvoza.transactions.ui.data.TransactionsEventData
import featureflags.FeatureFlagKey
import app.analytics.DsAnalytics
import app.util.logging.DsLogger
import features.FeatureFlags
import telemetry.event.TrackedEvent as DSTelemetryEvent
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.UUID
import transactions.TransactionsRepository
import kotlinx.coroutines.launch
import result.ApiResult
import analytics.AnalyticsEvent
import analyticsdata.TelemetryEventType
import analyticsdata.TelemetryFeature
import analyticsdata.TelemetryKey
import transactionevents.TransactionsEventType
import helpers.EnvelopeDbHelper
import helpers.Logger
import persistence.SPCorrectAccess
import persistence.UserPreferences
import repository.EnvelopeRepository

class HomeActivityVM(
    private val application: Application,
    private val transactionsRepository: TransactionsRepository,
    private val envelopeRepository: EnvelopeRepository,
    private val dsFeature: FeatureFlags,
    private val dsLogger: DsLogger,
    private val dsAnalytics: DsAnalytics
) : ViewModel() {

    @JvmField
    var transactionsEligible: Boolean = false
    /**
     * Set by the caller before the envelope arrives. applyPendingEventData consumes it and resets
     * it to null.
     */
    @JvmField
    var pendingEventData: TransactionsEventData? = null
    /**
     * Assigned by applyPendingEventData. trackUnsupportedTag reads its event data for the room id
     * and the handoff event name.
     */
    @JvmField
    var envelope: Envelope? = null

    /**
     * Kept mutable privately and exposed read-only through getEligibilityLiveData.
     */
    private val eligibilityResult: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Holds envelopes from the API. dbEnvelopeResult is kept separate so API and database results
     * never overwrite each other.
     */
    private val envelopeResult: MutableLiveData<Envelope> = MutableLiveData()
    private val dbEnvelopeResult: MutableLiveData<Envelope> = MutableLiveData()

    /**
     * PlanId joins the billing plan id (empty when there is no plan) and the stored plan name with
     * a space. The payload records Success only when error is null, and records the error text
     * otherwise.
     */
    private fun sendEligibilityTelemetry(displayed: Boolean, error: String? = null) {
        sendApiTelemetry("Transactions Eligible API",
            mutableMapOf<String, String>().apply {
                put("PlanId",
                    DSApplication.getInstance().billingPlan?.planId.orEmpty() + " " + UserPreferences.get(application).planName())
                put("Displayed", if (displayed) "Yes" else "No")
                    if (error == null) {
                        put("Success", "Yes")
                    } else {
                            put("error", error)
                        }
            })
    }

    private fun sendFetchEnvelopeTelemetry(error: String?) {
        sendApiTelemetry("Fetch Envelope V2.1",
            mutableMapOf<String, String>().apply {
                if (error == null) {
                    put("Success", "Yes")
                } else {
                    put("error", error)
                }
            })
    }

    /**
     * The common fields go in first, so putAll lets any API-specific key with the same name
     * replace them.
     */
    private fun sendApiTelemetry(apiName: String, apiSpecificPayload: MutableMap<String, String>) {
        val event = DSTelemetryEvent.API
        val payload =
            mutableMapOf("Feature" to "Transactions",
                "event_time_millis" to Calendar.getInstance().time.toString()).apply {
                put("AccountID", DSApplication.getInstance().account?.accountId.toString())
                put("ApiName", apiName)
                putAll(apiSpecificPayload)
            }
        // mutableMapOf builds a LinkedHashMap, which is a HashMap subclass, so this cast succeeds.
        DSApplication.getInstance().dsTelemetryLogger.sendSingleTelemetryEvent(event.category,
            event.eventName,
            payload as HashMap<String, String>?)
    }

    /**
     * Nothing is launched unless the account id, a non-empty plan id, the user and the email are
     * all present. When any of them is missing, no value is posted, and observers of the
     * eligibility LiveData receive nothing.
     */
    fun checkTransactionEligibility() {
        val dsApplication = DSApplication.getInstance()
        val billingPlan = dsApplication.billingPlan
        val user = dsApplication.currentUser
        val account = dsApplication.account
        val accountId = account?.accountId
        if (accountId != null && billingPlan != null) {
            val planId = billingPlan.planId
            if (!planId.isNullOrEmpty() && user != null) {
                val email = user.email
                if (email != null) {
                    // The coroutine is tied to viewModelScope, so it is cancelled when the
                    // ViewModel is cleared.
                    viewModelScope.launch {
                        val response =
                            transactionsRepository.checkEligibility(billingPlan.planId!!, email)
                        // Failures while handling the response are ignored
                        runCatching {
                            when (response) {
                                is ApiResult.ApiResultSuccess -> {
                                    // If the data is not a Boolean, the cast throws. runCatching
                                    // absorbs the exception, so no value and no telemetry are
                                    // sent.
                                    val eligible = response.data as Boolean
                                    eligibilityResult.value = eligible
                                    sendEligibilityTelemetry(eligible)
                                }

                                is ApiResult.ApiResultError -> {
                                    // A failed call is posted as false, so observers treat an
                                    // error the same as ineligibility.
                                    eligibilityResult.value = false
                                    val error: Throwable? = response.error
                                    sendEligibilityTelemetry(false, error?.message)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun getEligibilityLiveData(): LiveData<Boolean> {
        return eligibilityResult
    }

    /**
     * Both the remote feature flag and the stored per-user access must be true.
     */
    fun isTransactionsEnabled(): Boolean {
        return dsFeature.isEnabled(FeatureFlagKey.ENABLE_TRANSACTIONS) && UserPreferences.get(application).hasTransactionsAccess()
    }

    /**
     * When the stored start is 0, the first call records the current time and returns true. After
     * that it stays true until more than 2,592,000 seconds have passed. For example, 10 days is
     * 864,000 seconds and gives true, and exactly 30 days also gives true because the comparison
     * is strict.
     */
    fun isWithinTrialPeriod(): Boolean {
        val trialStartTime = UserPreferences.get(application).trialStartTime()
        return if (trialStartTime == 0L) {
            UserPreferences.get(application).setTrialStartTime(Date().getTime())
            true
        } else
            // Trial lasts 30 days, measured in seconds
            ((Date().getTime() - trialStartTime) / 1000 > 3600 * 24 * 30).not()
    }

    /**
     * Copies the temp event data from the pending data onto the envelope, or null when nothing is
     * pending. Pending is then cleared, so a second call gives the next envelope null event data.
     */
    fun applyPendingEventData(envelope: Envelope) {
        envelope.transactionsEventData = pendingEventData?.tempTransactionsEventData
        this.envelope = envelope
        pendingEventData = null
    }

    /**
     * True only while pending data exists, names the envelope-details event and carries a redirect
     * URL. After applyPendingEventData it is always false.
     */
    fun isEnvelopeDetailsRedirect(): Boolean {
        return pendingEventData?.eventName == TransactionsEventType.ACTION_ENVELOPE_DETAILS.eventName
                && pendingEventData?.redirectUrl != null
    }

    /**
     * Every condition must hold. Because && stops at the first false check, later envelope checks
     * are skipped once one fails.
     */
    fun isEnvelopeCorrectable(envelope: Envelope, user: User): Boolean {
        return !envelope.containsPendingAdvancedRoutingRecipient() && !envelope.hasIdentityVerificationRecipient() && !envelope.doesEnvelopeHasPhoneField() && envelope.canDisplayCorrect(
            user
        ) && envelope.canCorrect() && !envelope.doesUnsupportedTabGroupsExist() && !envelope.hasSupplementalDoc()

    }

    fun hasCorrectAccess(): Boolean {
        // This cast throws if the stored access object is of another type.
        val correctAccess = UserPreferences.getCorrectAccess(application) as SPCorrectAccess
        return correctAccess.hasFieldsAccess() && correctAccess.hasRecipientsAccess() && correctAccess.hasTabsAccess() && correctAccess.hasEnvelopeAccess() && !UserPreferences.getSession(
            application
        ).isOptedOut()
    }

    /**
     * On an API error, null is posted and an "Error …" telemetry message is sent. On success, the
     * converted envelope is posted. If conversion throws, the error is logged and reported, but
     * nothing is posted.
     */
    fun fetchEnvelope(envelopeId: String) {
        viewModelScope.launch {
            val response =
                envelopeRepository.fetchEnvelope(envelopeId, true, true, true, true)
            // Failures while handling the response are ignored
            runCatching {
                @Suppress("WildcardImport", "MagicNumber")
                when (response) {
                    is ApiResult.ApiResultError -> {
                        envelopeResult.value = null
                        dsLogger.error("HomeActivity", "Error in fetching envelope")
                        val error: Throwable? = response.error
                        // The string template turns a missing message into the text "null" after
                        // the prefix.
                        sendFetchEnvelopeTelemetry("Error ${error?.message}")
                    }

                    is ApiResult.ApiResultSuccess -> {
                        @Suppress("TooGenericExceptionCaught")
                        try {
                            val env =
                                EnvelopeConvertorUtil().convertEnvelopeToTempEnvelope(
                                    response.data
                                )
                            envelopeResult.value = env
                            sendFetchEnvelopeTelemetry(null)
                        } catch (e: Exception) {
                            Logger.log("HomeActivity", "Exception while convertEnvelopeToTempEnvelope $e")
                            sendFetchEnvelopeTelemetry("Exception ${e.message}")
                        }
                    }
                }
            }
        }
    }

    fun fetchEnvelopeFromDb(envelopeId: String) {
        viewModelScope.launch {
            try {
                // UUID.fromString throws on a malformed id. The catch below then posts null, so
                // observers get null for both bad ids and database failures.
                val envelopeGuid = ParcelUuid(UUID.fromString(envelopeId))
                dbEnvelopeResult.value =
                    EnvelopeDbHelper.getEnvelope(
                        DSApplication.getInstance().currentUser,
                        envelopeGuid
                    )
            } catch (e: Exception) {
                dbEnvelopeResult.value = null
                dsLogger.error("HomeActivity", "Error in fetching DB envelope")
            }
        }
    }

    /**
     * Sends the stored plan name with the tap event.
     */
    fun trackTransactionsTap() {
        val planName = UserPreferences.get(application).planName()
        dsAnalytics.track(
            AnalyticsEvent(
                eventName = TelemetryEventType.Tap_Transactions,
                feature = TelemetryFeature.Transactions,
                eventData = hashMapOf(
                    TelemetryKey.Plan_Name to planName
                )
            )
        )
    }

    /**
     * Missing values are sent as empty strings. Room id and handoff event come from the envelope
     * set by applyPendingEventData, so they are empty before that call.
     */
    fun trackUnsupportedTag(unsupportedTag: String?) {
        dsAnalytics.track(
            AnalyticsEvent(
                eventName = TelemetryEventType.Tag_Unsupported,
                feature = TelemetryFeature.Transactions,
                eventData = hashMapOf<TelemetryKey, String>().apply{
                    put(TelemetryKey.Unsupported_Tag, unsupportedTag.orEmpty())
                    put(TelemetryKey.Room_Id, envelope?.transactionsEventData?.roomId.orEmpty())
                    put(TelemetryKey.Handoff_Event, envelope?.transactionsEventData?.eventName.orEmpty())
                }
            ))
    }

    fun getDbEnvelopeLiveData(): LiveData<Envelope> {
        return dbEnvelopeResult
    }

    fun getEnvelopeLiveData(): LiveData<Envelope> {
        return envelopeResult
    }

    /**
     * Builds a new object from six fields of the pending data, so callers do not share the pending
     * instance. Returns null once the pending data has been applied.
     */
    fun getEnvelopeEventData(): TransactionsEventData? {
        return pendingEventData?.let {
            TransactionsEventData(
                it.eventName,
                it.origin,
                it.roomId,
                it.dtrEnvelopeId,
                it.envelopeId,
                it.redirectUrl,
            )
        }
    }
}
