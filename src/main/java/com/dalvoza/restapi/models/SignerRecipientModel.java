package com.dalvoza.restapi.models;

import com.dalvoza.bizobj.Recipient;

/**
 * A signer as the REST API has it: a recipient with the signing settings of a signer.
 */
public class SignerRecipientModel extends NameAndEmailRecipientModel {

    public Boolean canSignOffline;
    public boolean autoNavigation;
    public String requireSignerCertificate;
    public Boolean identityVerificationEnabled;

    public SignerRecipientModel() {
    }

    public SignerRecipientModel(Recipient recipient) {
        super(recipient);
        canSignOffline = recipient.canSignOffline();
        autoNavigation = recipient.isAutoNavigation();
        requireSignerCertificate = recipient.getRequireSignerCertificate();
        identityVerificationEnabled = recipient.hasIdentityVerificationEnabled() ? Boolean.TRUE : null;
    }

    @Override
    public Recipient buildRecipient(Recipient.Type type) {
        Recipient recipient = super.buildRecipient(type);
        recipient.setCanSignOffline(canSignOffline);
        recipient.setAutoNavigation(autoNavigation);
        recipient.setRequireSignerCertificate(requireSignerCertificate);
        recipient.setIdentityVerificationEnabled(identityVerificationEnabled);
        return recipient;
    }
}
