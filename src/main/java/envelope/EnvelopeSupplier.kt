package envelope

import com.dalvoza.envelope.domain.bizobj.Envelope

/**
 * Supplies an envelope to its client.
 */
interface EnvelopeSupplier {

    /**
     * @return current envelope from whatever source the implementation uses.
     */
    val envelope: Envelope
}
