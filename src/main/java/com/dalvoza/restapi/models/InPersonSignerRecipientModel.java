package com.dalvoza.restapi.models;

import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.TempNotaryHost;

/**
 * An in-person signer as the REST API has it: the host who hands over the device, the signer's
 * own name and email, and for a notarised signing its notary host.
 */
public class InPersonSignerRecipientModel extends SignerRecipientModel {

    public String hostName;
    public String hostEmail;
    public String signerName;
    public String signerEmail;
    public Recipient.IPSType inPersonSigningType;
    public NotaryHostModel notaryHost;

    public InPersonSignerRecipientModel() {
    }

    public InPersonSignerRecipientModel(Recipient recipient) {
        super(recipient);
        hostName = recipient.getHostName();
        hostEmail = recipient.getHostEmail();
        signerName = recipient.getName();
        signerEmail = recipient.getEmail();
        inPersonSigningType = recipient.getInPersonSigningType();
        if (recipient.getNotaryHost() != null) {
            notaryHost = new NotaryHostModel(recipient.getNotaryHost());
        }
    }

    @Override
    public Recipient buildRecipient(Recipient.Type type) {
        Recipient recipient = super.buildRecipient(type);
        recipient.setHostName(hostName);
        recipient.setHostEmail(hostEmail);
        // The signer's own name and email stand apart from the host's in the answer.
        if (signerName != null) {
            recipient.setName(signerName);
        }
        if (signerEmail != null) {
            recipient.setEmail(signerEmail);
        }
        recipient.setInPersonSigningType(inPersonSigningType);
        if (notaryHost != null) {
            recipient.setNotaryHost(new TempNotaryHost(notaryHost));
        }
        return recipient;
    }
}
