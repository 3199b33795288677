/*
 * Sends offline-signing telemetry for the remote signer confirmation dialog and for the
 * sync-pending step. Each track method starts from buildTelemetryMap, which reads the envelope
 * field and the app-wide account and user. It then adds its own Screen value and sends one SCREEN
 * event through the app telemetry logger. Set envelope before tracking, or the envelope keys stay
 * empty.
 */
package signing

import androidx.lifecycle.ViewModel
import com.dalvoza.bizobj.Envelope
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import telemetry.event.TrackedEvent
import java.util.Calendar

class RemoteSignerTelemetryViewModel : ViewModel() {
    @JvmField
    var envelope: Envelope? = null
    @JvmField
    var isStartSync = false

    fun buildTelemetryMap(recipient: com.dalvoza.bizobj.Recipient?): HashMap<String, String> {
        val data = HashMap<String, String>()
        data["Feature"] = "OfflineSigning"
        // Despite the key name, this holds the Date text of the current time, not a count of
        // milliseconds.
        data["event_time_millis"] = Calendar.getInstance().time.toString()
        // A null account or user gives the text null here, because toString is called on the
        // nullable result.
        data["AccountID"] = DSApplication.getInstance().getAccount()?.accountId.toString()
        data["UserID"] = DSApplication.getInstance().getCurrentUser()?.getUserID().toString()
        data["EnvelopeId"] = envelope?.getID()?.toString() ?: ""
        data["RecipientId"] = recipient?.getRecipientId() ?: ""
        data["Type"] = recipient?.getType()?.name ?: ""

        // The hashed id is added only when an envelope id exists; otherwise the key is left out
        // rather than set empty.
        envelope?.getID()?.let {
            data["HashedEnvelopeId"] = DSAnalyticsUtil.getMixpanelHashedId(it.toString())
        }

        data["IsSDK"] = "No"

        return data
    }

    fun trackConfirmationDialog(recipient: com.dalvoza.bizobj.Recipient?) {
        val dataMap = buildTelemetryMap(recipient)
        dataMap["Screen"] = "Showing Remote Signer Confirmation Dialog"

        DSApplication.getInstance().getDSTelemetryLogger().sendSingleTelemetryEvent(
            TrackedEvent.SCREEN.category,
            TrackedEvent.SCREEN.eventName,
            dataMap
        )
    }

    fun trackSyncPending(recipient: com.dalvoza.bizobj.Recipient?, startSync: Boolean) {
        val dataMap = buildTelemetryMap(recipient)
        dataMap["Screen"] = "Setting Envelope in Sync Pending"
        // Reports the startSync argument, not the isStartSync field.
        dataMap["StartSync"] = if (startSync) "Yes" else "No"

        DSApplication.getInstance().getDSTelemetryLogger().sendSingleTelemetryEvent(
            TrackedEvent.SCREEN.category,
            TrackedEvent.SCREEN.eventName,
            dataMap
        )
    }
}
