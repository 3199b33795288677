package com.dalvoza.restapi.models;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.envelope.domain.bizobj.CustomField;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * An envelope as the REST API has it: the answer of an envelope GET, and the body of envelope
 * POSTs and PUTs. Fields left null are not sent, so a PUT changes only what it sets.
 */
public class EnvelopeModel {

    public UUID envelopeId;
    /** The status in the API's lower-case form, e.g. "sent". */
    public String status;
    public String emailSubject;
    public String emailBlurb;
    public String voidedReason;
    public Date createdDateTime;
    public Date sentDateTime;
    public Date completedDateTime;
    public Date lastModifiedDateTime;
    public Date voidedDateTime;
    public SenderModel sender;
    public EnvelopeRecipientsModel recipients;
    public List<DocumentModel> documents;
    public com.dalvoza.envelope.domain.models.EnvelopeCustomFieldsModel customFields;
    public String signingLocation;
    public Boolean is21CFRPart11;
    public Boolean isSignatureProviderEnvelope;
    public Boolean signerCanSignOnMobile;
    public Boolean allowReassign;
    public Boolean enableWetSign;
    public Boolean enforceSignerVisibility;
    public Boolean authoritativeCopy;
    public Boolean disableResponsiveDocument;
    public Boolean defaultSigningResponsiveView;

    public static class SenderModel {
        public String userName;
        public String email;
        public String userId;
        public String accountId;
    }

    public EnvelopeModel() {
    }

    /** A change of the subject and message. */
    public EnvelopeModel(String emailSubject, String emailBlurb) {
        this.emailSubject = emailSubject;
        this.emailBlurb = emailBlurb;
    }

    /** A change of status, e.g. voiding with its reason. */
    public EnvelopeModel(Envelope.Status status, String voidedReason) {
        this.status = toApi(status);
        this.voidedReason = voidedReason;
    }

    /** A change of status that also carries the envelope's responsive-document setting. */
    public EnvelopeModel(Envelope envelope, Envelope.Status status, String voidedReason) {
        this(status, voidedReason);
        disableResponsiveDocument = envelope.getDisableResponsiveDocument();
    }

    /** The definition of a new envelope: its message, status, settings, recipients and documents. */
    public EnvelopeModel(Envelope envelope) {
        status = toApi(envelope.getStatus());
        emailSubject = envelope.getSubject();
        emailBlurb = envelope.getEmailBlurb();
        signingLocation = envelope.getSigningLocation();
        allowReassign = envelope.isAllowReassign();
        enableWetSign = envelope.isEnableWetSign();
        enforceSignerVisibility = envelope.isEnforceSignerVisibility();
        authoritativeCopy = envelope.isAuthoritativeCopy();
        disableResponsiveDocument = envelope.getDisableResponsiveDocument();
        signerCanSignOnMobile = envelope.getSignerCanSignOnMobile();
        is21CFRPart11 = envelope.getIs21CFRPart11();
        if (envelope.getRecipients() != null) {
            recipients = new EnvelopeRecipientsModel(envelope.getRecipients());
        }
        if (envelope.getCustomFields() != null && !envelope.getCustomFields().isEmpty()) {
            customFields = new com.dalvoza.envelope.domain.models.EnvelopeCustomFieldsModel(
                    new ArrayList<CustomField>(envelope.getCustomFields()));
        }
        if (envelope.getDocuments() != null) {
            documents = new ArrayList<>();
            for (Document document : envelope.getDocuments()) {
                documents.add(new DocumentModel(document));
            }
        }
    }

    static String toApi(Envelope.Status status) {
        return status != null ? status.name().toLowerCase(Locale.US) : null;
    }

    /** The status of the given API form in any letter case; null when missing or unknown. */
    static Envelope.Status fromApi(String status) {
        if (status != null) {
            for (Envelope.Status value : Envelope.Status.values()) {
                if (value.name().equalsIgnoreCase(status)) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * The local envelope of this answer, without its recipients and documents (they are built
     * by the caller when it asked for them).
     */
    public Envelope buildEnvelope() {
        TempEnvelope envelope = new TempEnvelope();
        envelope.setID(envelopeId);
        envelope.setStatus(fromApi(status));
        envelope.setSubject(emailSubject);
        envelope.setEmailBlurb(emailBlurb);
        envelope.setVoidedReason(voidedReason);
        envelope.setCreated(createdDateTime);
        envelope.setSent(sentDateTime);
        envelope.setCompleted(completedDateTime);
        envelope.setLastUpdated(lastModifiedDateTime);
        envelope.setVoided(voidedDateTime);
        if (sender != null) {
            envelope.setSenderName(sender.userName);
            envelope.setSenderEmail(sender.email);
            envelope.setSenderUserId(sender.userId);
            envelope.setSenderAccountId(sender.accountId);
        }
        envelope.setSigningLocation(signingLocation);
        envelope.setIs21CFRPart11(Boolean.TRUE.equals(is21CFRPart11));
        envelope.setIsSignatureProviderEnvelope(Boolean.TRUE.equals(isSignatureProviderEnvelope));
        envelope.setSignerCanSignOnMobile(Boolean.TRUE.equals(signerCanSignOnMobile));
        envelope.setAllowReassign(Boolean.TRUE.equals(allowReassign));
        envelope.setEnableWetSign(Boolean.TRUE.equals(enableWetSign));
        envelope.setEnforceSignerVisibility(Boolean.TRUE.equals(enforceSignerVisibility));
        envelope.setAuthoritativeCopy(Boolean.TRUE.equals(authoritativeCopy));
        envelope.setDisableResponsiveDocument(Boolean.TRUE.equals(disableResponsiveDocument));
        envelope.setDefaultSigningResponsiveView(Boolean.TRUE.equals(defaultSigningResponsiveView));
        if (customFields != null) {
            envelope.setCustomFields(customFields.getAllFieldsList());
        }
        return envelope;
    }
}
