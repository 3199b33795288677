/*
 * Builds signing-screen telemetry from timestamps that callers store in this ViewModel, and
 * forwards fixed flow steps to the auto-tagging tracker. finishSigning and trackFinishSigning turn
 * the stored start times into elapsed-millisecond strings on API telemetry events, then clear
 * those times so each timing is sent once. logScreenFailure sends a separate screen event carrying
 * the failure reason and URL. A caller must set a start field before the matching send, or that
 * event goes out without its timing field.
 */
package signing

import android.content.Context
import androidx.lifecycle.ViewModel
import app.envelope.UrlHelper
import app.flow.SendFlowStep
import app.tagging.MelviRexEligibility
import analytics.melvirex.MelviRexTracker
import com.dalvoza.bizobj.Recipient
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import telemetry.event.TrackedEvent
import java.util.Calendar

/**
 * Tracks signing timing telemetry, screen failures and auto-tagging analytics events.
 */
class SigningAnalyticsViewModel(
    private val melviRexSettings: MelviRexEligibility,
    private val melviRexAnalytics: MelviRexTracker,
) : ViewModel() {
    /**
     * Set by callers and read by trackRecipientLoad, which clears it after sending.
     */
    var recipientUrlStartMillis: Long? = null
    /**
     * Only read when recipientUrlStartMillis is also set, since its gap is measured from that
     * start.
     */
    var recipientUrlLoadedMillis: Long? = null
    var finishStartMillis: Long? = null
    /**
     * Stays null unless a caller sets it, in which case trackFinishSigning adds no completion
     * timing.
     */
    var completeStartMillis: Long? = null
    /**
     * True from startFinishSigning until finishSigning is called.
     */
    var finishPending: Boolean = false

    fun isAutoTagEnabled(type: Int): Boolean =
        melviRexSettings.isSignReturnTaggingAvailable(type)

    fun startFinishSigning() {
        finishPending = true
        finishStartMillis = System.currentTimeMillis()
    }

    /**
     * Sends the recipient-load event built from the recipient URL timestamps, not from
     * finishStartMillis.
     */
    fun finishSigning(context: Context?, success: Boolean, envelopeId: String?, signingRecipient: Recipient?) {
        finishPending = false
        trackRecipientLoad(context, success, envelopeId, signingRecipient)
    }

    fun trackSignatureTagged() {
        melviRexAnalytics.trackEvent(SendFlowStep.CancelStep)
    }

    fun trackAutoTagApplied() {
        melviRexAnalytics.trackEvent(SendFlowStep.FinishStep)
    }

    fun trackRecipientTagged() {
        melviRexAnalytics.trackEvent(SendFlowStep.CloseStep)
    }

    fun trackFinishSigning(context: Context?, success: Boolean, envelopeId: String?, signingRecipient: Recipient?) {
        val mCurrentTime = System.currentTimeMillis()
        // Starts from UrlHelper's network telemetry map, or from an empty map when the context is
        // null or the helper returns null.
        val params: HashMap<String, String> =
            (if (context != null) UrlHelper.getNetworkTelemetry(context) else null) ?: HashMap()
        params["event_time_millis"] = Calendar.getInstance().time.toString()
        val account = DSApplication.getInstance().account
        val accountId = account?.accountId
        // A null account or accountId is written as the string "null", not left out.
        params["AccountID"] = accountId.toString()
        params["EnvelopeId"] = envelopeId ?: ""

        val recipientId = signingRecipient?.recipientId
        params["RecipientId"] = recipientId ?: ""

        val recipientType = signingRecipient?.type
        params["Type"] = recipientType?.toString() ?: ""
        params["Success"] = if (success) "Yes" else "No"
        params["Screen"] = "signing_screen"

        // For example, a start of 1000 and a current time of 1450 give "450". An unchanged or
        // earlier clock gives an empty string, and with no start time both fields are left out.
        completeStartMillis?.let { startTime ->
            val completeTime =
                if (mCurrentTime > startTime) (mCurrentTime - startTime).toString() else ""
            if (success) {
                params["FinishSigningCompleteSuccessTime"] = completeTime
            } else {
                params["FinishSigningCompleteErrorTime"] = completeTime
            }
        }

        DSApplication.getInstance().dsTelemetryLogger.sendSingleTelemetryEvent(
            TrackedEvent.API.category,
            TrackedEvent.API.eventName,
            params,
        )

        // Cleared so a later call without a fresh start time sends no stale completion timing.
        completeStartMillis = null
    }

    fun logScreenFailure(envelopeId: String?, signingRecipient: Recipient?, url: String, why: String) {
        val properties = HashMap<String, String>()
        properties["Feature"] = "Signing"
        if (envelopeId != null) {
            properties["EnvelopeId"] = envelopeId
            properties["HashedEnvelopeId"] = DSAnalyticsUtil.getMixpanelHashedId(envelopeId)
        }
        if (signingRecipient != null) {
            // Signing-group recipients are identified by group id and name. Others, including
            // those with an empty user list, are identified by GUID and recipient id.
            if (signingRecipient.signingGroupUsers != null && signingRecipient.signingGroupUsers.size > 0) {
                properties["SigningGroup"] =
                    "${signingRecipient.signingGroupId} ${signingRecipient.signingGroupName}"
            } else {
                properties["RecipientId"] =
                    "${signingRecipient.recipientIdGuid} ${signingRecipient.recipientId}"
            }
        }
        properties["reason"] = why
        properties["Url"] = url

        properties["event_time_millis"] = Calendar.getInstance().time.toString()

        // AccountID and UserID are only added when present, unlike the API events, which write
        // "null".
        if (DSApplication.getInstance().account != null && DSApplication.getInstance().account.accountId != null) {
            properties["AccountID"] = DSApplication.getInstance().account.accountId.toString()
        }

        if (DSApplication.getInstance().currentUser != null && DSApplication.getInstance().currentUser.userID != null) {
            properties["UserID"] = DSApplication.getInstance().currentUser.userID.toString()
        }

        // Goes through dsTelemetry.sendEvent under the SCREEN event rather than through the API
        // telemetry logger.
        DSApplication.getInstance().dsTelemetry.sendEvent(
            TrackedEvent.SCREEN.category,
            TrackedEvent.SCREEN.eventName,
            properties,
        )
    }

    private fun trackRecipientLoad(
        context: Context?,
        success: Boolean,
        envelopeId: String?,
        signingRecipient: Recipient?,
    ) {
        val mCurrentTime = System.currentTimeMillis()
        val params: HashMap<String, String> =
            (if (context != null) UrlHelper.getNetworkTelemetry(context) else null) ?: HashMap()
        params["event_time_millis"] = Calendar.getInstance().time.toString()
        val account = DSApplication.getInstance().account
        val accountId = account?.accountId
        params["AccountID"] = accountId.toString()
        params["EnvelopeId"] = envelopeId ?: ""

        val recipientId = signingRecipient?.recipientId
        params["RecipientId"] = recipientId ?: ""

        val recipientType = signingRecipient?.type
        params["Type"] = recipientType?.toString() ?: ""
        params["Success"] = if (success) "Yes" else "No"
        params["Screen"] = "signing_screen"

        // The elapsed time runs to now and lands in the success or error field. For example, a
        // start of 2000 and a current time of 2900 give "900".
        recipientUrlStartMillis?.let { startTime ->
            val loadTime = if (mCurrentTime > startTime) (mCurrentTime - startTime).toString() else ""
            if (success) {
                params["RecipientUrlWebViewLoadingTime"] = loadTime
            } else {
                params["RecipientUrlWebViewErrorLoadingTime"] = loadTime
            }
            // Measures start to loaded instead. For example, a start of 2000 and a loaded time of
            // 2300 give "300". It is nested, so it is sent only when a start time exists.
            recipientUrlLoadedMillis?.let { loadedTime ->
                params["RecipientUrlLoadingTime"] =
                    if (loadedTime > startTime) (loadedTime - startTime).toString() else ""
            }
        }

        DSApplication.getInstance().dsTelemetryLogger.sendSingleTelemetryEvent(
            TrackedEvent.API.category,
            TrackedEvent.API.eventName,
            params,
        )

        // Both are reset after sending, so the next load must set them again.
        recipientUrlStartMillis = null
        recipientUrlLoadedMillis = null
    }
}
