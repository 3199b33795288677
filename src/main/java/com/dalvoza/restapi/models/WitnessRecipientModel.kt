/*
 * Extends the name-and-email recipient model with witness fields, copied from the given Recipient
 * and written back onto the recipient that buildRecipient returns.
 */
package com.dalvoza.restapi.models

import com.dalvoza.bizobj.Recipient

public class WitnessRecipientModel(@Transient val recipient: Recipient) :
    NameAndEmailRecipientModel(recipient) {

    var witnessFor: String? = recipient.witnessFor
    var witnessForGuid: String? = recipient.witnessForGuid


    override fun buildRecipient(type: Recipient.Type): Recipient {
        return super.buildRecipient(type).apply {
            setWitnessFor(this@WitnessRecipientModel.witnessFor)
            setWitnessForGuid(this@WitnessRecipientModel.witnessForGuid)
        }
    }
}
