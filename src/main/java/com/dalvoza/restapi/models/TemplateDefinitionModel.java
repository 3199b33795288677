/*
 * Maps one template entry of an API answer onto the app's business objects. The answer fills the
 * public fields. buildTemplateDefinition copies them into a TemplateDefinition, turning id strings
 * into UUIDs through parseUuid and uri strings into Uri objects. buildTemplateEnvelope wraps that
 * definition in a TempEnvelope of status TEMPLATE, together with the message and any recipients.
 * TemplateResponseModel extends this class and reuses both builders and parseUuid.
 */
package com.dalvoza.restapi.models;

import android.net.Uri;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.bizobj.TemplateDefinition;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * A template as the REST API lists it (an entry of envelopeTemplates): its definition, owner and
 * folder, and its recipients when the list asks for them (include=recipients); no documents.
 */
public class TemplateDefinitionModel {

    public String templateId;
    public String uri;
    public String name;
    public String description;
    public boolean shared;
    public OwnerModel owner;
    public int pageCount;
    public Date lastModified;
    public String folderName;
    public String folderId;
    public String folderUri;
    public List<String> folderIds;
    public String parentFolderUri;
    public String emailSubject;
    public String emailBlurb;
    public boolean messageLock;
    public boolean recipientsLock;
    public EnvelopeRecipientsModel recipients;

    public static class OwnerModel {
        public String userName;
        public String email;
        public String userId;
    }

    /** The definition; ids that are not UUIDs are left unset. */
    public TemplateDefinition buildTemplateDefinition() {
        TemplateDefinition definition = new TemplateDefinition();
        // A missing or malformed id comes back from parseUuid as null, so the definition's id
        // stays unset and the build does not fail.
        definition.setID(parseUuid(templateId));
        definition.setName(name);
        definition.setDescription(description);
        definition.setShared(shared);
        definition.setPageCount(pageCount);
        definition.setLastModified(lastModified);
        // Only a present string is parsed, so a null uri leaves the definition's uri as it was.
        if (uri != null) {
            definition.setUri(Uri.parse(uri));
        }
        definition.setFolderName(folderName);
        definition.setFolderId(parseUuid(folderId));
        if (folderUri != null) {
            definition.setFolderUri(Uri.parse(folderUri));
        }
        // An empty list is treated like null, and the definition's folder ids are left untouched.
        if (folderIds != null && !folderIds.isEmpty()) {
            definition.setFolderIds(folderIds);
        }
        if (parentFolderUri != null) {
            definition.setParentFolderUri(Uri.parse(parentFolderUri));
        }
        definition.setEmailSubject(emailSubject);
        definition.setEmailBlurb(emailBlurb);
        definition.setMessageLock(messageLock);
        definition.setRecipientsLock(recipientsLock);
        if (owner != null) {
            // Owner is an inner class of TemplateDefinition, so it is created through this
            // definition instance. A user id that is not a UUID gives an owner with a null id.
            definition.setOwner(definition.new Owner(owner.userName, owner.email, parseUuid(owner.userId)));
        }
        return definition;
    }

    /** The template as an envelope of status TEMPLATE that holds its definition. */
    public Envelope buildTemplateEnvelope() {
        TempEnvelope envelope = new TempEnvelope();
        // The definition is built first, so the envelope's template data and this model's fields
        // agree.
        envelope.setEnvelopeTemplateDefinition(buildTemplateDefinition());
        envelope.setStatus(Envelope.Status.TEMPLATE);
        envelope.setSubject(emailSubject);
        envelope.setEmailBlurb(emailBlurb);
        envelope.setLastUpdated(lastModified);
        if (recipients != null) {
            // The recipients are built with addRecipientAllowed set to true.
            // TemplateResponseModel.buildTemplate later replaces them with a set built from its
            // own flag.
            envelope.setRecipients(recipients.buildRecipientSetFromTemplate(true));
        }
        return envelope;
    }

    /**
     * Returns null both for null and for text not in UUID form. For example, "abc" makes
     * UUID.fromString throw IllegalArgumentException, which is caught and gives null. The method
     * is package-private so that the subclass can use it.
     */
    static UUID parseUuid(String value) {
        if (value == null) {
            return null;
        }
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
