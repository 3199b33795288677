/*
 * Builds the body that creates an envelope from a template, taking its values from an Envelope.
 * The constructor copies the template id, subject, blurb and a status limited to created or sent.
 * It then turns each recipient into a TemplateRoleModel whose role name ties it to a role of the
 * template. The public fields and the role list are then sent as the body.
 */
package com.dalvoza.restapi.models;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The body that creates an envelope from a template (POST accounts/{accountId}/envelopes): the
 * template's id, the message, the status to create it in, and one template role per recipient,
 * matched to the template's recipients by role name.
 */
public class TemplateRequestModel {

    public String templateId;
    public String emailSubject;
    public String emailBlurb;
    public String status;
    public List<TemplateRoleModel> templateRoles = new ArrayList<>();

    public static class TemplateRoleModel {
        public String roleName;
        public String name;
        public String email;
        public String clientUserId;
        public String routingOrder;
        public String accessCode;
        public String note;
        public com.dalvoza.envelope.domain.bizobj.RecipientPhoneNumber phoneNumber;
        public String deliveryMethod;
        public String hostName;
        public String hostEmail;
        public String signerName;
        public String signerEmail;
    }

    public TemplateRequestModel(Envelope envelope) {
        // The template definition's id is used first and the envelope's own id second. If both are
        // null, templateId stays null.
        if (envelope.getEnvelopeTemplateDefinition() != null && envelope.getEnvelopeTemplateDefinition().getID() != null) {
            templateId = envelope.getEnvelopeTemplateDefinition().getID().toString();
        } else if (envelope.getID() != null) {
            templateId = envelope.getID().toString();
        }
        emailSubject = envelope.getSubject();
        emailBlurb = envelope.getEmailBlurb();
        // Only two statuses are sent. Any status other than CREATED, such as TEMPLATE or null, is
        // sent as SENT.
        Envelope.Status envelopeStatus = envelope.getStatus() == Envelope.Status.CREATED
                ? Envelope.Status.CREATED : Envelope.Status.SENT;
        // Locale.US keeps the text "created" or "sent" independent of the device's locale.
        status = envelopeStatus.name().toLowerCase(Locale.US);
        if (envelope.getRecipients() != null) {
            for (Recipient recipient : envelope.getRecipients()) {
                TemplateRoleModel role = new TemplateRoleModel();
                role.roleName = recipient.getRoleName();
                role.name = recipient.getName();
                role.email = recipient.getEmail();
                role.clientUserId = recipient.getClientUserId();
                // The numeric routing order becomes text, so a routing order of 2 is sent as "2".
                role.routingOrder = String.valueOf(recipient.getRoutingOrder());
                role.accessCode = recipient.getAccessCode();
                role.note = recipient.getNote();
                role.phoneNumber = recipient.getPhoneNumber();
                role.deliveryMethod = recipient.getDeliveryMethod();
                // For in-person signers the host fields are also filled. The signer's name and
                // email then appear both in name/email and in signerName/signerEmail.
                if (recipient.getType() == Recipient.Type.InPersonSigner) {
                    role.hostName = recipient.getHostName();
                    role.hostEmail = recipient.getHostEmail();
                    role.signerName = recipient.getName();
                    role.signerEmail = recipient.getEmail();
                }
                // Roles follow the recipients' order, and recipients that share a role name are
                // not merged.
                templateRoles.add(role);
            }
        }
    }
}
