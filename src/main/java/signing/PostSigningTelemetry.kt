/*
 * Builds one screen telemetry event for the post-signing Done action from the envelope and
 * recipient held here, plus the current account and user, and sends it through the application's
 * telemetry logger. Set envelope and recipient before calling trackPostSigningDone; when they are
 * null, their attributes become empty strings.
 */
package signing

import androidx.lifecycle.ViewModel
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Recipient
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.ink.signing.PostSigningActivity
import telemetry.event.TrackedEvent
import java.util.Calendar
import java.util.HashMap

class PostSigningTelemetry : ViewModel() {
    @JvmField
    var envelope: Envelope? = null
    @JvmField
    var recipient: Recipient? = null
    @JvmField
    var isOffline: Boolean = false

    fun trackPostSigningDone(state: PostSigningActivity.NextState?, offline: Boolean) {
        val attributes = HashMap<String, String>()
        // The offline argument, not the isOffline field, picks this value.
        attributes["Feature"] = if (offline) "OfflineSigning" else "Signing"

        val calendar = Calendar.getInstance()
        attributes["event_time_millis"] = calendar.time.toString()
        // A null account or user gives the text "null" here, because toString is called on the
        // nullable value.
        attributes["AccountID"] = DSApplication.getInstance().account?.accountId.toString()
        attributes["UserID"] = DSApplication.getInstance().currentUser?.userID.toString()
        attributes["EnvelopeId"] = (envelope?.id?.toString()) ?: ""
        attributes["RecipientId"] = (recipient?.recipientId) ?: ""
        attributes["Type"] = recipient?.type?.name ?: ""
        // HashedEnvelopeId is added only when an envelope ID exists; otherwise the key is left
        // out.
        envelope?.id?.let {
            attributes["HashedEnvelopeId"] = DSAnalyticsUtil
                .getMixpanelHashedId(it.toString())
        }
        attributes["IsSDK"] = "No"
        attributes["Screen"] = "PostPostSigningActivity Done Click"
        attributes["NextState"] = state?.name ?: ""

        DSApplication.getInstance().dsTelemetryLogger.sendSingleTelemetryEvent(
            TrackedEvent.SCREEN.category,
            TrackedEvent.SCREEN.eventName,
            attributes
        )
    }
}
