package app.envelope.repository

import com.dalvoza.envelope.domain.bizobj.Envelope
import com.dalvoza.envelope.domain.models.EnvelopeObject
import envelope.EnvelopeSupplier

/**
 * This class provides the envelope in memory of application
 */
internal class EnvelopeProvider : EnvelopeSupplier {
    /**
     * Read on every access, so callers see the current envelope.
     */
    override val envelope: Envelope
        get() = EnvelopeObject.currentEnvelope
}
