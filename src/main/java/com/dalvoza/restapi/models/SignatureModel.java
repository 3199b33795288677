/*
 * Maps one user signature between the local Signature and the form the signatures endpoints use.
 * The constructor reads each field out of a Signature, and buildSignature writes the same fields
 * into a new one. The two must therefore list the same fields, or a round trip loses data. Only
 * the ids of the signature and initials images live here.
 */
package com.dalvoza.restapi.models;

import com.dalvoza.bizobj.Signature;

import java.util.Date;
import java.util.UUID;

/**
 * One signature of a user as the signatures endpoints send and take it; its images travel apart.
 */
public class SignatureModel {

    public UUID signatureId;
    public UUID userId;
    public Signature.Type signatureType;
    public String signatureText;
    public String initialsText;
    public String stampFont;
    public Signature.Status status;
    /**
     * Dates of creation, adoption and closing; any of them may be null, since they are passed on
     * unchecked.
     */
    public Date created;
    public Date adopted;
    public Date closed;
    public UUID signature150ImageId;
    public UUID initials150ImageId;

    public SignatureModel() {
    }

    public SignatureModel(Signature signature) {
        signatureId = signature.getSignatureID();
        userId = signature.getUserID();
        signatureType = signature.getType();
        signatureText = signature.getSignatureText();
        initialsText = signature.getInitialsText();
        stampFont = signature.getStampFont();
        status = signature.getStatus();
        created = signature.getCreated();
        adopted = signature.getAdopted();
        closed = signature.getClosed();
        signature150ImageId = signature.getSignature150ImageID();
        initials150ImageId = signature.getInitials150ImageID();
    }

    /**
     * Passes every field, nulls included, straight to its matching setter, in the same order the
     * constructor reads them.
     */
    public Signature buildSignature() {
        Signature signature = new Signature();
        signature.setSignatureID(signatureId);
        signature.setUserID(userId);
        signature.setType(signatureType);
        signature.setSignatureText(signatureText);
        signature.setInitialsText(initialsText);
        signature.setStampFont(stampFont);
        signature.setStatus(status);
        signature.setCreated(created);
        signature.setAdopted(adopted);
        signature.setClosed(closed);
        signature.setSignature150ImageID(signature150ImageId);
        signature.setInitials150ImageID(initials150ImageId);
        return signature;
    }
}
