/*
 * Maps EnvelopeModel objects to rows of the SQLite table "envelope" through the greenDAO base
 * class. createTable and dropTable manage the schema, and bindValues copies each field of an
 * entity into a prepared statement for writing. The two readEntity methods turn a cursor row back
 * into an entity, either new or refreshed in place, while getKey, readKey and updateKeyAfterInsert
 * move the long primary key between entity and row. Forty-six columns appear in the same order in
 * Properties, the CREATE TABLE statement, bindValues and both readers, so a change to any one of
 * them must be made in all of them at once.
 */
package com.dalvoza.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "envelope".
 */
public class EnvelopeModelDao extends de.greenrobot.dao.AbstractDao<EnvelopeModel, Long> {

    /**
     * The same table name is written out again in the quoted SQL of createTable and dropTable and
     * in the index statement, so renaming the table means editing those strings too.
     */
    public static final String TABLENAME = "envelope";

    /**
     * Properties of entity EnvelopeModel.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal, which equals its cursor offset in
         * readEntity and is one less than its bind index in bindValues; only Id passes true as the
         * primary-key flag, and its column is named "_id" rather than following the upper-case
         * pattern of the others.
         */
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        /**
         * Boolean properties have no boolean column type behind them: createTable declares them
         * INTEGER, bindValues writes 1 or 0, and the readers turn any non-zero value back into
         * true.
         */
        public final static de.greenrobot.dao.Property AllowReassign = new de.greenrobot.dao.Property(1, Boolean.class, "allowReassign", false, "ALLOW_REASSIGN");
        public final static de.greenrobot.dao.Property Asynchronous = new de.greenrobot.dao.Property(2, Boolean.class, "asynchronous", false, "ASYNCHRONOUS");
        public final static de.greenrobot.dao.Property AuthoritativeCopy = new de.greenrobot.dao.Property(3, Boolean.class, "authoritativeCopy", false, "AUTHORITATIVE_COPY");
        public final static de.greenrobot.dao.Property CertificateUri = new de.greenrobot.dao.Property(4, String.class, "certificateUri", false, "CERTIFICATE_URI");
        /**
         * Date properties are stored as INTEGER columns holding milliseconds from Date.getTime(),
         * so comparing or sorting these columns in a query compares those millisecond counts.
         */
        public final static de.greenrobot.dao.Property CompletedDateTime = new de.greenrobot.dao.Property(5, Date.class, "completedDateTime", false, "COMPLETED_DATE_TIME");
        public final static de.greenrobot.dao.Property CreatedDateTime = new de.greenrobot.dao.Property(6, Date.class, "createdDateTime", false, "CREATED_DATE_TIME");
        public final static de.greenrobot.dao.Property CustomFieldsUri = new de.greenrobot.dao.Property(7, String.class, "customFieldsUri", false, "CUSTOM_FIELDS_URI");
        public final static de.greenrobot.dao.Property DeclinedDateTime = new de.greenrobot.dao.Property(8, Date.class, "declinedDateTime", false, "DECLINED_DATE_TIME");
        public final static de.greenrobot.dao.Property DeletedDateTime = new de.greenrobot.dao.Property(9, Date.class, "deletedDateTime", false, "DELETED_DATE_TIME");
        public final static de.greenrobot.dao.Property DeliveredDateTime = new de.greenrobot.dao.Property(10, Date.class, "deliveredDateTime", false, "DELIVERED_DATE_TIME");
        public final static de.greenrobot.dao.Property DocumentsCombinedUri = new de.greenrobot.dao.Property(11, String.class, "documentsCombinedUri", false, "DOCUMENTS_COMBINED_URI");
        public final static de.greenrobot.dao.Property DocumentsUri = new de.greenrobot.dao.Property(12, String.class, "documentsUri", false, "DOCUMENTS_URI");
        public final static de.greenrobot.dao.Property EmailBlurb = new de.greenrobot.dao.Property(13, String.class, "emailBlurb", false, "EMAIL_BLURB");
        public final static de.greenrobot.dao.Property EmailSubject = new de.greenrobot.dao.Property(14, String.class, "emailSubject", false, "EMAIL_SUBJECT");
        public final static de.greenrobot.dao.Property EnableWetSign = new de.greenrobot.dao.Property(15, Boolean.class, "enableWetSign", false, "ENABLE_WET_SIGN");
        public final static de.greenrobot.dao.Property EnforceSignerVisibility = new de.greenrobot.dao.Property(16, Boolean.class, "enforceSignerVisibility", false, "ENFORCE_SIGNER_VISIBILITY");
        /**
         * EnvelopeId is the only column besides the key that carries constraints, being declared
         * NOT NULL UNIQUE and indexed in createTable, which makes it usable as a second way to
         * look an envelope up.
         */
        public final static de.greenrobot.dao.Property EnvelopeId = new de.greenrobot.dao.Property(17, String.class, "envelopeId", false, "ENVELOPE_ID");
        public final static de.greenrobot.dao.Property EnvelopeUri = new de.greenrobot.dao.Property(18, String.class, "envelopeUri", false, "ENVELOPE_URI");
        public final static de.greenrobot.dao.Property NotificationUri = new de.greenrobot.dao.Property(19, String.class, "notificationUri", false, "NOTIFICATION_URI");
        public final static de.greenrobot.dao.Property OwnerName = new de.greenrobot.dao.Property(20, String.class, "ownerName", false, "OWNER_NAME");
        public final static de.greenrobot.dao.Property RecipientsUri = new de.greenrobot.dao.Property(21, String.class, "recipientsUri", false, "RECIPIENTS_URI");
        public final static de.greenrobot.dao.Property SenderCompany = new de.greenrobot.dao.Property(22, String.class, "senderCompany", false, "SENDER_COMPANY");
        public final static de.greenrobot.dao.Property SenderEmail = new de.greenrobot.dao.Property(23, String.class, "senderEmail", false, "SENDER_EMAIL");
        public final static de.greenrobot.dao.Property SenderName = new de.greenrobot.dao.Property(24, String.class, "senderName", false, "SENDER_NAME");
        public final static de.greenrobot.dao.Property SenderUserId = new de.greenrobot.dao.Property(25, String.class, "senderUserId", false, "SENDER_USER_ID");
        public final static de.greenrobot.dao.Property SenderAccountId = new de.greenrobot.dao.Property(26, String.class, "senderAccountId", false, "SENDER_ACCOUNT_ID");
        public final static de.greenrobot.dao.Property SentDateTime = new de.greenrobot.dao.Property(27, Date.class, "sentDateTime", false, "SENT_DATE_TIME");
        public final static de.greenrobot.dao.Property SigningLocation = new de.greenrobot.dao.Property(28, String.class, "signingLocation", false, "SIGNING_LOCATION");
        /**
         * Worked mapping for one property: Status has ordinal 29, so readEntity reads it from
         * cursor offset + 29, bindValues binds it at index 30, and createTable declares it as the
         * 30th column, STATUS INTEGER.
         */
        public final static de.greenrobot.dao.Property Status = new de.greenrobot.dao.Property(29, Integer.class, "status", false, "STATUS");
        public final static de.greenrobot.dao.Property StatusChangedDateTime = new de.greenrobot.dao.Property(30, Date.class, "statusChangedDateTime", false, "STATUS_CHANGED_DATE_TIME");
        public final static de.greenrobot.dao.Property VoidedDateTime = new de.greenrobot.dao.Property(31, Date.class, "voidedDateTime", false, "VOIDED_DATE_TIME");
        public final static de.greenrobot.dao.Property VoidedReason = new de.greenrobot.dao.Property(32, String.class, "voidedReason", false, "VOIDED_REASON");
        /**
         * The column name string is used exactly as it stands and must match the quoted name in
         * createTable character for character, otherwise queries built from this Property
         * reference a column that does not exist.
         */
        public final static de.greenrobot.dao.Property Is21CFRPart11 = new de.greenrobot.dao.Property(33, Boolean.class, "is21CFRPart11", false, "IS21_CFRPART11");
        public final static de.greenrobot.dao.Property IsSignatureProviderEnvelope = new de.greenrobot.dao.Property(34, Boolean.class, "isSignatureProviderEnvelope", false, "IS_SIGNATURE_PROVIDER_ENVELOPE");
        public final static de.greenrobot.dao.Property TemplateId = new de.greenrobot.dao.Property(35, String.class, "templateId", false, "TEMPLATE_ID");
        /**
         * DownloadStatus, SyncStatus and SyncRetryCount are plain Integer columns; the code here
         * stores whatever int the entity holds without checking any range.
         */
        public final static de.greenrobot.dao.Property DownloadStatus = new de.greenrobot.dao.Property(36, Integer.class, "downloadStatus", false, "DOWNLOAD_STATUS");
        public final static de.greenrobot.dao.Property SyncStatus = new de.greenrobot.dao.Property(37, Integer.class, "syncStatus", false, "SYNC_STATUS");
        public final static de.greenrobot.dao.Property TransactionId = new de.greenrobot.dao.Property(38, String.class, "transactionId", false, "TRANSACTION_ID");
        public final static de.greenrobot.dao.Property SignerCanSignOnMobile = new de.greenrobot.dao.Property(39, Boolean.class, "signerCanSignOnMobile", false, "SIGNER_CAN_SIGN_ON_MOBILE");
        /**
         * LastModifiedDateTime follows the same Date-to-milliseconds storage as the other date
         * columns, so it round-trips as a Date with equal getTime().
         */
        public final static de.greenrobot.dao.Property LastModifiedDateTime = new de.greenrobot.dao.Property(40, Date.class, "lastModifiedDateTime", false, "LAST_MODIFIED_DATE_TIME");
        public final static de.greenrobot.dao.Property SyncRetryCount = new de.greenrobot.dao.Property(41, Integer.class, "syncRetryCount", false, "SYNC_RETRY_COUNT");
        public final static de.greenrobot.dao.Property CanSync = new de.greenrobot.dao.Property(42, Boolean.class, "canSync", false, "CAN_SYNC");
        public final static de.greenrobot.dao.Property IsAutoTagged = new de.greenrobot.dao.Property(43, Boolean.class, "isAutoTagged", false, "IS_AUTO_TAGGED");
        public final static de.greenrobot.dao.Property DisableResponsiveDocument = new de.greenrobot.dao.Property(44, Boolean.class, "disableResponsiveDocument", false, "DISABLE_RESPONSIVE_DOCUMENT");
        /**
         * This is ordinal 45, the last of 46 properties; a new property would take ordinal 46,
         * bind index 47 and cursor offset + 46, and would need a matching column at the end of
         * createTable.
         */
        public final static de.greenrobot.dao.Property DefaultSigningResponsiveView = new de.greenrobot.dao.Property(45, Boolean.class, "defaultSigningResponsiveView", false, "DEFAULT_SIGNING_RESPONSIVE_VIEW");
    }

    /**
     * Holds the session handed to the two-argument constructor; attachEntity passes it to every
     * entity it attaches, and with the one-argument constructor it stays null.
     */
    private DaoSession daoSession;


    /**
     * Leaves daoSession unset, so entities attached through a DAO built this way receive a null
     * session from attachEntity.
     */
    public EnvelopeModelDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session is passed to the base class and also kept here, because the base class does not
     * give attachEntity its own copy.
     */
    public EnvelopeModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty prefix makes CREATE TABLE and CREATE INDEX fail when the table or index already
        // exists; "IF NOT EXISTS " turns both into no-ops in that case, and the same prefix is
        // reused for the index below.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The _id column is INTEGER PRIMARY KEY, which in SQLite aliases the rowid, so inserting a
        // row with a null id lets SQLite choose the key. ENVELOPE_ID is NOT NULL UNIQUE, so
        // inserting a second row with an envelope id already present fails with a constraint
        // error. The column order here must match the Properties ordinals and the bind indexes
        // used in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "'envelope' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ALLOW_REASSIGN' INTEGER," + // 1: allowReassign
                "'ASYNCHRONOUS' INTEGER," + // 2: asynchronous
                "'AUTHORITATIVE_COPY' INTEGER," + // 3: authoritativeCopy
                "'CERTIFICATE_URI' TEXT," + // 4: certificateUri
                "'COMPLETED_DATE_TIME' INTEGER," + // 5: completedDateTime
                "'CREATED_DATE_TIME' INTEGER," + // 6: createdDateTime
                "'CUSTOM_FIELDS_URI' TEXT," + // 7: customFieldsUri
                "'DECLINED_DATE_TIME' INTEGER," + // 8: declinedDateTime
                "'DELETED_DATE_TIME' INTEGER," + // 9: deletedDateTime
                "'DELIVERED_DATE_TIME' INTEGER," + // 10: deliveredDateTime
                "'DOCUMENTS_COMBINED_URI' TEXT," + // 11: documentsCombinedUri
                "'DOCUMENTS_URI' TEXT," + // 12: documentsUri
                "'EMAIL_BLURB' TEXT," + // 13: emailBlurb
                "'EMAIL_SUBJECT' TEXT," + // 14: emailSubject
                "'ENABLE_WET_SIGN' INTEGER," + // 15: enableWetSign
                "'ENFORCE_SIGNER_VISIBILITY' INTEGER," + // 16: enforceSignerVisibility
                "'ENVELOPE_ID' TEXT NOT NULL UNIQUE ," + // 17: envelopeId
                "'ENVELOPE_URI' TEXT," + // 18: envelopeUri
                "'NOTIFICATION_URI' TEXT," + // 19: notificationUri
                "'OWNER_NAME' TEXT," + // 20: ownerName
                "'RECIPIENTS_URI' TEXT," + // 21: recipientsUri
                "'SENDER_COMPANY' TEXT," + // 22: senderCompany
                "'SENDER_EMAIL' TEXT," + // 23: senderEmail
                "'SENDER_NAME' TEXT," + // 24: senderName
                "'SENDER_USER_ID' TEXT," + // 25: senderUserId
                "'SENDER_ACCOUNT_ID' TEXT," + // 26: senderAccountId
                "'SENT_DATE_TIME' INTEGER," + // 27: sentDateTime
                "'SIGNING_LOCATION' TEXT," + // 28: signingLocation
                "'STATUS' INTEGER," + // 29: status
                "'STATUS_CHANGED_DATE_TIME' INTEGER," + // 30: statusChangedDateTime
                "'VOIDED_DATE_TIME' INTEGER," + // 31: voidedDateTime
                "'VOIDED_REASON' TEXT," + // 32: voidedReason
                "'IS21_CFRPART11' INTEGER," + // 33: is21CFRPart11
                "'IS_SIGNATURE_PROVIDER_ENVELOPE' INTEGER," + // 34: isSignatureProviderEnvelope
                "'TEMPLATE_ID' TEXT," + // 35: templateId
                "'DOWNLOAD_STATUS' INTEGER," + // 36: downloadStatus
                "'SYNC_STATUS' INTEGER," + // 37: syncStatus
                "'TRANSACTION_ID' TEXT," + // 38: transactionId
                "'SIGNER_CAN_SIGN_ON_MOBILE' INTEGER," + // 39: signerCanSignOnMobile
                "'LAST_MODIFIED_DATE_TIME' INTEGER," + // 40: lastModifiedDateTime
                "'SYNC_RETRY_COUNT' INTEGER," + // 41: syncRetryCount
                "'CAN_SYNC' INTEGER," + // 42: canSync
                "'IS_AUTO_TAGGED' INTEGER," + // 43: isAutoTagged
                "'DISABLE_RESPONSIVE_DOCUMENT' INTEGER," + // 44: disableResponsiveDocument
                "'DEFAULT_SIGNING_RESPONSIVE_VIEW' INTEGER);"); // 45: defaultSigningResponsiveView
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_envelope_ENVELOPE_ID ON envelope" +
                " (ENVELOPE_ID);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL throw; with it, the
        // call does nothing. The index created in createTable is removed together with the table
        // by SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'envelope'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the greenDAO base class that entities of this type may be changed
        // and written back, which the in-place readEntity overload below also relies on to refresh
        // existing objects.
        return true;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void attachEntity(EnvelopeModel entity) {
        // The base class bookkeeping runs first, then the session is handed to the entity so it
        // can reach other DAOs through it; with the one-argument constructor the session passed
        // here is null.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, EnvelopeModel entity) {
        // The statement object is reused across calls, and clearing first means any parameter
        // skipped below for a null field is bound as NULL instead of keeping a value from the
        // previous entity.
        stmt.clearBindings();

        // Bind indexes start at 1 while cursor offsets start at 0, so the id goes to index 1 here
        // but is read from offset + 0.
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, and because _id is INTEGER PRIMARY KEY SQLite
        // assigns a new rowid on insert; updateKeyAfterInsert then copies that rowid into the
        // entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Boolean allowReassign = entity.getAllowReassign();
        if (allowReassign != null) {
            // Boolean.TRUE is stored as 1 and Boolean.FALSE as 0, while a null Boolean stays
            // unbound and therefore NULL, so the column keeps three states: true, false and
            // unknown.
            stmt.bindLong(2, allowReassign ? 1L : 0L);
        }

        Boolean asynchronous = entity.getAsynchronous();
        if (asynchronous != null) {
            stmt.bindLong(3, asynchronous ? 1L : 0L);
        }

        Boolean authoritativeCopy = entity.getAuthoritativeCopy();
        if (authoritativeCopy != null) {
            stmt.bindLong(4, authoritativeCopy ? 1L : 0L);
        }

        String certificateUri = entity.getCertificateUri();
        if (certificateUri != null) {
            // Strings are bound as they are; an empty string is stored as an empty TEXT value,
            // which the readers return as an empty string rather than null.
            stmt.bindString(5, certificateUri);
        }

        java.util.Date completedDateTime = entity.getCompletedDateTime();
        if (completedDateTime != null) {
            // Dates are stored as the long from getTime(), so a Date whose getTime() is 1500 is
            // written as 1500 and later rebuilt by the readers as new Date(1500).
            stmt.bindLong(6, completedDateTime.getTime());
        }

        java.util.Date createdDateTime = entity.getCreatedDateTime();
        if (createdDateTime != null) {
            stmt.bindLong(7, createdDateTime.getTime());
        }

        String customFieldsUri = entity.getCustomFieldsUri();
        if (customFieldsUri != null) {
            stmt.bindString(8, customFieldsUri);
        }

        java.util.Date declinedDateTime = entity.getDeclinedDateTime();
        if (declinedDateTime != null) {
            stmt.bindLong(9, declinedDateTime.getTime());
        }

        java.util.Date deletedDateTime = entity.getDeletedDateTime();
        if (deletedDateTime != null) {
            stmt.bindLong(10, deletedDateTime.getTime());
        }

        java.util.Date deliveredDateTime = entity.getDeliveredDateTime();
        if (deliveredDateTime != null) {
            stmt.bindLong(11, deliveredDateTime.getTime());
        }

        String documentsCombinedUri = entity.getDocumentsCombinedUri();
        if (documentsCombinedUri != null) {
            stmt.bindString(12, documentsCombinedUri);
        }

        String documentsUri = entity.getDocumentsUri();
        if (documentsUri != null) {
            stmt.bindString(13, documentsUri);
        }

        String emailBlurb = entity.getEmailBlurb();
        if (emailBlurb != null) {
            stmt.bindString(14, emailBlurb);
        }

        String emailSubject = entity.getEmailSubject();
        if (emailSubject != null) {
            stmt.bindString(15, emailSubject);
        }

        Boolean enableWetSign = entity.getEnableWetSign();
        if (enableWetSign != null) {
            stmt.bindLong(16, enableWetSign ? 1L : 0L);
        }

        Boolean enforceSignerVisibility = entity.getEnforceSignerVisibility();
        if (enforceSignerVisibility != null) {
            // This is the last optional field before the envelope id; every field above and below
            // follows the same pattern of binding only when non-null.
            stmt.bindLong(17, enforceSignerVisibility ? 1L : 0L);
        }
        // Bound without a null check, matching the NOT NULL column: callers must set an envelope
        // id before inserting or updating, because android's bindString rejects a null value with
        // IllegalArgumentException.
        stmt.bindString(18, entity.getEnvelopeId());

        String envelopeUri = entity.getEnvelopeUri();
        if (envelopeUri != null) {
            stmt.bindString(19, envelopeUri);
        }

        String notificationUri = entity.getNotificationUri();
        if (notificationUri != null) {
            stmt.bindString(20, notificationUri);
        }

        String ownerName = entity.getOwnerName();
        if (ownerName != null) {
            stmt.bindString(21, ownerName);
        }

        String recipientsUri = entity.getRecipientsUri();
        if (recipientsUri != null) {
            stmt.bindString(22, recipientsUri);
        }

        String senderCompany = entity.getSenderCompany();
        if (senderCompany != null) {
            stmt.bindString(23, senderCompany);
        }

        String senderEmail = entity.getSenderEmail();
        if (senderEmail != null) {
            stmt.bindString(24, senderEmail);
        }

        String senderName = entity.getSenderName();
        if (senderName != null) {
            stmt.bindString(25, senderName);
        }

        String senderUserId = entity.getSenderUserId();
        if (senderUserId != null) {
            stmt.bindString(26, senderUserId);
        }

        String senderAccountId = entity.getSenderAccountId();
        if (senderAccountId != null) {
            stmt.bindString(27, senderAccountId);
        }

        java.util.Date sentDateTime = entity.getSentDateTime();
        if (sentDateTime != null) {
            stmt.bindLong(28, sentDateTime.getTime());
        }

        String signingLocation = entity.getSigningLocation();
        if (signingLocation != null) {
            stmt.bindString(29, signingLocation);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer is unboxed and widened to long for binding; readEntity reads it back
            // with getInt, so values round-trip unchanged within the int range.
            stmt.bindLong(30, status);
        }

        java.util.Date statusChangedDateTime = entity.getStatusChangedDateTime();
        if (statusChangedDateTime != null) {
            stmt.bindLong(31, statusChangedDateTime.getTime());
        }

        java.util.Date voidedDateTime = entity.getVoidedDateTime();
        if (voidedDateTime != null) {
            stmt.bindLong(32, voidedDateTime.getTime());
        }

        String voidedReason = entity.getVoidedReason();
        if (voidedReason != null) {
            stmt.bindString(33, voidedReason);
        }

        Boolean is21CFRPart11 = entity.getIs21CFRPart11();
        if (is21CFRPart11 != null) {
            // Bound at index 34 for ordinal 33, following the same one-off shift between Property
            // ordinal and bind index that every field here uses.
            stmt.bindLong(34, is21CFRPart11 ? 1L : 0L);
        }

        Boolean isSignatureProviderEnvelope = entity.getIsSignatureProviderEnvelope();
        if (isSignatureProviderEnvelope != null) {
            stmt.bindLong(35, isSignatureProviderEnvelope ? 1L : 0L);
        }

        String templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindString(36, templateId);
        }

        Integer downloadStatus = entity.getDownloadStatus();
        if (downloadStatus != null) {
            // Like status, downloadStatus is an Integer unboxed for binding only when non-null, so
            // an unset value stays NULL in the row.
            stmt.bindLong(37, downloadStatus);
        }

        Integer syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindLong(38, syncStatus);
        }

        String transactionId = entity.getTransactionId();
        if (transactionId != null) {
            stmt.bindString(39, transactionId);
        }

        Boolean signerCanSignOnMobile = entity.getSignerCanSignOnMobile();
        if (signerCanSignOnMobile != null) {
            stmt.bindLong(40, signerCanSignOnMobile ? 1L : 0L);
        }

        java.util.Date lastModifiedDateTime = entity.getLastModifiedDateTime();
        if (lastModifiedDateTime != null) {
            stmt.bindLong(41, lastModifiedDateTime.getTime());
        }

        Integer syncRetryCount = entity.getSyncRetryCount();
        if (syncRetryCount != null) {
            // syncRetryCount is stored as given; nothing here increments it or checks its range,
            // so any counting happens in the code that sets the field.
            stmt.bindLong(42, syncRetryCount);
        }

        Boolean canSync = entity.getCanSync();
        if (canSync != null) {
            stmt.bindLong(43, canSync ? 1L : 0L);
        }

        Boolean isAutoTagged = entity.getIsAutoTagged();
        if (isAutoTagged != null) {
            stmt.bindLong(44, isAutoTagged ? 1L : 0L);
        }

        Boolean disableResponsiveDocument = entity.getDisableResponsiveDocument();
        if (disableResponsiveDocument != null) {
            stmt.bindLong(45, disableResponsiveDocument ? 1L : 0L);
        }

        Boolean defaultSigningResponsiveView = entity.getDefaultSigningResponsiveView();
        if (defaultSigningResponsiveView != null) {
            // Index 46 is the last parameter and matches the 46th column in createTable; a
            // statement with more parameters would need a further bind here.
            stmt.bindLong(46, defaultSigningResponsiveView ? 1L : 0L);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(EnvelopeModel entity) {
        // Returns null both for a null entity and for an entity that has not been inserted yet and
        // still has a null id, so callers cannot tell those two cases apart from the result alone.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0 without building the whole entity; a NULL there
        // yields null instead of the 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(EnvelopeModel entity, long rowId) {
        // The rowId returned by the insert is the value SQLite stored in _id, because that column
        // aliases the rowid; for example, an entity inserted with a null id that lands in row 7
        // gets setId(7) and 7 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public EnvelopeModel readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row using the constructor that takes all 46 values in
        // ordinal order. The offset lets the entity's columns start anywhere in the cursor: with
        // offset 10, the id is read from column 10 and the envelope id from column 27. Each
        // nullable column is checked with isNull first, because getLong, getInt and getShort
        // return 0 for NULL and that would turn unknown values into 0, false or an epoch Date.
        EnvelopeModel entity = new EnvelopeModel( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // allowReassign
                cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // asynchronous
                cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // authoritativeCopy
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // certificateUri
                cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // completedDateTime
                cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // createdDateTime
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // customFieldsUri
                cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // declinedDateTime
                cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // deletedDateTime
                cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // deliveredDateTime
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // documentsCombinedUri
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // documentsUri
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // emailBlurb
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // emailSubject
                cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // enableWetSign
                cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // enforceSignerVisibility
                cursor.getString(offset + 17), // envelopeId
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // envelopeUri
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // notificationUri
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // ownerName
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // recipientsUri
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // senderCompany
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // senderEmail
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // senderName
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // senderUserId
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // senderAccountId
                cursor.isNull(offset + 27) ? null : new java.util.Date(cursor.getLong(offset + 27)), // sentDateTime
                cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // signingLocation
                cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // status
                cursor.isNull(offset + 30) ? null : new java.util.Date(cursor.getLong(offset + 30)), // statusChangedDateTime
                cursor.isNull(offset + 31) ? null : new java.util.Date(cursor.getLong(offset + 31)), // voidedDateTime
                cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // voidedReason
                cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0, // is21CFRPart11
                cursor.isNull(offset + 34) ? null : cursor.getShort(offset + 34) != 0, // isSignatureProviderEnvelope
                cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // templateId
                cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36), // downloadStatus
                cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37), // syncStatus
                cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // transactionId
                cursor.isNull(offset + 39) ? null : cursor.getShort(offset + 39) != 0, // signerCanSignOnMobile
                cursor.isNull(offset + 40) ? null : new java.util.Date(cursor.getLong(offset + 40)), // lastModifiedDateTime
                cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41), // syncRetryCount
                cursor.isNull(offset + 42) ? null : cursor.getShort(offset + 42) != 0, // canSync
                cursor.isNull(offset + 43) ? null : cursor.getShort(offset + 43) != 0, // isAutoTagged
                cursor.isNull(offset + 44) ? null : cursor.getShort(offset + 44) != 0, // disableResponsiveDocument
                cursor.isNull(offset + 45) ? null : cursor.getShort(offset + 45) != 0 // defaultSigningResponsiveView
        );
        // The entity is returned as read; attaching it to the session happens through
        // attachEntity, which this method does not call.
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, EnvelopeModel entity, int offset) {
        // Refreshes an existing entity in place from the row, reading the same offsets as the
        // constructor-based reader, so the two methods must be kept in step whenever a column is
        // added, removed or moved.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // A stored 1 reads as true and 0 as false, while NULL stays null instead of becoming
        // false.
        entity.setAllowReassign(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setAsynchronous(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setAuthoritativeCopy(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setCertificateUri(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Rebuilds each Date from the stored milliseconds, so the entity gets a new Date object
        // rather than keeping its previous one.
        entity.setCompletedDateTime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setCreatedDateTime(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setCustomFieldsUri(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDeclinedDateTime(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setDeletedDateTime(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setDeliveredDateTime(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setDocumentsCombinedUri(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDocumentsUri(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEmailBlurb(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEmailSubject(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setEnableWetSign(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setEnforceSignerVisibility(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        // Read without an isNull check, relying on the NOT NULL constraint of ENVELOPE_ID so that
        // every stored row has a value here.
        entity.setEnvelopeId(cursor.getString(offset + 17));
        entity.setEnvelopeUri(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setNotificationUri(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setOwnerName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setRecipientsUri(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setSenderCompany(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setSenderEmail(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setSenderName(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSenderUserId(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setSenderAccountId(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setSentDateTime(cursor.isNull(offset + 27) ? null : new java.util.Date(cursor.getLong(offset + 27)));
        entity.setSigningLocation(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        // Status, download status, sync status and retry count are read with getInt after the
        // isNull check, matching the Integer fields they were bound from.
        entity.setStatus(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setStatusChangedDateTime(cursor.isNull(offset + 30) ? null : new java.util.Date(cursor.getLong(offset + 30)));
        entity.setVoidedDateTime(cursor.isNull(offset + 31) ? null : new java.util.Date(cursor.getLong(offset + 31)));
        entity.setVoidedReason(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setIs21CFRPart11(cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0);
        entity.setIsSignatureProviderEnvelope(cursor.isNull(offset + 34) ? null : cursor.getShort(offset + 34) != 0);
        entity.setTemplateId(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setDownloadStatus(cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36));
        entity.setSyncStatus(cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37));
        entity.setTransactionId(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setSignerCanSignOnMobile(cursor.isNull(offset + 39) ? null : cursor.getShort(offset + 39) != 0);
        entity.setLastModifiedDateTime(cursor.isNull(offset + 40) ? null : new java.util.Date(cursor.getLong(offset + 40)));
        entity.setSyncRetryCount(cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41));
        entity.setCanSync(cursor.isNull(offset + 42) ? null : cursor.getShort(offset + 42) != 0);
        entity.setIsAutoTagged(cursor.isNull(offset + 43) ? null : cursor.getShort(offset + 43) != 0);
        entity.setDisableResponsiveDocument(cursor.isNull(offset + 44) ? null : cursor.getShort(offset + 44) != 0);
        // Offset + 45 is the last column read, matching ordinal 45 and bind index 46 for the same
        // property.
        entity.setDefaultSigningResponsiveView(cursor.isNull(offset + 45) ? null : cursor.getShort(offset + 45) != 0);
    }

}
