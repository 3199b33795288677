/*
 * Builds a greenDAO schema in memory and writes the generated entity and DAO sources into the
 * app's source tree. It defines envelopes and the custom fields, documents and recipients they
 * own. Folders form a tree and link to envelopes many-to-many through a join entity. Account,
 * billing plan, profile, profile image and signature entities stand alone. Property objects kept
 * from earlier calls, such as sort keys and foreign keys, are reused later to declare relations,
 * orderings and a composite index. So each entity must be declared before any relation that refers
 * to it.
 */
package com.dalvoza.db;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Index;
import de.greenrobot.daogenerator.Property;
import de.greenrobot.daogenerator.Schema;

import java.io.IOException;

/**
 * Standalone generator run through main, not part of the app. It writes the greenDAO entity and
 * DAO classes for com.dalvoza.db.
 */
public class InkDBGenerator
{
    public static void main(String[] args) throws IOException, Exception
    {
        // Version 17 is written into the generated DaoMaster, and greenDAO's open helper compares
        // it with the installed database's version to decide whether an upgrade runs. Changing
        // entities below without raising it leaves existing databases on the old layout.
        Schema s = new Schema(17, "com.dalvoza.db");
        // Keep sections let hand-written code inside the generated classes survive the next
        // generateAll run.
        s.enableKeepSectionsByDefault();
        // Active entities get update, delete and refresh methods and lazily loaded relations
        // through the DAO session they were loaded from.
        s.enableActiveEntitiesByDefault();
        s.enableParcelableEntitiesByDefault();

        Entity customfield = s.addEntity("CustomFieldModel");
        customfield.setTableName("customfield");
        customfield.addIdProperty();
        customfield.addStringProperty("name");
        customfield.addStringProperty("value");
        customfield.addBooleanProperty("show");
        customfield.addBooleanProperty("required");
        customfield.addStringProperty("listItems");

        Entity document = s.addEntity("DocumentModel");
        document.setTableName("document");
        document.addIdProperty();

        document.addStringProperty("documentId");
        document.addStringProperty("name");
        // The Property is kept so the envelope-to-documents relation can sort by docOrder.
        Property docorder = document.addIntProperty("docOrder").getProperty();
        document.addStringProperty("mimeType");
        document.addStringProperty("uri");
        document.addLongProperty("size");

        Entity recipient = s.addEntity("RecipientModel");
        recipient.setTableName("recipient");
        recipient.addIdProperty();
        recipient.addStringProperty("idCheckInformationInput");
        recipient.addStringProperty("phoneAuthentication");
        recipient.addStringProperty("recipientAttachments");
        recipient.addStringProperty("socialAuthentications");
        recipient.addStringProperty("accessCode");
        recipient.addIntProperty("accessCodeStatus");
        recipient.addStringProperty("addAccessCodeToEmail");
        recipient.addStringProperty("clientUserId");
        recipient.addStringProperty("customFields");
        recipient.addDateProperty("declinedDateTime");
        recipient.addStringProperty("declinedReason");
        recipient.addStringProperty("defaultRecipient");
        recipient.addDateProperty("deliveredDateTime");
        recipient.addStringProperty("hostEmail");
        recipient.addStringProperty("email");
        recipient.addStringProperty("idCheckConfigurationName");
        recipient.addStringProperty("inheritEmailNotificationConfiguration");
        recipient.addStringProperty("hostName");
        recipient.addStringProperty("name");
        recipient.addStringProperty("userId");
        recipient.addStringProperty("note");
        // recipientId and routingOrder are captured as Property objects for the recipients
        // ordering declared with the relations.
        Property recid = recipient.addStringProperty("recipientId").getProperty();
        // notNull makes these flags primitive booleans in the entity and NOT NULL columns.
        // Booleans declared without it stay nullable wrappers.
        recipient.addBooleanProperty("requireIdLookup").notNull();
        recipient.addStringProperty("roleName");
        Property rouordr = recipient.addIntProperty("routingOrder").getProperty();
        recipient.addDateProperty("sentDateTime");
        recipient.addStringProperty("signatureInfo");
        recipient.addDateProperty("signedDateTime");
        recipient.addIntProperty("status");
        recipient.addStringProperty("tabs");
        recipient.addBooleanProperty("templateAccessCodeRequired").notNull();
        recipient.addBooleanProperty("templateRequired").notNull();
        recipient.addBooleanProperty("templateLocked").notNull();
        recipient.addBooleanProperty("autoNavigation").notNull();
        recipient.addBooleanProperty("isNameFinal").notNull();
        recipient.addBooleanProperty("isEmailFinal").notNull();
        recipient.addIntProperty("type");

        // ENVELOPE
        Entity envelope = s.addEntity("EnvelopeModel");
        envelope.setTableName("envelope");
        envelope.addIdProperty();
        envelope.addBooleanProperty("allowReassign");
        envelope.addBooleanProperty("asynchronous");
        envelope.addBooleanProperty("authoritativeCopy");
        envelope.addStringProperty("certificateUri");
        envelope.addDateProperty("completedDateTime");
        envelope.addDateProperty("createdDateTime");
        envelope.addStringProperty("customFieldsUri");
        envelope.addDateProperty("declinedDateTime");
        envelope.addDateProperty("deletedDateTime");
        envelope.addDateProperty("deliveredDateTime");
        envelope.addStringProperty("documentsCombinedUri");
        envelope.addStringProperty("documentsUri");
        envelope.addStringProperty("emailBlurb");
        envelope.addStringProperty("emailSubject");
        envelope.addBooleanProperty("enableWetSign");
        envelope.addBooleanProperty("enforceSignerVisibility");
        // Each envelope row must carry a distinct, indexed remote envelopeId, so a second insert
        // with the same id fails.
        envelope.addStringProperty("envelopeId").notNull().unique().index();
        envelope.addStringProperty("envelopeUri");
        envelope.addStringProperty("notificationUri");
        envelope.addStringProperty("ownerName");
        envelope.addStringProperty("recipientsUri");
        envelope.addStringProperty("senderCompany");
        envelope.addStringProperty("senderEmail");
        envelope.addStringProperty("senderName");
        envelope.addStringProperty("senderUserId");
        envelope.addDateProperty("sentDateTime");
        envelope.addStringProperty("signingLocation");
        envelope.addIntProperty("status");
        envelope.addDateProperty("statusChangedDateTime");
        envelope.addDateProperty("voidedDateTime");
        envelope.addStringProperty("voidedReason");

        //Relations
        Property envfk = customfield.addLongProperty("envelope").notNull().index().getProperty();
        envelope.addToMany(customfield, envfk, "customfields");

        envfk = document.addLongProperty("envelope").notNull().index().getProperty();
        // Documents come back in ascending docOrder.
        envelope.addToMany(document, envfk, "documents").orderAsc(docorder);

        envfk = recipient.addLongProperty("envelope").notNull().index().getProperty();
        // Recipients sort by routingOrder first, then recipientId breaks ties: routing orders 1,
        // 1, 2 with ids "b", "a", "c" load as a, b, c.
        envelope.addToMany(recipient, envfk, "recipients").orderAsc(rouordr, recid);

        // FOLDER
        Entity folder = s.addEntity("FolderModel");
        folder.setTableName("folder");
        folder.addIdProperty();
        // A remote folderId can appear at most once, so the same remote folder cannot be stored
        // twice.
        folder.addStringProperty("folderId").index().unique();
        folder.addStringProperty("name");
        folder.addStringProperty("ownerEmail");
        folder.addStringProperty("ownerUserName");
        folder.addIntProperty("type");
        folder.addIntProperty("remoteEnvelopeCount");

        // parentId is nullable so top-level folders can have no parent.
        Property folderParentFk = folder.addLongProperty("parentId").index().getProperty();

        //ONE TO MANY
        folder.addToOne(folder, folderParentFk, "parent");
        folder.addToMany(folder, folderParentFk, "subfolders");

        // ENVELOPE-FOLDER
        Entity envelope_folder = s.addEntity("EnvelopeFolderJoin");
        envelope_folder.addIdProperty();
        Property folderfk = envelope_folder.addLongProperty("folderId").notNull().index().getProperty();
        envfk = envelope_folder.addLongProperty("envelopeId").notNull().index().getProperty();

        // The composite unique index on folder and envelope ids forbids linking the same envelope
        // to the same folder twice, while each column's own index still serves lookups from either
        // side.
        Index idx = new Index();
        idx.addProperty(folderfk);
        idx.addProperty(envfk);
        idx.makeUnique();
        envelope_folder.addIndex(idx);

        envelope_folder.addToOne(folder, folderfk, "folder");
        envelope_folder.addToOne(envelope, envfk, "envelope");

        // MANY TO MANY
        folder.addToMany(envelope_folder, folderfk, "items");
        envelope.addToMany(envelope_folder, envfk, "folders");

        // ACCOUNT
        Entity account = s.addEntity("AccountModel");
        account.setTableName("account");
        account.addIdProperty();
        account.addStringProperty("accountIdGuid").index().unique();
        account.addStringProperty("accountName");
        account.addIntProperty("billingPeriodEnvelopesAllowed");
        account.addIntProperty("billingPeriodEnvelopesSent");
        account.addDateProperty("billingPeriodStartDate");
        account.addDateProperty("billingPeriodEndDate");
        account.addStringProperty("connectPermission");
        account.addStringProperty("currencyCode");
        account.addStringProperty("currentBillingPlanId");
        account.addStringProperty("distributorCode");
        account.addStringProperty("docuSignLandingUrl");
        account.addDateProperty("suspensionDate");
        account.addStringProperty("suspensionStatus");
        account.addIntProperty("forgottenPasswordQuestionCount");

        // BILLINGPLAN
        Entity billingplan = s.addEntity("BillingPlanModel");
        billingplan.setTableName("billingPlan");
        billingplan.addIdProperty();
        billingplan.addStringProperty("accountId");
        billingplan.addStringProperty("planName");
        billingplan.addStringProperty("planId");
        billingplan.addIntProperty("paymentMethod");
        billingplan.addIntProperty("paymentCycle");

        //PROFILE
        Entity profile = s.addEntity("ProfileModel");
        profile.setTableName("profile");
        profile.addIdProperty();
        // One profile row per userId; a second row for the same user violates the unique index.
        profile.addStringProperty("userId").unique().index();

        profile.addStringProperty("jobTitle");
        profile.addStringProperty("companyName");
        profile.addBooleanProperty("displayOrganizationInfo");
        profile.addBooleanProperty("displayPersonalInfo");
        profile.addBooleanProperty("displayProfile");
        profile.addBooleanProperty("displayUsageHistory");
        profile.addStringProperty("address1");
        profile.addStringProperty("address2");
        profile.addStringProperty("city");
        profile.addStringProperty("country");
        profile.addStringProperty("fax");
        profile.addStringProperty("phone");
        profile.addStringProperty("postalCode");
        profile.addStringProperty("stateOrProvince");
        profile.addDateProperty("lastSentDateTime");
        profile.addDateProperty("lastSignedDateTime");
        profile.addLongProperty("sentCount");
        profile.addLongProperty("signedCount");
        profile.addStringProperty("userName");
        profile.addStringProperty("title");
        profile.addStringProperty("firstName");
        profile.addStringProperty("middleName");
        profile.addStringProperty("lastName");
        profile.addStringProperty("suffixName");

        //PROFILE IMAGE
        Entity profileImg = s.addEntity("ProfileImageModel");
        profileImg.setTableName("profileImage");
        profileImg.addIdProperty();

        // Profile images are keyed by userId separately from ProfileModel, so an image can be
        // stored or replaced without touching the profile row.
        profileImg.addStringProperty("userId").unique().index();
        profileImg.addByteArrayProperty("profileImage");

        Entity sign = s.addEntity("SignatureModel");
        sign.setTableName("signature");
        sign.addIdProperty();
        // The unique userId allows only one stored signature per user, holding both signature and
        // initials images with their own MIME types.
        sign.addStringProperty("userId").unique().index();
        sign.addStringProperty("signatureId");
        sign.addStringProperty("signature150ImageId");
        sign.addStringProperty("initials150ImageId");
        sign.addStringProperty("signatureInitials");
        sign.addStringProperty("signatureType");
        sign.addStringProperty("signatureName");
        sign.addStringProperty("signatureFont");
        sign.addDateProperty("adoptedDateTime");
        sign.addDateProperty("createdDateTime");
        sign.addByteArrayProperty("signatureImage");
        sign.addByteArrayProperty("initialImage");
        sign.addStringProperty("signatureMimeType");
        sign.addStringProperty("initialMimeType");

        // The output path is relative to the working directory, so main has to be run from a
        // directory beside the app's project folder.
        new DaoGenerator().generateAll(s, "../Ink/src/main/java");

    }
}
