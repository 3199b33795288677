/*
 * Converts SDK recipient types into business-object Recipient.Type values, with exactly one target
 * per SDK value.
 */
package app.offline4

import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.bizobj.Recipient

/**
 * Declared nullable, but the private mapping it delegates to returns a value for every case, so
 * the result here is never null.
 */
internal fun DSRecipientType.toRecipientType(): Recipient.Type? {
    return this.mapRecipientType()
}

private fun DSRecipientType.mapRecipientType(): Recipient.Type {
    // This when expression has no else branch, so adding a DSRecipientType value stops compilation
    // until a case is added here.
    return when (this) {
        DSRecipientType.SIGNER -> Recipient.Type.Signer
        DSRecipientType.SEAL -> Recipient.Type.Seals
        DSRecipientType.AGENT -> Recipient.Type.Agent
        DSRecipientType.EDITOR -> Recipient.Type.Editor
        DSRecipientType.INTERMEDIARY -> Recipient.Type.Intermediary
        DSRecipientType.CARBON_COPY -> Recipient.Type.CarbonCopy
        DSRecipientType.CERTIFIED_DELIVERY -> Recipient.Type.CertifiedDelivery
        DSRecipientType.IN_PERSON_SIGNER -> Recipient.Type.InPersonSigner
    }
}
