/*
 * Carries one recipient both ways between the local recipient objects and the REST API. The
 * constructor from a Recipient fills the public fields for a request body, and buildRecipient
 * turns the fields read from an answer back into a TempRecipient of the kind the caller names. The
 * two sides mirror each other field by field, with three differences: status is lower-cased on the
 * way out and matched in any case on the way in, and tabs and signing group users are wrapped in
 * their own models.
 */
package com.dalvoza.restapi.models;

import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.SigningGroupUser;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.TempRecipient;
import com.dalvoza.bizobj.TempSigningGroupUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A recipient as the REST API has it, with the fields every kind of recipient shares (name,
 * email, routing, status and its dates, signing group, tabs). The kind is given by the list of
 * {@link EnvelopeRecipientsModel} it stands in.
 */
public class NameAndEmailRecipientModel {

    public String recipientId;
    public String recipientIdGuid;
    public String name;
    public String email;
    public String userId;
    public String clientUserId;
    /**
     * Starts at 1, so a model made by the no-argument constructor whose routing order is never set
     * gives order 1 rather than 0.
     */
    public int routingOrder = 1;
    public String roleName;
    public String note;
    /** The status in the API's lower-case form, e.g. "sent". */
    public String status;
    public String accessCode;
    public boolean requireIdLookup;
    public boolean templateLocked;
    public boolean templateRequired;
    public boolean templateAccessCodeRequired;
    public Date sentDateTime;
    public Date deliveredDateTime;
    public Date signedDateTime;
    public Date declinedDateTime;
    public String declinedReason;
    public String deliveryMethod;
    public com.dalvoza.envelope.domain.bizobj.RecipientPhoneNumber phoneNumber;
    public com.dalvoza.envelope.domain.bizobj.RecipientAdditionalNotification[] additionalNotifications;
    public List<String> excludedDocuments;
    public String idCheckConfigurationName;
    public String signingGroupId;
    public String signingGroupName;
    /**
     * Null when the recipient has no signing group users, because the constructor copies only a
     * non-empty list.
     */
    public List<SigningGroupUserModel> signingGroupUsers;
    /**
     * Null when the recipient has no tabs. The recipients model also clears it for an update that
     * sends tabs separately.
     */
    public TabsModel tabs;
    public ErrorDetailsModel errorDetails;

    public static class SigningGroupUserModel {
        public String userName;
        public String email;
        public String userId;
    }

    public NameAndEmailRecipientModel() {
    }

    public NameAndEmailRecipientModel(Recipient recipient) {
        recipientId = recipient.getRecipientId();
        recipientIdGuid = recipient.getRecipientIdGuid();
        name = recipient.getName();
        email = recipient.getEmail();
        userId = recipient.getUserId();
        clientUserId = recipient.getClientUserId();
        routingOrder = recipient.getRoutingOrder();
        roleName = recipient.getRoleName();
        note = recipient.getNote();
        // Locale.US keeps the lower-casing independent of the device language, e.g. a constant
        // SENT always becomes "sent". A null status stays null.
        status = recipient.getStatus() != null ? recipient.getStatus().name().toLowerCase(Locale.US) : null;
        accessCode = recipient.getAccessCode();
        requireIdLookup = recipient.isRequireIDLookup();
        templateLocked = recipient.isTemplateLocked();
        templateRequired = recipient.isTemplateRequired();
        templateAccessCodeRequired = recipient.isTemplateAccessCodeRequired();
        sentDateTime = recipient.getSent();
        deliveredDateTime = recipient.getDelivered();
        signedDateTime = recipient.getSigned();
        declinedDateTime = recipient.getDeclined();
        declinedReason = recipient.getDeclinedReason();
        deliveryMethod = recipient.getDeliveryMethod();
        phoneNumber = recipient.getPhoneNumber();
        additionalNotifications = recipient.getAdditionalNotifications();
        excludedDocuments = recipient.getExcludedDocuments();
        idCheckConfigurationName = recipient.getIdCheckConfigurationName();
        signingGroupId = recipient.getSigningGroupId();
        signingGroupName = recipient.getSigningGroupName();
        // An empty list of signing group users is treated like none, leaving the field null
        // instead of holding an empty list.
        if (recipient.getSigningGroupUsers() != null && !recipient.getSigningGroupUsers().isEmpty()) {
            signingGroupUsers = new ArrayList<>();
            for (SigningGroupUser user : recipient.getSigningGroupUsers()) {
                SigningGroupUserModel model = new SigningGroupUserModel();
                model.userName = user.getUserName();
                model.email = user.getEmail();
                model.userId = user.getUserId();
                signingGroupUsers.add(model);
            }
        }
        List<? extends Tab> recipientTabs = recipient.getTabs();
        if (recipientTabs != null && !recipientTabs.isEmpty()) {
            // Tabs are wrapped only when there is at least one, with this recipient's id passed
            // along. An empty or null tab list leaves tabs null.
            tabs = new TabsModel(recipientId, recipientTabs, true);
        }
    }

    /** The status of the given API form in any letter case; a missing or unknown one is CREATED. */
    static Recipient.Status buildStatus(String status) {
        // Matching ignores case, so "sent" and "Sent" both find a constant named SENT. Null, or a
        // name that no constant has, falls through to CREATED, so the result is never null.
        if (status != null) {
            for (Recipient.Status value : Recipient.Status.values()) {
                if (value.name().equalsIgnoreCase(status)) {
                    return value;
                }
            }
        }
        return Recipient.Status.CREATED;
    }

    /** Builds the local recipient of the given kind. */
    public Recipient buildRecipient(Recipient.Type type) {
        TempRecipient recipient = new TempRecipient();
        // The kind is not held in the model. It comes from the caller, which knows which list of
        // the recipients model it read this entry from.
        recipient.setType(type);
        recipient.setRecipientId(recipientId);
        recipient.setRecipientIdGuid(recipientIdGuid);
        recipient.setName(name);
        recipient.setEmail(email);
        recipient.setUserId(userId);
        recipient.setClientUserId(clientUserId);
        recipient.setRoutingOrder(routingOrder);
        // The routing order also becomes the displayed order of the built recipient.
        recipient.setRoutingOrderDisplay(routingOrder);
        recipient.setRoleName(roleName);
        recipient.setNote(note);
        // buildStatus never yields null, so a recipient without a status in the answer becomes
        // CREATED.
        recipient.setStatus(buildStatus(status));
        recipient.setAccessCode(accessCode);
        recipient.setRequireIDLookup(requireIdLookup);
        recipient.setTemplateLocked(templateLocked);
        recipient.setTemplateRequired(templateRequired);
        recipient.setTemplateAccessCodeRequired(templateAccessCodeRequired);
        recipient.setSent(sentDateTime);
        recipient.setDelivered(deliveredDateTime);
        recipient.setSigned(signedDateTime);
        recipient.setDeclined(declinedDateTime);
        recipient.setDeclinedReason(declinedReason);
        recipient.setDeliveryMethod(deliveryMethod);
        recipient.setPhoneNumber(phoneNumber);
        recipient.setAdditionalNotifications(additionalNotifications);
        recipient.setExcludedDocuments(excludedDocuments);
        recipient.setIdCheckConfigurationName(idCheckConfigurationName);
        recipient.setSigningGroupId(signingGroupId);
        recipient.setSigningGroupName(signingGroupName);
        // The built recipient always gets a list of signing group users, empty when the answer had
        // none, so callers need no null check.
        List<SigningGroupUser> users = new ArrayList<>();
        if (signingGroupUsers != null) {
            for (SigningGroupUserModel model : signingGroupUsers) {
                TempSigningGroupUser user = new TempSigningGroupUser();
                user.setUserName(model.userName);
                user.setEmail(model.email);
                user.setUserId(model.userId);
                users.add(user);
            }
        }
        recipient.setSigningGroupUsers(users);
        // Tabs are likewise never null: an empty list when the answer carried none, else the tabs
        // built with the false flag of buildTabs.
        recipient.setTabs(tabs != null ? tabs.buildTabs(false) : new ArrayList<Tab>());
        return recipient;
    }
}
