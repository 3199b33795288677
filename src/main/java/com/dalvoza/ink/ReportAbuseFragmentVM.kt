/*
 * Submits an abuse report for an envelope through the app's service protection repository inside
 * viewModelScope and publishes the outcome through two LiveData values. On success it posts true
 * to the success state, adds the envelope id to the stored set of reported envelopes, sends a
 * success telemetry event and tracks an analytics event with the reason and yes/no flags. On
 * failure it posts true to the loading state and sends telemetry with the error text. An Idle
 * result publishes nothing. Every update uses postValue, so observers receive values later on the
 * main thread and may see only the last of several quick posts.
 */
package com.dalvoza.ink

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.prefs2.SharedPrefsFactory
import app.result.Result2
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.network.serviceProtection.data.ServiceProtectionReportAbuseRequest
import com.dalvoza.network.serviceProtection.data.ServiceProtectionReportAbuseResponse
import java.util.Calendar
import java.util.HashMap
import kotlinx.coroutines.launch
import telemetry.event.TrackedEvent

public class ReportAbuseFragmentVM : ViewModel() {

    /**
     * The report flow posts only true here; any other value comes through setSuccessState.
     */
    private val successState = MutableLiveData<Boolean>()

    /**
     * Within this class the failure branch posts true here; setLoadingState sets any other value.
     */
    private val loadingState = MutableLiveData<Boolean>()

    public fun getSuccessState(): LiveData<Boolean> {
        return successState
    }
    public fun getLoadingState(): LiveData<Boolean> {
        return loadingState
    }
    /**
     * postValue can be called from any thread.
     */
    public fun setSuccessState(boolean: Boolean) {
        successState.postValue(boolean)
    }
    public fun setLoadingState(boolean: Boolean) {
        loadingState.postValue(boolean)
    }

    /**
     * envelopeStatus goes only into analytics and is not sent in the request.
     */
    public fun reportAbuseSpam(
        reason: String,
        comment: String,
        contactMe: String,
        shareWithSender: String,
        envelopeId: String,
        recipientId: String,
        senderUserId: String,
        email: String,
        senderAccountId: String,
        recipientUserId: String,
        accountId: String,
        baseUrl: String,
        envelopeStatus: String
    ) {
        viewModelScope.launch {
            val reportAbuseRequest = ServiceProtectionReportAbuseRequest(
                reason,
                comment,
                contactMe,
                shareWithSender,
                envelopeId,
                recipientId,
                senderUserId,
                email,
                senderAccountId,
                recipientUserId,
                accountId,
                baseUrl
            )
            val serviceProtectionRepository = DSApplication.getInstance().serviceProtectionRepository
            // Suspends inside the coroutine, which is cancelled when the ViewModel is cleared.
            // This call is outside runCatching, so exceptions it throws are not caught by it.
            val reportAbuse = serviceProtectionRepository.reportAbuse(reportAbuseRequest)

            // Exceptions thrown while handling the result are caught here and the result is
            // discarded, so later steps in that branch are skipped.
            runCatching {
                when (reportAbuse) {
                    // Nothing was reported yet, so nothing is published.
                    Result2.Idle -> Unit
                    is Result2.Success -> {
                        successState.postValue(true)
                        //Content is submitted successfully
                        val envelopeHistory = LinkedHashSet<String>()
                        // Reads the stored set, adds this envelope id and writes it back; as a
                        // set, repeated reports of one envelope store its id once.
                        envelopeHistory.apply {
                            val envPref = SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
                                .getAbuseReported().toMutableSet()
                            envPref.add(envelopeId)
                            val store = SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
                            store.setAbuseReported(envPref)
                        }
                        // If data is some other type, this cast throws, and the runCatching above
                        // skips the telemetry and analytics below.
                        val responseData = reportAbuse.data as ServiceProtectionReportAbuseResponse
                        // A null argument marks the telemetry event as successful.
                        sendAPITelemetryEvent(null)
                        val analytics: MutableMap<AnalyticsProperty, String> = HashMap()
                        analytics[AnalyticsProperty.Envelope_Status] = envelopeStatus
                        analytics[AnalyticsProperty.Reason] = reason
                        // An empty comment is recorded as "no".
                        analytics[AnalyticsProperty.Comment_Included] = if (comment.isNotEmpty()) "yes" else "no"
                        // Only the exact string "true" counts as yes; "True" or "1" gives "no".
                        analytics[AnalyticsProperty.Docusign_May_Contact_User] = if (contactMe == "true") "yes" else "no"
                        analytics[AnalyticsProperty.Docusign_May_Share_Report] = if (shareWithSender == "true") "yes" else "no"
                        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                            .track(
                                AnalyticsEvent.Submit_Abuse_Report,
                                FeatureArea.Manage,
                                analytics
                            )
                    }
                    is Result2.Failure -> {
                        loadingState.postValue(true)
                        sendAPITelemetryEvent(reportAbuse.error.toString())
                    }
                }
            }
        }
    }

    /**
     * With null the event gets Success=Yes; otherwise it gets an error field and no Success key.
     */
    private fun sendAPITelemetryEvent(string: String?) {
        val eventParams = HashMap<String, String>()
        eventParams["Feature"] = "ReportAbuseApi"
        val currentTime = Calendar.getInstance().time
        // Stores the Date's toString text for the current time.
        eventParams["event_time_millis"] = currentTime.toString()
        // Gives the text "null" when there is no account.
        eventParams["AccountID"] = DSApplication.getInstance().account?.accountId.toString()
        // Comes from the app's envelope cache, not from the envelopeId passed to reportAbuseSpam,
        // and is "null" when the cache holds no envelope.
        eventParams["EnvelopeId"] = DSApplication.getInstance().envelopeCache.getEnvelope()?.getID().toString()
        eventParams["ApiName"] = "Get Abuse Report Data API"
        if (string == null) {
            eventParams["Success"] = "Yes"
        } else {
            eventParams["error"] = string
        }
        DSApplication.getInstance().dsTelemetryLogger
            .sendSingleTelemetryEvent(
                TrackedEvent.API.category,
                TrackedEvent.API.eventName,
                eventParams,
                )
    }
}
