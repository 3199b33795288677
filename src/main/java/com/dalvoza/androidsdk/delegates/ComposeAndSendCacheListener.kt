/*
 * Completes a compose-and-send flow once the new envelope has been cached locally. Both callbacks
 * record an ENVELOPE_CREATION telemetry event with the envelope id, a success flag,
 * created_from_template set to NO and the anchor-tag flag. They then post-process the performance
 * event, and only after that notify the caller's DSComposeAndSendEnvelopeListener.
 */
package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.telemetry.models.Status
import com.dalvoza.androidsdk.core.telemetry.models.TelemetryEventCategory
import com.dalvoza.androidsdk.domain.listeners.CacheEnvelopeListener
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.listeners.DSComposeAndSendEnvelopeListener

class ComposeAndSendCacheListener(
    private val hasAnchorTags: Boolean,
    private val performanceId: Long?,
    private val listener: DSComposeAndSendEnvelopeListener,
    private val canSignOffline: Boolean,
    private val envelope: DSEnvelope
) : CacheEnvelopeListener {

    override fun onComplete(envelopeId: String) {
        val properties = hashMapOf<String, String>()
        // On success the id comes from the callback argument, while onError takes it from the
        // envelope passed to the constructor.
        properties["envelopeID"] = envelopeId
        properties["success"] = Status.YES.state
        properties["created_from_template"] = Status.NO.state
        properties["anchor_tags"] = hasAnchorTags.toString()
        DocuSign.getInstance().telemetryDelegate.cacheTelemetryEvent(
            TelemetryEventCategory.ENVELOPE_CREATION.category,
            TelemetryEventCategory.ENVELOPE_CREATION.event,
            properties
        )

        // Post process performance event
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)

        // The second argument is the inverse of canSignOffline, so it is true when the envelope
        // cannot be signed offline.
        listener.onSuccess(envelopeId, !canSignOffline)
    }

    override fun onError(exception: DSEnvelopeException) {
        val properties = hashMapOf<String, String>()
        properties["envelopeID"] = envelope.envelopeId
        properties["success"] = Status.NO.state
        properties["created_from_template"] = Status.NO.state
        properties["anchor_tags"] = hasAnchorTags.toString()
        // error_reason is added only when the exception carries a message, so a null message
        // leaves the key out.
        exception.message?.let { msg ->
            properties["error_reason"] = msg
        }
        DocuSign.getInstance().telemetryDelegate.cacheTelemetryEvent(
            TelemetryEventCategory.ENVELOPE_CREATION.category,
            TelemetryEventCategory.ENVELOPE_CREATION.event,
            properties
        )

        // Post process performance event
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)

        listener.onError(exception)
    }
}
