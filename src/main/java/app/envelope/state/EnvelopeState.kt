/*
 * Holds mutable state for one envelope screen: several envelope slots, its documents, message
 * texts, flags and a summary view mode.
 */
package app.envelope.state

import com.dalvoza.bizobj.Document
import com.dalvoza.bizobj.Envelope

class EnvelopeState {
    var parentEnvelope: Envelope? = null
    var sourceEnvelope: Envelope? = null
    var templateEnvelope: Envelope? = null
    var draftEnvelope: Envelope? = null
    var signingEnvelope: Envelope? = null
    var completedEnvelope: Envelope? = null
    var hasAttachments = false
    var documents: List<Document>? = null
    var readOnly = false
    var primaryDocument: Document? = null
    var subject: String? = null
    var message: String? = null
    var reminderText: String? = null
    var senderName: String? = null
    var sent = false
    var locked = false
    var sessionToken: String? = null
    var metadata: Map<String, Any>? = null
    var viewMode: SummaryMode = SummaryMode.DEFAULT

    enum class SummaryMode {
        DEFAULT, RECEIVED_SUMMARY
    }

    /**
     * Clears only the view mode, subject, primary document, message and reminder text. Envelopes,
     * documents, flags, token, sender name and metadata keep their values.
     */
    fun reset() {
        viewMode = SummaryMode.DEFAULT
        subject = null
        primaryDocument = null
        message = null
        reminderText = null
    }
}
