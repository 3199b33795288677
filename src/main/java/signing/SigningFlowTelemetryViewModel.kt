/*
 * Reports telemetry for the offline signing flow: opening and returning from photo signing, the
 * post-signing screen, the next signing step and the finish action. Every track method builds the
 * shared map from the envelope field and the recipient it is given. It then adds a Screen label
 * and its own keys, and sends one SCREEN event through the app telemetry logger straight away. Set
 * the envelope field first, because the map reads it on each call.
 */
package signing

import androidx.lifecycle.ViewModel
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.ink.signing.PostSigningActivity
import telemetry.event.TrackedEvent
import java.util.Calendar

class SigningFlowTelemetryViewModel : ViewModel() {
    var envelope: com.dalvoza.bizobj.Envelope? = null
    /**
     * Only envelope feeds the map; the recipient reported is always the one passed to each method.
     */
    var currentRecipient: com.dalvoza.bizobj.Recipient? = null
    var nextRecipient: com.dalvoza.bizobj.Recipient? = null

    /**
     * Builds the fields shared by every event: feature name, current time as Date text, and
     * account and user ids, which become the text null when missing. It also adds envelope and
     * recipient ids and the recipient type name. A missing envelope or recipient gives empty
     * strings. The hashed envelope id is added only when the envelope has an id.
     */
    private fun buildTelemetryMap(recipient: com.dalvoza.bizobj.Recipient?): HashMap<String, String> {
        val data = HashMap<String, String>()
        data["Feature"] = "OfflineSigning"
        data["event_time_millis"] = Calendar.getInstance().time.toString()
        data["AccountID"] = DSApplication.getInstance().getAccount()?.accountId.toString()
        data["UserID"] = DSApplication.getInstance().getCurrentUser()?.getUserID().toString()
        data["EnvelopeId"] = envelope?.getID()?.toString() ?: ""
        data["RecipientId"] = recipient?.getRecipientId() ?: ""
        data["Type"] = recipient?.getType()?.name ?: ""

        envelope?.getID()?.let {
            data["HashedEnvelopeId"] = DSAnalyticsUtil.getMixpanelHashedId(it.toString())
        }

        data["IsSDK"] = "No"

        return data
    }

    fun trackPhotoSigningOpened(recipient: com.dalvoza.bizobj.Recipient?) {
        val dataMap = buildTelemetryMap(recipient)
        dataMap["Screen"] = "Opening SignWithPhotoActivity"

        DSApplication.getInstance().getDSTelemetryLogger().sendSingleTelemetryEvent(
            TrackedEvent.SCREEN.category,
            TrackedEvent.SCREEN.eventName,
            dataMap
        )
    }

    fun trackPhotoSigningCallback(recipient: com.dalvoza.bizobj.Recipient?, error: String?) {
        val dataMap = buildTelemetryMap(recipient)
        dataMap["Screen"] = "SignWithPhotoActivity Callback"
        // Success and error are exclusive keys. A null error adds Success set to yes, while any
        // error string adds only the error key, with no Success entry.
        if (error == null) {
            dataMap["Success"] = "yes"
        } else {
            dataMap["error"] = error
        }

        DSApplication.getInstance().getDSTelemetryLogger().sendSingleTelemetryEvent(
            TrackedEvent.SCREEN.category,
            TrackedEvent.SCREEN.eventName,
            dataMap
        )
    }

    fun trackPostSigningScreen(
        recipient: com.dalvoza.bizobj.Recipient?,
        currentState: PostSigningActivity.CurrentState,
        finishAction: String
    ) {
        val dataMap = buildTelemetryMap(recipient)
        dataMap["Screen"] = "Showing PostPostSigningActivity"
        // The enum constant's name is sent, so renaming a CurrentState constant changes the
        // reported value.
        dataMap["CurrentState"] = currentState.name
        dataMap["FinishAction"] = finishAction

        DSApplication.getInstance().getDSTelemetryLogger().sendSingleTelemetryEvent(
            TrackedEvent.SCREEN.category,
            TrackedEvent.SCREEN.eventName,
            dataMap
        )
    }

    fun trackNextSigningStep(
        recipient: com.dalvoza.bizobj.Recipient?,
        nextState: PostSigningActivity.NextState?
    ) {
        val dataMap = buildTelemetryMap(recipient)
        dataMap["Screen"] = "Take Next Signing Step"
        // A null next state is sent as an empty string rather than being left out.
        dataMap["NextState"] = nextState?.name ?: ""

        DSApplication.getInstance().getDSTelemetryLogger().sendSingleTelemetryEvent(
            TrackedEvent.SCREEN.category,
            TrackedEvent.SCREEN.eventName,
            dataMap
        )
    }

    fun trackFinishSigning(recipient: com.dalvoza.bizobj.Recipient?) {
        // Carries only the shared fields and the Screen label, with no outcome of its own.
        val dataMap = buildTelemetryMap(recipient)
        dataMap["Screen"] = "Finish Signing Clicked"

        DSApplication.getInstance().getDSTelemetryLogger().sendSingleTelemetryEvent(
            TrackedEvent.SCREEN.category,
            TrackedEvent.SCREEN.eventName,
            dataMap
        )
    }
}
