/*
 * Turns a full template answer, with its recipients and documents, into an envelope. buildTemplate
 * starts from the inherited buildTemplateEnvelope. It merges in the nested definition's id and
 * locks, copies the signing options, and replaces the recipients, documents and custom fields with
 * those of this answer.
 */
package com.dalvoza.restapi.models;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.TempEnvelope;

import java.util.ArrayList;
import java.util.List;

/**
 * A template with its recipients and documents as the V2 API answers it
 * (accounts/{accountId}/templates/{templateId}).
 */
public class TemplateResponseModel extends TemplateDefinitionModel {

    public TemplateDefinitionModel envelopeTemplateDefinition;
    public String signingLocation;
    public boolean authoritativeCopy;
    public boolean enforceSignerVisibility;
    public boolean enableWetSign;
    public boolean allowReassign;
    public List<DocumentModel> documents;
    public com.dalvoza.envelope.domain.models.EnvelopeCustomFieldsModel customFields;

    /**
     * The template as an envelope holding its definition, recipients and documents.
     *
     * @param addRecipientAllowed see {@link EnvelopeRecipientsModel#buildRecipientSetFromTemplate}
     */
    public Envelope buildTemplate(boolean addRecipientAllowed) {
        // The cast holds because buildTemplateEnvelope always creates a TempEnvelope.
        TempEnvelope template = (TempEnvelope) buildTemplateEnvelope();
        // The nested definition, when given, carries the template's own id and locks.
        if (envelopeTemplateDefinition != null) {
            // The top-level id wins, and the nested id only fills one that is missing or
            // malformed.
            if (template.getEnvelopeTemplateDefinition().getID() == null) {
                template.getEnvelopeTemplateDefinition().setID(parseUuid(envelopeTemplateDefinition.templateId));
            }
            // A lock set at either level stays set: a top-level false and a nested true give true.
            // The merged values are written back to this model's fields, so later calls see them
            // as well.
            messageLock = messageLock || envelopeTemplateDefinition.messageLock;
            recipientsLock = recipientsLock || envelopeTemplateDefinition.recipientsLock;
            template.getEnvelopeTemplateDefinition().setMessageLock(messageLock);
            template.getEnvelopeTemplateDefinition().setRecipientsLock(recipientsLock);
        }
        // The envelope's id mirrors the definition's id. It is null when neither level held a
        // UUID.
        template.setID(template.getEnvelopeTemplateDefinition().getID());
        template.setSigningLocation(signingLocation);
        template.setAuthoritativeCopy(authoritativeCopy);
        template.setEnforceSignerVisibility(enforceSignerVisibility);
        template.setEnableWetSign(enableWetSign);
        template.setAllowReassign(allowReassign);
        // The recipients built earlier with true are replaced by a set built with the caller's
        // flag. With no recipients the envelope gets an empty list, not null.
        template.setRecipients(recipients != null
                ? recipients.buildRecipientSetFromTemplate(addRecipientAllowed)
                : new ArrayList<>());
        // Documents keep the answer's order, and a missing list gives an empty one.
        List<Document> templateDocuments = new ArrayList<>();
        if (documents != null) {
            for (DocumentModel document : documents) {
                templateDocuments.add(document.getDocument());
            }
        }
        template.setDocuments(templateDocuments);
        // With no custom fields in the answer, the envelope's custom fields are left unset.
        if (customFields != null) {
            template.setCustomFields(customFields.getAllFieldsList());
        }
        return template;
    }
}
