/*
 * Extends the name-and-email recipient model with a signer's settings. It reads them from a
 * Recipient when a request is built. From an answer, it writes them and any offline attributes
 * onto the Recipient that the superclass builds.
 */
package com.dalvoza.restapi.models;

import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.TempOfflineAttributes;
import com.dalvoza.envelope.domain.bizobj.OfflineAttributes;

/**
 * A signer as the REST API has it: a recipient with the signing settings of a signer.
 */
public class SignerRecipientModel extends NameAndEmailRecipientModel {

    /**
     * Boxed so that it can be absent; a null goes on to setCanSignOffline unchanged.
     */
    public Boolean canSignOffline;
    public boolean autoNavigation;
    public String requireSignerCertificate;
    public Boolean identityVerificationEnabled;
    /** The signer's offline signing attributes (its offline signing hash), as the server gives them. */
    public OfflineAttributes offlineAttributes;

    public SignerRecipientModel() {
    }

    public SignerRecipientModel(Recipient recipient) {
        super(recipient);
        canSignOffline = recipient.canSignOffline();
        autoNavigation = recipient.isAutoNavigation();
        requireSignerCertificate = recipient.getRequireSignerCertificate();
        // Only a true flag is carried; otherwise the field stays null rather than false.
        identityVerificationEnabled = recipient.hasIdentityVerificationEnabled() ? Boolean.TRUE : null;
    }

    @Override
    public Recipient buildRecipient(Recipient.Type type) {
        Recipient recipient = super.buildRecipient(type);
        recipient.setCanSignOffline(canSignOffline);
        recipient.setAutoNavigation(autoNavigation);
        recipient.setRequireSignerCertificate(requireSignerCertificate);
        recipient.setIdentityVerificationEnabled(identityVerificationEnabled);
        // Offline attributes come only from an answer: the constructor never fills them, so a
        // model built from a Recipient carries none.
        if (offlineAttributes != null) {
            recipient.setOfflineAttributes(new TempOfflineAttributes(offlineAttributes.getAccountEsignId(),
                    offlineAttributes.getGpsLongitude(), offlineAttributes.getGpsLatitude(), offlineAttributes.getDeviceModel(),
                    offlineAttributes.getDeviceName(), offlineAttributes.getOfflineSigningHash()));
        }
        return recipient;
    }
}
