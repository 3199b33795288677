/*
 * Maps RecipientModel objects to and from rows of the SQLite table "recipient" for the greenDAO
 * runtime, which calls the overridden hooks during inserts, updates and loads. Properties fixes
 * each column's ordinal, and that ordinal ties the CREATE TABLE column order, the bind index in
 * bindValues (ordinal plus one) and the cursor position in both readEntity methods (offset plus
 * ordinal) together. Any column change must be made in all four places and in the RecipientModel
 * constructor argument order at once. Entities read through a DAO built with a session get that
 * session attached, and the two synchronized query methods return an envelope's or a template's
 * recipients in routing order.
 */
package com.dalvoza.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;

/** 
 * DAO for table "recipient".
*/
public class RecipientModelDao extends de.greenrobot.dao.AbstractDao<RecipientModel, Long> {

    /**
     * Table name exposed for callers; the same literal is written out again inside the
     * createTable, dropTable and index SQL strings, so renaming the table means editing those
     * strings too.
     */
    public static final String TABLENAME = "recipient";

    /**
     * Properties of entity RecipientModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes the ordinal, the Java type, the entity field name, the primary-key
         * flag and the SQL column name; this is the only property whose flag is true, and its
         * ordinal 0 matches bind index 1 and cursor offset + 0.
         */
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property IdCheckInformationInput = new de.greenrobot.dao.Property(1, String.class, "idCheckInformationInput", false, "ID_CHECK_INFORMATION_INPUT");
        public final static de.greenrobot.dao.Property PhoneAuthentication = new de.greenrobot.dao.Property(2, String.class, "phoneAuthentication", false, "PHONE_AUTHENTICATION");
        public final static de.greenrobot.dao.Property RecipientAttachments = new de.greenrobot.dao.Property(3, String.class, "recipientAttachments", false, "RECIPIENT_ATTACHMENTS");
        public final static de.greenrobot.dao.Property SocialAuthentications = new de.greenrobot.dao.Property(4, String.class, "socialAuthentications", false, "SOCIAL_AUTHENTICATIONS");
        public final static de.greenrobot.dao.Property AccessCode = new de.greenrobot.dao.Property(5, String.class, "accessCode", false, "ACCESS_CODE");
        /**
         * Integer.class marks a nullable number: bindValues skips it when null, leaving SQL NULL,
         * and readEntity turns NULL back into null instead of 0.
         */
        public final static de.greenrobot.dao.Property AccessCodeStatus = new de.greenrobot.dao.Property(6, Integer.class, "accessCodeStatus", false, "ACCESS_CODE_STATUS");
        public final static de.greenrobot.dao.Property AddAccessCodeToEmail = new de.greenrobot.dao.Property(7, String.class, "addAccessCodeToEmail", false, "ADD_ACCESS_CODE_TO_EMAIL");
        public final static de.greenrobot.dao.Property ClientUserId = new de.greenrobot.dao.Property(8, String.class, "clientUserId", false, "CLIENT_USER_ID");
        public final static de.greenrobot.dao.Property CustomFields = new de.greenrobot.dao.Property(9, String.class, "customFields", false, "CUSTOM_FIELDS");
        /**
         * Date values live in an INTEGER column as milliseconds from Date.getTime(); a Date whose
         * getTime() is 1500 is stored as 1500 and read back as new Date(1500).
         */
        public final static de.greenrobot.dao.Property DeclinedDateTime = new de.greenrobot.dao.Property(10, Date.class, "declinedDateTime", false, "DECLINED_DATE_TIME");
        public final static de.greenrobot.dao.Property DeclinedReason = new de.greenrobot.dao.Property(11, String.class, "declinedReason", false, "DECLINED_REASON");
        public final static de.greenrobot.dao.Property DefaultRecipient = new de.greenrobot.dao.Property(12, String.class, "defaultRecipient", false, "DEFAULT_RECIPIENT");
        public final static de.greenrobot.dao.Property DeliveredDateTime = new de.greenrobot.dao.Property(13, Date.class, "deliveredDateTime", false, "DELIVERED_DATE_TIME");
        public final static de.greenrobot.dao.Property HostEmail = new de.greenrobot.dao.Property(14, String.class, "hostEmail", false, "HOST_EMAIL");
        public final static de.greenrobot.dao.Property Email = new de.greenrobot.dao.Property(15, String.class, "email", false, "EMAIL");
        public final static de.greenrobot.dao.Property IdCheckConfigurationName = new de.greenrobot.dao.Property(16, String.class, "idCheckConfigurationName", false, "ID_CHECK_CONFIGURATION_NAME");
        public final static de.greenrobot.dao.Property InheritEmailNotificationConfiguration = new de.greenrobot.dao.Property(17, String.class, "inheritEmailNotificationConfiguration", false, "INHERIT_EMAIL_NOTIFICATION_CONFIGURATION");
        public final static de.greenrobot.dao.Property HostName = new de.greenrobot.dao.Property(18, String.class, "hostName", false, "HOST_NAME");
        public final static de.greenrobot.dao.Property Name = new de.greenrobot.dao.Property(19, String.class, "name", false, "NAME");
        public final static de.greenrobot.dao.Property UserId = new de.greenrobot.dao.Property(20, String.class, "userId", false, "USER_ID");
        public final static de.greenrobot.dao.Property Note = new de.greenrobot.dao.Property(21, String.class, "note", false, "NOTE");
        public final static de.greenrobot.dao.Property RecipientId = new de.greenrobot.dao.Property(22, String.class, "recipientId", false, "RECIPIENT_ID");
        /**
         * The primitive boolean.class type goes with a NOT NULL column: bindValues binds 1 or 0
         * for it with no null check, and readEntity reads it with getShort without testing for
         * NULL.
         */
        public final static de.greenrobot.dao.Property RequireIdLookup = new de.greenrobot.dao.Property(23, boolean.class, "requireIdLookup", false, "REQUIRE_ID_LOOKUP");
        public final static de.greenrobot.dao.Property RequireSignerCertificate = new de.greenrobot.dao.Property(24, String.class, "requireSignerCertificate", false, "REQUIRE_SIGNER_CERTIFICATE");
        public final static de.greenrobot.dao.Property RoleName = new de.greenrobot.dao.Property(25, String.class, "roleName", false, "ROLE_NAME");
        public final static de.greenrobot.dao.Property RoutingOrder = new de.greenrobot.dao.Property(26, Integer.class, "routingOrder", false, "ROUTING_ORDER");
        public final static de.greenrobot.dao.Property SentDateTime = new de.greenrobot.dao.Property(27, Date.class, "sentDateTime", false, "SENT_DATE_TIME");
        public final static de.greenrobot.dao.Property SignatureInfo = new de.greenrobot.dao.Property(28, String.class, "signatureInfo", false, "SIGNATURE_INFO");
        public final static de.greenrobot.dao.Property SignedDateTime = new de.greenrobot.dao.Property(29, Date.class, "signedDateTime", false, "SIGNED_DATE_TIME");
        public final static de.greenrobot.dao.Property Status = new de.greenrobot.dao.Property(30, Integer.class, "status", false, "STATUS");
        public final static de.greenrobot.dao.Property TemplateAccessCodeRequired = new de.greenrobot.dao.Property(31, boolean.class, "templateAccessCodeRequired", false, "TEMPLATE_ACCESS_CODE_REQUIRED");
        public final static de.greenrobot.dao.Property TemplateRequired = new de.greenrobot.dao.Property(32, boolean.class, "templateRequired", false, "TEMPLATE_REQUIRED");
        public final static de.greenrobot.dao.Property TemplateLocked = new de.greenrobot.dao.Property(33, boolean.class, "templateLocked", false, "TEMPLATE_LOCKED");
        public final static de.greenrobot.dao.Property AutoNavigation = new de.greenrobot.dao.Property(34, boolean.class, "autoNavigation", false, "AUTO_NAVIGATION");
        public final static de.greenrobot.dao.Property IsNameFinal = new de.greenrobot.dao.Property(35, boolean.class, "isNameFinal", false, "IS_NAME_FINAL");
        public final static de.greenrobot.dao.Property IsEmailFinal = new de.greenrobot.dao.Property(36, boolean.class, "isEmailFinal", false, "IS_EMAIL_FINAL");
        public final static de.greenrobot.dao.Property Type = new de.greenrobot.dao.Property(37, Integer.class, "type", false, "TYPE");
        public final static de.greenrobot.dao.Property RoutingOrderDisplay = new de.greenrobot.dao.Property(38, Integer.class, "routingOrderDisplay", false, "ROUTING_ORDER_DISPLAY");
        public final static de.greenrobot.dao.Property SigningGroupId = new de.greenrobot.dao.Property(39, String.class, "signingGroupId", false, "SIGNING_GROUP_ID");
        public final static de.greenrobot.dao.Property SigningGroupName = new de.greenrobot.dao.Property(40, String.class, "signingGroupName", false, "SIGNING_GROUP_NAME");
        public final static de.greenrobot.dao.Property CreationReason = new de.greenrobot.dao.Property(41, Integer.class, "creationReason", false, "CREATION_REASON");
        public final static de.greenrobot.dao.Property IpsType = new de.greenrobot.dao.Property(42, Integer.class, "ipsType", false, "IPS_TYPE");
        public final static de.greenrobot.dao.Property RecipientSignatureProvider = new de.greenrobot.dao.Property(43, String.class, "recipientSignatureProvider", false, "RECIPIENT_SIGNATURE_PROVIDER");
        /**
         * byte[] properties are stored whole as BLOB columns and come back from the cursor as
         * fresh arrays via getBlob.
         */
        public final static de.greenrobot.dao.Property SignatureImage = new de.greenrobot.dao.Property(44, byte[].class, "signatureImage", false, "SIGNATURE_IMAGE");
        public final static de.greenrobot.dao.Property InitialsImage = new de.greenrobot.dao.Property(45, byte[].class, "initialsImage", false, "INITIALS_IMAGE");
        /**
         * Boolean.class, unlike boolean.class, is three-state: null stays SQL NULL, true is stored
         * as 1 and false as 0, so a missing value is never confused with false.
         */
        public final static de.greenrobot.dao.Property CanSignOffline = new de.greenrobot.dao.Property(46, Boolean.class, "canSignOffline", false, "CAN_SIGN_OFFLINE");
        public final static de.greenrobot.dao.Property DeliveryMethod = new de.greenrobot.dao.Property(47, String.class, "deliveryMethod", false, "DELIVERY_METHOD");
        public final static de.greenrobot.dao.Property AccountEsignId = new de.greenrobot.dao.Property(48, String.class, "accountEsignId", false, "ACCOUNT_ESIGN_ID");
        /**
         * Double properties are stored as REAL and bound with bindDouble; null is left unbound and
         * read back as null.
         */
        public final static de.greenrobot.dao.Property GpsLongitude = new de.greenrobot.dao.Property(49, Double.class, "gpsLongitude", false, "GPS_LONGITUDE");
        public final static de.greenrobot.dao.Property GpsLatitude = new de.greenrobot.dao.Property(50, Double.class, "gpsLatitude", false, "GPS_LATITUDE");
        public final static de.greenrobot.dao.Property DeviceModel = new de.greenrobot.dao.Property(51, String.class, "deviceModel", false, "DEVICE_MODEL");
        public final static de.greenrobot.dao.Property DeviceName = new de.greenrobot.dao.Property(52, String.class, "deviceName", false, "DEVICE_NAME");
        public final static de.greenrobot.dao.Property OfflineSigningHash = new de.greenrobot.dao.Property(53, String.class, "offlineSigningHash", false, "OFFLINE_SIGNING_HASH");
        public final static de.greenrobot.dao.Property SignWithPhotoImage = new de.greenrobot.dao.Property(54, byte[].class, "signWithPhotoImage", false, "SIGN_WITH_PHOTO_IMAGE");
        public final static de.greenrobot.dao.Property SignedOffline = new de.greenrobot.dao.Property(55, Boolean.class, "signedOffline", false, "SIGNED_OFFLINE");
        public final static de.greenrobot.dao.Property MustAgreeToEsign = new de.greenrobot.dao.Property(56, Boolean.class, "mustAgreeToEsign", false, "MUST_AGREE_TO_ESIGN");
        public final static de.greenrobot.dao.Property RecipientIdGuid = new de.greenrobot.dao.Property(57, String.class, "recipientIdGuid", false, "RECIPIENT_ID_GUID");
        public final static de.greenrobot.dao.Property DocumentIds = new de.greenrobot.dao.Property(58, String.class, "documentIds", false, "DOCUMENT_IDS");
        public final static de.greenrobot.dao.Property EmailNotificationSubject = new de.greenrobot.dao.Property(59, String.class, "emailNotificationSubject", false, "EMAIL_NOTIFICATION_SUBJECT");
        public final static de.greenrobot.dao.Property EmailNotificationBody = new de.greenrobot.dao.Property(60, String.class, "emailNotificationBody", false, "EMAIL_NOTIFICATION_BODY");
        public final static de.greenrobot.dao.Property EmailNotificationSupportedLanguage = new de.greenrobot.dao.Property(61, String.class, "emailNotificationSupportedLanguage", false, "EMAIL_NOTIFICATION_SUPPORTED_LANGUAGE");
        public final static de.greenrobot.dao.Property SignatureProviderStatus = new de.greenrobot.dao.Property(62, Integer.class, "signatureProviderStatus", false, "SIGNATURE_PROVIDER_STATUS");
        public final static de.greenrobot.dao.Property EsignAgreement = new de.greenrobot.dao.Property(63, String.class, "esignAgreement", false, "ESIGN_AGREEMENT");
        public final static de.greenrobot.dao.Property IdentityVerificationEnabled = new de.greenrobot.dao.Property(64, Boolean.class, "identityVerificationEnabled", false, "IDENTITY_VERIFICATION_ENABLED");
        public final static de.greenrobot.dao.Property WitnessFor = new de.greenrobot.dao.Property(65, String.class, "witnessFor", false, "WITNESS_FOR");
        public final static de.greenrobot.dao.Property WitnessForGuid = new de.greenrobot.dao.Property(66, String.class, "witnessForGuid", false, "WITNESS_FOR_GUID");
        public final static de.greenrobot.dao.Property SmsAuthStatus = new de.greenrobot.dao.Property(67, Integer.class, "smsAuthStatus", false, "SMS_AUTH_STATUS");
        public final static de.greenrobot.dao.Property PhoneNumber = new de.greenrobot.dao.Property(68, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static de.greenrobot.dao.Property AdditionalNotifications = new de.greenrobot.dao.Property(69, String.class, "additionalNotifications", false, "ADDITIONAL_NOTIFICATIONS");
        /**
         * Row id of the owning envelope; the envelope relationship query filters on this column,
         * and it takes part in the ENVELOPE index and the unique (RECIPIENT_ID, ENVELOPE) index.
         */
        public final static de.greenrobot.dao.Property Envelope = new de.greenrobot.dao.Property(70, Long.class, "envelope", false, "ENVELOPE");
        /**
         * Row id of the owning template, the last ordinal (71); the template relationship query
         * filters on it, and it appears in the TEMPLATE index and the unique (RECIPIENT_ID,
         * TEMPLATE) index.
         */
        public final static de.greenrobot.dao.Property Template = new de.greenrobot.dao.Property(71, Long.class, "template", false, "TEMPLATE");
    }

    /**
     * Built on the first call of _queryEnvelopeModel_Recipients and kept for later calls; only
     * that synchronized method reads or writes it.
     */
    private de.greenrobot.dao.query.Query<RecipientModel> envelopeModel_RecipientsQuery;
    /**
     * Same lazy, build-once cache as the envelope query, but filtering on the TEMPLATE column for
     * _queryTemplateModel_Recipients.
     */
    private de.greenrobot.dao.query.Query<RecipientModel> templateModel_RecipientsQuery;
    /**
     * Session handed to every entity in attachEntity; it stays null when the one-argument
     * constructor is used, and entities attached then receive null.
     */
    private DaoSession daoSession;


    /**
     * Builds the DAO without a session, so attachEntity will pass null to each loaded entity.
     */
    public RecipientModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own copy of the session besides handing it to the base class, because attachEntity
     * needs it to wire each loaded entity.
     */
    public RecipientModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is put in front of the table and all four index statements, so a call
        // with ifNotExists true can be repeated on an existing schema without any of the five
        // statements failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, because readEntity reads by
        // position; the six primitive boolean columns and requireIdLookup are the only NOT NULL
        // columns besides the key, and "_id" as INTEGER PRIMARY KEY is SQLite's rowid, filled in
        // when no id is bound.
        db.execSQL("CREATE TABLE " + constraint + "'recipient' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_CHECK_INFORMATION_INPUT' TEXT," + // 1: idCheckInformationInput
                "'PHONE_AUTHENTICATION' TEXT," + // 2: phoneAuthentication
                "'RECIPIENT_ATTACHMENTS' TEXT," + // 3: recipientAttachments
                "'SOCIAL_AUTHENTICATIONS' TEXT," + // 4: socialAuthentications
                "'ACCESS_CODE' TEXT," + // 5: accessCode
                "'ACCESS_CODE_STATUS' INTEGER," + // 6: accessCodeStatus
                "'ADD_ACCESS_CODE_TO_EMAIL' TEXT," + // 7: addAccessCodeToEmail
                "'CLIENT_USER_ID' TEXT," + // 8: clientUserId
                "'CUSTOM_FIELDS' TEXT," + // 9: customFields
                "'DECLINED_DATE_TIME' INTEGER," + // 10: declinedDateTime
                "'DECLINED_REASON' TEXT," + // 11: declinedReason
                "'DEFAULT_RECIPIENT' TEXT," + // 12: defaultRecipient
                "'DELIVERED_DATE_TIME' INTEGER," + // 13: deliveredDateTime
                "'HOST_EMAIL' TEXT," + // 14: hostEmail
                "'EMAIL' TEXT," + // 15: email
                "'ID_CHECK_CONFIGURATION_NAME' TEXT," + // 16: idCheckConfigurationName
                "'INHERIT_EMAIL_NOTIFICATION_CONFIGURATION' TEXT," + // 17: inheritEmailNotificationConfiguration
                "'HOST_NAME' TEXT," + // 18: hostName
                "'NAME' TEXT," + // 19: name
                "'USER_ID' TEXT," + // 20: userId
                "'NOTE' TEXT," + // 21: note
                "'RECIPIENT_ID' TEXT," + // 22: recipientId
                "'REQUIRE_ID_LOOKUP' INTEGER NOT NULL ," + // 23: requireIdLookup
                "'REQUIRE_SIGNER_CERTIFICATE' TEXT," + // 24: requireSignerCertificate
                "'ROLE_NAME' TEXT," + // 25: roleName
                "'ROUTING_ORDER' INTEGER," + // 26: routingOrder
                "'SENT_DATE_TIME' INTEGER," + // 27: sentDateTime
                "'SIGNATURE_INFO' TEXT," + // 28: signatureInfo
                "'SIGNED_DATE_TIME' INTEGER," + // 29: signedDateTime
                "'STATUS' INTEGER," + // 30: status
                "'TEMPLATE_ACCESS_CODE_REQUIRED' INTEGER NOT NULL ," + // 31: templateAccessCodeRequired
                "'TEMPLATE_REQUIRED' INTEGER NOT NULL ," + // 32: templateRequired
                "'TEMPLATE_LOCKED' INTEGER NOT NULL ," + // 33: templateLocked
                "'AUTO_NAVIGATION' INTEGER NOT NULL ," + // 34: autoNavigation
                "'IS_NAME_FINAL' INTEGER NOT NULL ," + // 35: isNameFinal
                "'IS_EMAIL_FINAL' INTEGER NOT NULL ," + // 36: isEmailFinal
                "'TYPE' INTEGER," + // 37: type
                "'ROUTING_ORDER_DISPLAY' INTEGER," + // 38: routingOrderDisplay
                "'SIGNING_GROUP_ID' TEXT," + // 39: signingGroupId
                "'SIGNING_GROUP_NAME' TEXT," + // 40: signingGroupName
                "'CREATION_REASON' INTEGER," + // 41: creationReason
                "'IPS_TYPE' INTEGER," + // 42: ipsType
                "'RECIPIENT_SIGNATURE_PROVIDER' TEXT," + // 43: recipientSignatureProvider
                "'SIGNATURE_IMAGE' BLOB," + // 44: signatureImage
                "'INITIALS_IMAGE' BLOB," + // 45: initialsImage
                "'CAN_SIGN_OFFLINE' INTEGER," + // 46: canSignOffline
                "'DELIVERY_METHOD' TEXT," + // 47: deliveryMethod
                "'ACCOUNT_ESIGN_ID' TEXT," + // 48: accountEsignId
                "'GPS_LONGITUDE' REAL," + // 49: gpsLongitude
                "'GPS_LATITUDE' REAL," + // 50: gpsLatitude
                "'DEVICE_MODEL' TEXT," + // 51: deviceModel
                "'DEVICE_NAME' TEXT," + // 52: deviceName
                "'OFFLINE_SIGNING_HASH' TEXT," + // 53: offlineSigningHash
                "'SIGN_WITH_PHOTO_IMAGE' BLOB," + // 54: signWithPhotoImage
                "'SIGNED_OFFLINE' INTEGER," + // 55: signedOffline
                "'MUST_AGREE_TO_ESIGN' INTEGER," + // 56: mustAgreeToEsign
                "'RECIPIENT_ID_GUID' TEXT," + // 57: recipientIdGuid
                "'DOCUMENT_IDS' TEXT," + // 58: documentIds
                "'EMAIL_NOTIFICATION_SUBJECT' TEXT," + // 59: emailNotificationSubject
                "'EMAIL_NOTIFICATION_BODY' TEXT," + // 60: emailNotificationBody
                "'EMAIL_NOTIFICATION_SUPPORTED_LANGUAGE' TEXT," + // 61: emailNotificationSupportedLanguage
                "'SIGNATURE_PROVIDER_STATUS' INTEGER," + // 62: signatureProviderStatus
                "'ESIGN_AGREEMENT' TEXT," + // 63: esignAgreement
                "'IDENTITY_VERIFICATION_ENABLED' INTEGER," + // 64: identityVerificationEnabled
                "'WITNESS_FOR' TEXT," + // 65: witnessFor
                "'WITNESS_FOR_GUID' TEXT," + // 66: witnessForGuid
                "'SMS_AUTH_STATUS' INTEGER," + // 67: smsAuthStatus
                "'PHONE_NUMBER' TEXT," + // 68: phoneNumber
                "'ADDITIONAL_NOTIFICATIONS' TEXT," + // 69: additionalNotifications
                "'ENVELOPE' INTEGER," + // 70: envelope
                "'TEMPLATE' INTEGER);"); // 71: template
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_recipient_ENVELOPE ON recipient" +
                " (ENVELOPE);");
        // Makes RECIPIENT_ID unique per envelope, so inserting a second row with the same
        // RECIPIENT_ID and ENVELOPE fails with a constraint violation; as SQLite treats NULLs as
        // distinct in unique indexes, rows whose ENVELOPE is NULL never clash here.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_recipient_RECIPIENT_ID_ENVELOPE ON recipient" +
                " (RECIPIENT_ID,ENVELOPE);");
        // Plain (non-unique) index backing the TEMPLATE filter in _queryTemplateModel_Recipients,
        // just as the ENVELOPE index backs the envelope query.
        db.execSQL("CREATE INDEX " + constraint + "IDX_recipient_TEMPLATE ON recipient" +
                " (TEMPLATE);");
        // Makes RECIPIENT_ID unique per template; a row that has an ENVELOPE but a NULL TEMPLATE
        // is not checked by this index, because SQLite counts each NULL as a distinct value.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_recipient_RECIPIENT_ID_TEMPLATE ON recipient" +
                " (RECIPIENT_ID,TEMPLATE);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the statement throws if the table is missing; SQLite drops the
        // table's indexes along with it, so no separate DROP INDEX is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'recipient'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RecipientModel entity) {
        // Bindings persist on a SQLiteStatement between executions, and null fields below are
        // skipped rather than bound; clearing first makes every skipped parameter NULL instead of
        // a value left over from the previous entity.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound (NULL), which lets SQLite choose the rowid for the
        // INTEGER PRIMARY KEY; updateKeyAfterInsert then copies that rowid into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Every parameter index below is the property's ordinal plus one, since SQLite parameters
        // count from 1 while ordinals count from 0: idCheckInformationInput has ordinal 1 and
        // binds at 2.
        String idCheckInformationInput = entity.getIdCheckInformationInput();
        if (idCheckInformationInput != null) {
            stmt.bindString(2, idCheckInformationInput);
        }
 
        String phoneAuthentication = entity.getPhoneAuthentication();
        if (phoneAuthentication != null) {
            stmt.bindString(3, phoneAuthentication);
        }
 
        String recipientAttachments = entity.getRecipientAttachments();
        if (recipientAttachments != null) {
            stmt.bindString(4, recipientAttachments);
        }
 
        String socialAuthentications = entity.getSocialAuthentications();
        if (socialAuthentications != null) {
            stmt.bindString(5, socialAuthentications);
        }
 
        String accessCode = entity.getAccessCode();
        if (accessCode != null) {
            stmt.bindString(6, accessCode);
        }
 
        // Integer values are widened to long by bindLong; the column stays NULL when the entity
        // holds null.
        Integer accessCodeStatus = entity.getAccessCodeStatus();
        if (accessCodeStatus != null) {
            stmt.bindLong(7, accessCodeStatus);
        }
 
        String addAccessCodeToEmail = entity.getAddAccessCodeToEmail();
        if (addAccessCodeToEmail != null) {
            stmt.bindString(8, addAccessCodeToEmail);
        }
 
        String clientUserId = entity.getClientUserId();
        if (clientUserId != null) {
            stmt.bindString(9, clientUserId);
        }
 
        String customFields = entity.getCustomFields();
        if (customFields != null) {
            stmt.bindString(10, customFields);
        }
 
        // Dates are bound as their millisecond count from getTime(), the same value readEntity
        // passes to new java.util.Date, so a round trip keeps the instant exactly.
        Date declinedDateTime = entity.getDeclinedDateTime();
        if (declinedDateTime != null) {
            stmt.bindLong(11, declinedDateTime.getTime());
        }
 
        String declinedReason = entity.getDeclinedReason();
        if (declinedReason != null) {
            stmt.bindString(12, declinedReason);
        }
 
        String defaultRecipient = entity.getDefaultRecipient();
        if (defaultRecipient != null) {
            stmt.bindString(13, defaultRecipient);
        }
 
        Date deliveredDateTime = entity.getDeliveredDateTime();
        if (deliveredDateTime != null) {
            stmt.bindLong(14, deliveredDateTime.getTime());
        }
 
        String hostEmail = entity.getHostEmail();
        if (hostEmail != null) {
            stmt.bindString(15, hostEmail);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(16, email);
        }
 
        String idCheckConfigurationName = entity.getIdCheckConfigurationName();
        if (idCheckConfigurationName != null) {
            stmt.bindString(17, idCheckConfigurationName);
        }
 
        String inheritEmailNotificationConfiguration = entity.getInheritEmailNotificationConfiguration();
        if (inheritEmailNotificationConfiguration != null) {
            stmt.bindString(18, inheritEmailNotificationConfiguration);
        }
 
        String hostName = entity.getHostName();
        if (hostName != null) {
            stmt.bindString(19, hostName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(20, name);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(21, userId);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(22, note);
        }
 
        // recipientId is half of both unique indexes, so its value together with envelope or
        // template decides whether an insert is accepted.
        String recipientId = entity.getRecipientId();
        if (recipientId != null) {
            stmt.bindString(23, recipientId);
        }
        // Primitive flag, bound unconditionally as 1 or 0, which satisfies the NOT NULL constraint
        // on REQUIRE_ID_LOOKUP for every row written here.
        stmt.bindLong(24, entity.getRequireIdLookup() ? 1L: 0L);
 
        String requireSignerCertificate = entity.getRequireSignerCertificate();
        if (requireSignerCertificate != null) {
            stmt.bindString(25, requireSignerCertificate);
        }
 
        String roleName = entity.getRoleName();
        if (roleName != null) {
            stmt.bindString(26, roleName);
        }
 
        Integer routingOrder = entity.getRoutingOrder();
        if (routingOrder != null) {
            stmt.bindLong(27, routingOrder);
        }
 
        Date sentDateTime = entity.getSentDateTime();
        if (sentDateTime != null) {
            stmt.bindLong(28, sentDateTime.getTime());
        }
 
        String signatureInfo = entity.getSignatureInfo();
        if (signatureInfo != null) {
            stmt.bindString(29, signatureInfo);
        }
 
        Date signedDateTime = entity.getSignedDateTime();
        if (signedDateTime != null) {
            stmt.bindLong(30, signedDateTime.getTime());
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(31, status);
        }
        // Ordinals 31 to 36 are all primitive flags with NOT NULL columns, so six consecutive
        // parameters, 32 to 37, are always bound, each to 1 or 0.
        stmt.bindLong(32, entity.getTemplateAccessCodeRequired() ? 1L: 0L);
        stmt.bindLong(33, entity.getTemplateRequired() ? 1L: 0L);
        stmt.bindLong(34, entity.getTemplateLocked() ? 1L: 0L);
        stmt.bindLong(35, entity.getAutoNavigation() ? 1L: 0L);
        stmt.bindLong(36, entity.getIsNameFinal() ? 1L: 0L);
        stmt.bindLong(37, entity.getIsEmailFinal() ? 1L: 0L);
 
        // After the run of flags, the index is again ordinal plus one: type has ordinal 37 and
        // binds at 38.
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(38, type);
        }
 
        Integer routingOrderDisplay = entity.getRoutingOrderDisplay();
        if (routingOrderDisplay != null) {
            stmt.bindLong(39, routingOrderDisplay);
        }
 
        String signingGroupId = entity.getSigningGroupId();
        if (signingGroupId != null) {
            stmt.bindString(40, signingGroupId);
        }
 
        String signingGroupName = entity.getSigningGroupName();
        if (signingGroupName != null) {
            stmt.bindString(41, signingGroupName);
        }
 
        Integer creationReason = entity.getCreationReason();
        if (creationReason != null) {
            stmt.bindLong(42, creationReason);
        }
 
        Integer ipsType = entity.getIpsType();
        if (ipsType != null) {
            stmt.bindLong(43, ipsType);
        }
 
        String recipientSignatureProvider = entity.getRecipientSignatureProvider();
        if (recipientSignatureProvider != null) {
            stmt.bindString(44, recipientSignatureProvider);
        }
 
        // Image bytes are bound as a BLOB; an empty array is still bound, only null is skipped.
        byte[] signatureImage = entity.getSignatureImage();
        if (signatureImage != null) {
            stmt.bindBlob(45, signatureImage);
        }
 
        byte[] initialsImage = entity.getInitialsImage();
        if (initialsImage != null) {
            stmt.bindBlob(46, initialsImage);
        }
 
        // Nullable Boolean: bound as 1 or 0 only when set, so null stays NULL and readEntity
        // restores it as null rather than false.
        Boolean canSignOffline = entity.getCanSignOffline();
        if (canSignOffline != null) {
            stmt.bindLong(47, canSignOffline ? 1L: 0L);
        }
 
        String deliveryMethod = entity.getDeliveryMethod();
        if (deliveryMethod != null) {
            stmt.bindString(48, deliveryMethod);
        }
 
        String accountEsignId = entity.getAccountEsignId();
        if (accountEsignId != null) {
            stmt.bindString(49, accountEsignId);
        }
 
        // Coordinates are bound as REAL; longitude uses parameter 50 and latitude 51, following
        // their ordinals 49 and 50.
        Double gpsLongitude = entity.getGpsLongitude();
        if (gpsLongitude != null) {
            stmt.bindDouble(50, gpsLongitude);
        }
 
        Double gpsLatitude = entity.getGpsLatitude();
        if (gpsLatitude != null) {
            stmt.bindDouble(51, gpsLatitude);
        }
 
        String deviceModel = entity.getDeviceModel();
        if (deviceModel != null) {
            stmt.bindString(52, deviceModel);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(53, deviceName);
        }
 
        String offlineSigningHash = entity.getOfflineSigningHash();
        if (offlineSigningHash != null) {
            stmt.bindString(54, offlineSigningHash);
        }
 
        byte[] signWithPhotoImage = entity.getSignWithPhotoImage();
        if (signWithPhotoImage != null) {
            stmt.bindBlob(55, signWithPhotoImage);
        }
 
        // Same three-state encoding as canSignOffline: null, 1 for true, 0 for false.
        Boolean signedOffline = entity.getSignedOffline();
        if (signedOffline != null) {
            stmt.bindLong(56, signedOffline ? 1L: 0L);
        }
 
        Boolean mustAgreeToEsign = entity.getMustAgreeToEsign();
        if (mustAgreeToEsign != null) {
            stmt.bindLong(57, mustAgreeToEsign ? 1L: 0L);
        }
 
        String recipientIdGuid = entity.getRecipientIdGuid();
        if (recipientIdGuid != null) {
            stmt.bindString(58, recipientIdGuid);
        }
 
        String documentIds = entity.getDocumentIds();
        if (documentIds != null) {
            stmt.bindString(59, documentIds);
        }
 
        String emailNotificationSubject = entity.getEmailNotificationSubject();
        if (emailNotificationSubject != null) {
            stmt.bindString(60, emailNotificationSubject);
        }
 
        String emailNotificationBody = entity.getEmailNotificationBody();
        if (emailNotificationBody != null) {
            stmt.bindString(61, emailNotificationBody);
        }
 
        String emailNotificationSupportedLanguage = entity.getEmailNotificationSupportedLanguage();
        if (emailNotificationSupportedLanguage != null) {
            stmt.bindString(62, emailNotificationSupportedLanguage);
        }
 
        Integer signatureProviderStatus = entity.getSignatureProviderStatus();
        if (signatureProviderStatus != null) {
            stmt.bindLong(63, signatureProviderStatus);
        }
 
        String esignAgreement = entity.getEsignAgreement();
        if (esignAgreement != null) {
            stmt.bindString(64, esignAgreement);
        }
 
        Boolean identityVerificationEnabled = entity.getIdentityVerificationEnabled();
        if (identityVerificationEnabled != null) {
            stmt.bindLong(65, identityVerificationEnabled ? 1L: 0L);
        }
 
        String witnessFor = entity.getWitnessFor();
        if (witnessFor != null) {
            stmt.bindString(66, witnessFor);
        }
 
        String witnessForGuid = entity.getWitnessForGuid();
        if (witnessForGuid != null) {
            stmt.bindString(67, witnessForGuid);
        }
 
        Integer smsAuthStatus = entity.getSmsAuthStatus();
        if (smsAuthStatus != null) {
            stmt.bindLong(68, smsAuthStatus);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(69, phoneNumber);
        }
 
        String additionalNotifications = entity.getAdditionalNotifications();
        if (additionalNotifications != null) {
            stmt.bindString(70, additionalNotifications);
        }
 
        // Parent envelope row id; if it is null the row cannot be returned by
        // _queryEnvelopeModel_Recipients for any envelope id.
        Long envelope = entity.getEnvelope();
        if (envelope != null) {
            stmt.bindLong(71, envelope);
        }
 
        // Last parameter, 72, matching the 72 placeholders of an insert over all columns; a row
        // may hold an envelope, a template, both or neither, since each is bound independently.
        Long template = entity.getTemplate();
        if (template != null) {
            stmt.bindLong(72, template);
        }
    }

    @Override
    protected void attachEntity(RecipientModel entity) {
        // The base class registers the entity first; the session is set afterwards so every entity
        // read by this DAO can reach other DAOs through it, or gets null if the DAO has no
        // session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(RecipientModel entity) {
        // Null-safe: a null entity and an entity with no id yet both yield null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to run updates and refreshes for this entity type.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public RecipientModel readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the columns starting at offset, so the same code serves plain
        // queries (offset 0) and rows where these columns follow others; with offset 5 the id is
        // read from column 5 and template from column 76. Nullable columns are checked with isNull
        // so that NULL becomes null, not 0 or an empty value.
        RecipientModel entity = new RecipientModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // idCheckInformationInput
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phoneAuthentication
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // recipientAttachments
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // socialAuthentications
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // accessCode
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // accessCodeStatus
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // addAccessCodeToEmail
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // clientUserId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // customFields
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // declinedDateTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // declinedReason
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // defaultRecipient
            cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // deliveredDateTime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // hostEmail
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // email
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // idCheckConfigurationName
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // inheritEmailNotificationConfiguration
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // hostName
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // name
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // userId
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // note
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // recipientId
            cursor.getShort(offset + 23) != 0, // requireIdLookup
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // requireSignerCertificate
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // roleName
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // routingOrder
            cursor.isNull(offset + 27) ? null : new java.util.Date(cursor.getLong(offset + 27)), // sentDateTime
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // signatureInfo
            cursor.isNull(offset + 29) ? null : new java.util.Date(cursor.getLong(offset + 29)), // signedDateTime
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // status
            cursor.getShort(offset + 31) != 0, // templateAccessCodeRequired
            cursor.getShort(offset + 32) != 0, // templateRequired
            cursor.getShort(offset + 33) != 0, // templateLocked
            cursor.getShort(offset + 34) != 0, // autoNavigation
            cursor.getShort(offset + 35) != 0, // isNameFinal
            cursor.getShort(offset + 36) != 0, // isEmailFinal
            cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37), // type
            cursor.isNull(offset + 38) ? null : cursor.getInt(offset + 38), // routingOrderDisplay
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // signingGroupId
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // signingGroupName
            cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41), // creationReason
            cursor.isNull(offset + 42) ? null : cursor.getInt(offset + 42), // ipsType
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // recipientSignatureProvider
            cursor.isNull(offset + 44) ? null : cursor.getBlob(offset + 44), // signatureImage
            cursor.isNull(offset + 45) ? null : cursor.getBlob(offset + 45), // initialsImage
            cursor.isNull(offset + 46) ? null : cursor.getShort(offset + 46) != 0, // canSignOffline
            cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47), // deliveryMethod
            cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48), // accountEsignId
            cursor.isNull(offset + 49) ? null : cursor.getDouble(offset + 49), // gpsLongitude
            cursor.isNull(offset + 50) ? null : cursor.getDouble(offset + 50), // gpsLatitude
            cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51), // deviceModel
            cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52), // deviceName
            cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53), // offlineSigningHash
            cursor.isNull(offset + 54) ? null : cursor.getBlob(offset + 54), // signWithPhotoImage
            cursor.isNull(offset + 55) ? null : cursor.getShort(offset + 55) != 0, // signedOffline
            cursor.isNull(offset + 56) ? null : cursor.getShort(offset + 56) != 0, // mustAgreeToEsign
            cursor.isNull(offset + 57) ? null : cursor.getString(offset + 57), // recipientIdGuid
            cursor.isNull(offset + 58) ? null : cursor.getString(offset + 58), // documentIds
            cursor.isNull(offset + 59) ? null : cursor.getString(offset + 59), // emailNotificationSubject
            cursor.isNull(offset + 60) ? null : cursor.getString(offset + 60), // emailNotificationBody
            cursor.isNull(offset + 61) ? null : cursor.getString(offset + 61), // emailNotificationSupportedLanguage
            cursor.isNull(offset + 62) ? null : cursor.getInt(offset + 62), // signatureProviderStatus
            cursor.isNull(offset + 63) ? null : cursor.getString(offset + 63), // esignAgreement
            cursor.isNull(offset + 64) ? null : cursor.getShort(offset + 64) != 0, // identityVerificationEnabled
            cursor.isNull(offset + 65) ? null : cursor.getString(offset + 65), // witnessFor
            cursor.isNull(offset + 66) ? null : cursor.getString(offset + 66), // witnessForGuid
            cursor.isNull(offset + 67) ? null : cursor.getInt(offset + 67), // smsAuthStatus
            cursor.isNull(offset + 68) ? null : cursor.getString(offset + 68), // phoneNumber
            cursor.isNull(offset + 69) ? null : cursor.getString(offset + 69), // additionalNotifications
            cursor.isNull(offset + 70) ? null : cursor.getLong(offset + 70), // envelope
            cursor.isNull(offset + 71) ? null : cursor.getLong(offset + 71) // template
        );
        // Returned before the base class attaches it; attachEntity, where the session is set, is a
        // separate hook called by the base class.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecipientModel entity, int offset) {
        // Overwrites every field of an existing entity from the cursor, including setting fields
        // to null where the column is NULL, so nothing from the entity's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdCheckInformationInput(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhoneAuthentication(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRecipientAttachments(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSocialAuthentications(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAccessCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAccessCodeStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setAddAccessCodeToEmail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setClientUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCustomFields(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Converts the stored millisecond count back to a Date; a NULL column gives null rather
        // than a Date at millisecond 0.
        entity.setDeclinedDateTime(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setDeclinedReason(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDefaultRecipient(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDeliveredDateTime(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setHostEmail(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setEmail(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIdCheckConfigurationName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setInheritEmailNotificationConfiguration(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setHostName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setUserId(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setNote(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setRecipientId(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        // No isNull check: the column is NOT NULL, and any nonzero stored value reads as true, so
        // 1 becomes true and 0 becomes false.
        entity.setRequireIdLookup(cursor.getShort(offset + 23) != 0);
        entity.setRequireSignerCertificate(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setRoleName(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setRoutingOrder(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setSentDateTime(cursor.isNull(offset + 27) ? null : new java.util.Date(cursor.getLong(offset + 27)));
        entity.setSignatureInfo(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setSignedDateTime(cursor.isNull(offset + 29) ? null : new java.util.Date(cursor.getLong(offset + 29)));
        entity.setStatus(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setTemplateAccessCodeRequired(cursor.getShort(offset + 31) != 0);
        entity.setTemplateRequired(cursor.getShort(offset + 32) != 0);
        entity.setTemplateLocked(cursor.getShort(offset + 33) != 0);
        entity.setAutoNavigation(cursor.getShort(offset + 34) != 0);
        entity.setIsNameFinal(cursor.getShort(offset + 35) != 0);
        entity.setIsEmailFinal(cursor.getShort(offset + 36) != 0);
        entity.setType(cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37));
        entity.setRoutingOrderDisplay(cursor.isNull(offset + 38) ? null : cursor.getInt(offset + 38));
        entity.setSigningGroupId(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setSigningGroupName(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setCreationReason(cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41));
        entity.setIpsType(cursor.isNull(offset + 42) ? null : cursor.getInt(offset + 42));
        entity.setRecipientSignatureProvider(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setSignatureImage(cursor.isNull(offset + 44) ? null : cursor.getBlob(offset + 44));
        entity.setInitialsImage(cursor.isNull(offset + 45) ? null : cursor.getBlob(offset + 45));
        // The isNull check comes first so a NULL column becomes null; otherwise getShort(...) != 0
        // decides, giving true for 1 and false for 0.
        entity.setCanSignOffline(cursor.isNull(offset + 46) ? null : cursor.getShort(offset + 46) != 0);
        entity.setDeliveryMethod(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setAccountEsignId(cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48));
        // getDouble returns the REAL value, and the ternary boxes it into Double only when the
        // column is not NULL.
        entity.setGpsLongitude(cursor.isNull(offset + 49) ? null : cursor.getDouble(offset + 49));
        entity.setGpsLatitude(cursor.isNull(offset + 50) ? null : cursor.getDouble(offset + 50));
        entity.setDeviceModel(cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51));
        entity.setDeviceName(cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52));
        entity.setOfflineSigningHash(cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53));
        entity.setSignWithPhotoImage(cursor.isNull(offset + 54) ? null : cursor.getBlob(offset + 54));
        entity.setSignedOffline(cursor.isNull(offset + 55) ? null : cursor.getShort(offset + 55) != 0);
        entity.setMustAgreeToEsign(cursor.isNull(offset + 56) ? null : cursor.getShort(offset + 56) != 0);
        entity.setRecipientIdGuid(cursor.isNull(offset + 57) ? null : cursor.getString(offset + 57));
        entity.setDocumentIds(cursor.isNull(offset + 58) ? null : cursor.getString(offset + 58));
        entity.setEmailNotificationSubject(cursor.isNull(offset + 59) ? null : cursor.getString(offset + 59));
        entity.setEmailNotificationBody(cursor.isNull(offset + 60) ? null : cursor.getString(offset + 60));
        entity.setEmailNotificationSupportedLanguage(cursor.isNull(offset + 61) ? null : cursor.getString(offset + 61));
        entity.setSignatureProviderStatus(cursor.isNull(offset + 62) ? null : cursor.getInt(offset + 62));
        entity.setEsignAgreement(cursor.isNull(offset + 63) ? null : cursor.getString(offset + 63));
        entity.setIdentityVerificationEnabled(cursor.isNull(offset + 64) ? null : cursor.getShort(offset + 64) != 0);
        entity.setWitnessFor(cursor.isNull(offset + 65) ? null : cursor.getString(offset + 65));
        entity.setWitnessForGuid(cursor.isNull(offset + 66) ? null : cursor.getString(offset + 66));
        entity.setSmsAuthStatus(cursor.isNull(offset + 67) ? null : cursor.getInt(offset + 67));
        entity.setPhoneNumber(cursor.isNull(offset + 68) ? null : cursor.getString(offset + 68));
        entity.setAdditionalNotifications(cursor.isNull(offset + 69) ? null : cursor.getString(offset + 69));
        // Restores the parent ids that the relationship queries filter on; null when the row
        // belongs to no envelope or template.
        entity.setEnvelope(cursor.isNull(offset + 70) ? null : cursor.getLong(offset + 70));
        entity.setTemplate(cursor.isNull(offset + 71) ? null : cursor.getLong(offset + 71));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RecipientModel entity, long rowId) {
        // Called after an insert with the rowid SQLite returned, so an entity inserted with a null
        // id afterwards carries the key that getKey and later updates use.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0, without building an entity, and gives null when
        // that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Internal query to resolve the "recipients" to-many relationship of EnvelopeModel. */
    public synchronized List<RecipientModel> _queryEnvelopeModel_Recipients(Long envelope) {
        // The query is built once under the method's lock and reused for every envelope id; the
        // argument seen on this first call is only the initial value of the parameter, which
        // setParameter replaces on each call.
        if (envelopeModel_RecipientsQuery == null) {
            de.greenrobot.dao.query.QueryBuilder<RecipientModel> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.Envelope.eq(envelope));
            // Raw SQL ordering: ROUTING_ORDER is INTEGER so 2 sorts before 10, but RECIPIENT_ID is
            // TEXT, so within one routing order "10" sorts before "2"; SQLite also puts NULL
            // routing orders before any number in ascending order.
            queryBuilder.orderRaw("ROUTING_ORDER ASC,RECIPIENT_ID ASC");
            envelopeModel_RecipientsQuery = queryBuilder.build();
        }
        // A query belongs to the thread that built it: each thread runs its own copy.
        de.greenrobot.dao.query.Query<RecipientModel> query = envelopeModel_RecipientsQuery.forCurrentThread();
        // Parameter 0 is the single placeholder created by the where clause; it must be set on the
        // per-thread copy before listing, or the value from that copy's previous call would be
        // used.
        query.setParameter(0, envelope);
        // Runs the query and loads every matching row into a list ordered as described above;
        // entities come out through readEntity and attachEntity.
        return query.list();
    }

    /** Internal query to resolve the "recipients" to-many relationship of TemplateModel. */
    public synchronized List<RecipientModel> _queryTemplateModel_Recipients(Long template) {
        // Same build-once pattern as the envelope query, kept in its own cached field so the two
        // relationships never share a query object.
        if (templateModel_RecipientsQuery == null) {
            de.greenrobot.dao.query.QueryBuilder<RecipientModel> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.Template.eq(template));
            // Uses the same ordering as the envelope query, so recipients of a template and of an
            // envelope are listed by routing order and then by RECIPIENT_ID as text.
            queryBuilder.orderRaw("ROUTING_ORDER ASC,RECIPIENT_ID ASC");
            templateModel_RecipientsQuery = queryBuilder.build();
        }
        // A query belongs to the thread that built it: each thread runs its own copy.
        de.greenrobot.dao.query.Query<RecipientModel> query = templateModel_RecipientsQuery.forCurrentThread();
        // Binds the template row id into the only placeholder of this thread's copy, replacing
        // whatever value it held from an earlier call.
        query.setParameter(0, template);
        // Returns recipients whose TEMPLATE column equals the given id; a row linked to both an
        // envelope and a template appears in both relationship lists.
        return query.list();
    }

}
