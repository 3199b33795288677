/*
 * Maps TemplateModel objects to rows of the SQLite table "template" for greenDAO's AbstractDao
 * base class, which calls these overrides. Each property's ordinal ties together three places that
 * must stay in step: the column order in createTable, the bind index in bindValues (ordinal plus
 * one) and the cursor position in both readEntity methods (offset plus ordinal). Writes go from
 * entity through bindValues into a SQLiteStatement, and reads go from a Cursor through readEntity
 * into an entity. After an insert, updateKeyAfterInsert copies the new row id back into the
 * entity. Booleans are stored as INTEGER 1 or 0 and Dates as INTEGER epoch milliseconds.
 */
package com.dalvoza.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

import java.util.Date;

/**
 * DAO for table "template".
*/
public class TemplateModelDao extends AbstractDao<TemplateModel, Long> {

	/**
	 * Must match the quoted table name written into the CREATE, INDEX and DROP statements below,
	 * because those statements spell the name out rather than reading this constant.
	 */
	public static final String TABLENAME = "template";

	/**
	 * Properties of entity TemplateModel.
	 */
	public static class Properties {

		/**
		 * Constructor arguments are ordinal, Java type, property name, primary-key flag and column
		 * name; Id is the only property whose primary-key flag is true, and it maps to the "_id"
		 * column, which createTable declares as INTEGER PRIMARY KEY.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");

		/**
		 * Boolean properties such as this one are kept in INTEGER columns: bindValues writes true
		 * as 1 and false as 0, and the readEntity methods turn any non-zero value back into true.
		 */
		public final static Property AllowReassign = new Property(1, Boolean.class, "allowReassign", false,
				"ALLOW_REASSIGN");

		public final static Property Asynchronous = new Property(2, Boolean.class, "asynchronous", false,
				"ASYNCHRONOUS");

		public final static Property AuthoritativeCopy = new Property(3, Boolean.class, "authoritativeCopy",
				false, "AUTHORITATIVE_COPY");

		public final static Property CertificateUri = new Property(4, String.class, "certificateUri", false,
				"CERTIFICATE_URI");

		/**
		 * Date properties such as this one are kept in INTEGER columns holding Date.getTime()
		 * milliseconds, so a Date whose getTime() is 1500 is stored as 1500 and read back as new
		 * Date(1500).
		 */
		public final static Property CompletedDateTime = new Property(5, Date.class, "completedDateTime",
				false, "COMPLETED_DATE_TIME");

		public final static Property CreatedDateTime = new Property(6, Date.class, "createdDateTime", false,
				"CREATED_DATE_TIME");

		public final static Property CustomFieldsUri = new Property(7, String.class, "customFieldsUri",
				false, "CUSTOM_FIELDS_URI");

		public final static Property DeclinedDateTime = new Property(8, Date.class, "declinedDateTime",
				false, "DECLINED_DATE_TIME");

		public final static Property DeletedDateTime = new Property(9, Date.class, "deletedDateTime", false,
				"DELETED_DATE_TIME");

		public final static Property DeliveredDateTime = new Property(10, Date.class, "deliveredDateTime",
				false, "DELIVERED_DATE_TIME");

		public final static Property DocumentsCombinedUri = new Property(11, String.class,
				"documentsCombinedUri", false, "DOCUMENTS_COMBINED_URI");

		public final static Property DocumentsUri = new Property(12, String.class, "documentsUri", false,
				"DOCUMENTS_URI");

		public final static Property EmailBlurb = new Property(13, String.class, "emailBlurb", false,
				"EMAIL_BLURB");

		public final static Property EmailSubject = new Property(14, String.class, "emailSubject", false,
				"EMAIL_SUBJECT");

		public final static Property EnableWetSign = new Property(15, Boolean.class, "enableWetSign", false,
				"ENABLE_WET_SIGN");

		public final static Property EnforceSignerVisibility = new Property(16, Boolean.class,
				"enforceSignerVisibility", false, "ENFORCE_SIGNER_VISIBILITY");

		/**
		 * The only column created as NOT NULL UNIQUE, so every stored row needs a distinct
		 * non-null envelope id; bindValues binds it without a null check and the readEntity
		 * methods read it without one.
		 */
		public final static Property EnvelopeId = new Property(17, String.class, "envelopeId", false,
				"ENVELOPE_ID");

		public final static Property EnvelopeUri = new Property(18, String.class, "envelopeUri", false,
				"ENVELOPE_URI");

		public final static Property NotificationUri = new Property(19, String.class, "notificationUri",
				false, "NOTIFICATION_URI");

		public final static Property OwnerName = new Property(20, String.class, "ownerName", false,
				"OWNER_NAME");

		public final static Property RecipientsUri = new Property(21, String.class, "recipientsUri", false,
				"RECIPIENTS_URI");

		public final static Property SenderCompany = new Property(22, String.class, "senderCompany", false,
				"SENDER_COMPANY");

		public final static Property SenderEmail = new Property(23, String.class, "senderEmail", false,
				"SENDER_EMAIL");

		public final static Property SenderName = new Property(24, String.class, "senderName", false,
				"SENDER_NAME");

		public final static Property SenderUserId = new Property(25, String.class, "senderUserId", false,
				"SENDER_USER_ID");

		public final static Property SenderAccountId = new Property(26, String.class, "senderAccountId",
				false, "SENDER_ACCOUNT_ID");

		public final static Property SentDateTime = new Property(27, Date.class, "sentDateTime", false,
				"SENT_DATE_TIME");

		public final static Property SigningLocation = new Property(28, String.class, "signingLocation",
				false, "SIGNING_LOCATION");

		/**
		 * Integer properties (status, downloadStatus, syncStatus, syncRetryCount) go into INTEGER
		 * columns via bindLong and are read back with Cursor.getInt.
		 */
		public final static Property Status = new Property(29, Integer.class, "status", false, "STATUS");

		public final static Property StatusChangedDateTime = new Property(30, Date.class,
				"statusChangedDateTime", false, "STATUS_CHANGED_DATE_TIME");

		public final static Property VoidedDateTime = new Property(31, Date.class, "voidedDateTime", false,
				"VOIDED_DATE_TIME");

		public final static Property VoidedReason = new Property(32, String.class, "voidedReason", false,
				"VOIDED_REASON");

		/**
		 * The column name IS21_CFRPART11 is used exactly as written here and in createTable;
		 * hand-written SQL against this column must spell it the same way.
		 */
		public final static Property Is21CFRPart11 = new Property(33, Boolean.class, "is21CFRPart11", false,
				"IS21_CFRPART11");

		public final static Property IsSignatureProviderEnvelope = new Property(34, Boolean.class,
				"isSignatureProviderEnvelope", false, "IS_SIGNATURE_PROVIDER_ENVELOPE");

		public final static Property TemplateId = new Property(35, String.class, "templateId", false,
				"TEMPLATE_ID");

		public final static Property DownloadStatus = new Property(36, Integer.class, "downloadStatus",
				false, "DOWNLOAD_STATUS");

		public final static Property SyncStatus = new Property(37, Integer.class, "syncStatus", false,
				"SYNC_STATUS");

		public final static Property TransactionId = new Property(38, String.class, "transactionId", false,
				"TRANSACTION_ID");

		public final static Property SignerCanSignOnMobile = new Property(39, Boolean.class,
				"signerCanSignOnMobile", false, "SIGNER_CAN_SIGN_ON_MOBILE");

		public final static Property LastModifiedDateTime = new Property(40, Date.class,
				"lastModifiedDateTime", false, "LAST_MODIFIED_DATE_TIME");

		public final static Property SyncRetryCount = new Property(41, Integer.class, "syncRetryCount",
				false, "SYNC_RETRY_COUNT");

		public final static Property CanSync = new Property(42, Boolean.class, "canSync", false,
				"CAN_SYNC");

		public final static Property IsAutoTagged = new Property(43, Boolean.class, "isAutoTagged", false,
				"IS_AUTO_TAGGED");

		public final static Property DisableResponsiveDocument = new Property(44, Boolean.class,
				"disableResponsiveDocument", false, "DISABLE_RESPONSIVE_DOCUMENT");

		/**
		 * Ordinal 45 is the last, giving 46 properties; bindValues ends at bind index 46 and
		 * readEntity at offset + 45, so adding a property means adding a column, a bind step and a
		 * read step at the same position.
		 */
		public final static Property DefaultSigningResponsiveView = new Property(45, Boolean.class,
				"defaultSigningResponsiveView", false, "DEFAULT_SIGNING_RESPONSIVE_VIEW");

	}

	/**
	 * Stays null when the single-argument constructor is used; attachEntity hands whatever it
	 * holds to each entity.
	 */
	private DaoSession daoSession;

	/**
	 * Builds the DAO without a session, so attachEntity later passes null to entities.
	 */
	public TemplateModelDao(DaoConfig config) {
		super(config);
	}

	/**
	 * Gives the session to the base class and also keeps a copy here, because attachEntity needs
	 * it to wire each entity.
	 */
	public TemplateModelDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// The same prefix goes into both the CREATE TABLE and the CREATE INDEX statement, so with
		// ifNotExists true a second call leaves the existing table and index in place; with false,
		// a second call fails inside execSQL because the table already exists.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Column order must follow the property ordinals, since reads use fixed cursor positions;
		// "_id" as INTEGER PRIMARY KEY is SQLite's rowid alias, so a row inserted with a NULL id
		// gets the next rowid.
		db.execSQL("CREATE TABLE " + constraint + "'template' (" + //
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
		db.execSQL("CREATE INDEX " + constraint + "IDX_template_ENVELOPE_ID"
				+ " ON template"
				+ " (ENVELOPE_ID);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// With ifExists false and no table present, execSQL throws; dropping the table also
		// removes its indexes in SQLite, so no separate DROP INDEX is issued.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'template'";
		db.execSQL(sql);
	}

	/**
	 * Returning true declares TemplateModel entities as modifiable by the base DAO, which includes
	 * writing the generated key back through updateKeyAfterInsert.
	 */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * Runs the base attach hook first, then injects this DAO's session into the entity.
	 */
	@Override
	protected void attachEntity(TemplateModel entity) {
		super.attachEntity(entity);
		entity.__setDaoSession(daoSession);
	}

	/** @inheritdoc */
	@Override
	public Long getKey(TemplateModel entity) {
		// A null entity yields a null key instead of a NullPointerException; an entity that has
		// not yet been inserted and has no id also yields null.
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/**
	 * Fills an insert or update statement from the entity; SQLite bind positions start at 1, so
	 * each field binds at its property ordinal plus one.
	 */
	@Override
	protected void bindValues(SQLiteStatement stmt, TemplateModel entity) {
		// Android statements keep earlier bindings until they are cleared, so without this a
		// reused statement would carry the previous entity's values into every field left unbound
		// here; after clearing, an unbound position is NULL.
		stmt.clearBindings();
 
		// A null id leaves position 1 as NULL, which lets SQLite assign the rowid on insert.
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
 
		// A true value binds 1 and false binds 0, while null leaves the column NULL, so the
		// three-state Boolean survives the round trip.
		Boolean allowReassign = entity.getAllowReassign();
		if (allowReassign != null) {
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
			stmt.bindString(5, certificateUri);
		}
 
		// Stores the Date as epoch milliseconds, for example getTime() of 86400000 binds 86400000.
		Date completedDateTime = entity.getCompletedDateTime();
		if (completedDateTime != null) {
			stmt.bindLong(6, completedDateTime.getTime());
		}
 
		Date createdDateTime = entity.getCreatedDateTime();
		if (createdDateTime != null) {
			stmt.bindLong(7, createdDateTime.getTime());
		}
 
		String customFieldsUri = entity.getCustomFieldsUri();
		if (customFieldsUri != null) {
			stmt.bindString(8, customFieldsUri);
		}
 
		Date declinedDateTime = entity.getDeclinedDateTime();
		if (declinedDateTime != null) {
			stmt.bindLong(9, declinedDateTime.getTime());
		}
 
		Date deletedDateTime = entity.getDeletedDateTime();
		if (deletedDateTime != null) {
			stmt.bindLong(10, deletedDateTime.getTime());
		}
 
		Date deliveredDateTime = entity.getDeliveredDateTime();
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
			stmt.bindLong(17, enforceSignerVisibility ? 1L : 0L);
		}
		// Bound unconditionally because the column is NOT NULL; Android's bindString rejects a
		// null value, so an entity without an envelope id fails here, and a duplicate id fails the
		// UNIQUE constraint when the statement runs.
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
 
		Date sentDateTime = entity.getSentDateTime();
		if (sentDateTime != null) {
			stmt.bindLong(28, sentDateTime.getTime());
		}
 
		String signingLocation = entity.getSigningLocation();
		if (signingLocation != null) {
			stmt.bindString(29, signingLocation);
		}
 
		// The Integer is unboxed and widened to long for bindLong; reads narrow it back with
		// getInt.
		Integer status = entity.getStatus();
		if (status != null) {
			stmt.bindLong(30, status);
		}
 
		Date statusChangedDateTime = entity.getStatusChangedDateTime();
		if (statusChangedDateTime != null) {
			stmt.bindLong(31, statusChangedDateTime.getTime());
		}
 
		Date voidedDateTime = entity.getVoidedDateTime();
		if (voidedDateTime != null) {
			stmt.bindLong(32, voidedDateTime.getTime());
		}
 
		String voidedReason = entity.getVoidedReason();
		if (voidedReason != null) {
			stmt.bindString(33, voidedReason);
		}
 
		Boolean is21CFRPart11 = entity.getIs21CFRPart11();
		if (is21CFRPart11 != null) {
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
 
		Date lastModifiedDateTime = entity.getLastModifiedDateTime();
		if (lastModifiedDateTime != null) {
			stmt.bindLong(41, lastModifiedDateTime.getTime());
		}
 
		Integer syncRetryCount = entity.getSyncRetryCount();
		if (syncRetryCount != null) {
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
 
		// Position 46 is the last one and matches the forty-sixth column,
		// defaultSigningResponsiveView.
		Boolean defaultSigningResponsiveView = entity.getDefaultSigningResponsiveView();
		if (defaultSigningResponsiveView != null) {
			stmt.bindLong(46, defaultSigningResponsiveView ? 1L : 0L);
		}
	}

	/**
	 * Reads the primary key from the first column of this entity's block, returning null when it
	 * is NULL.
	 */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset + 0 keeps the same addressing as readEntity, where offset marks the column where
		// this entity's block begins in the row.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public TemplateModel readEntity(Cursor cursor, int offset) {
		// Builds a new entity from one cursor row, starting at column offset; with offset 0 the id
		// sits in column 0, while with offset 10, as when other columns come first in a joined
		// query, it sits in column 10. Each nullable column becomes null on SQL NULL; a boolean
		// stored as 2 still reads as true through the != 0 test. The envelope id is read without a
		// null check because the column is NOT NULL.
		TemplateModel entity = new TemplateModel( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // allowReassign
				cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // asynchronous
				cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // authoritativeCopy
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // certificateUri
				cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)), // completedDateTime
				cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)), // createdDateTime
				cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // customFieldsUri
				cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)), // declinedDateTime
				cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)), // deletedDateTime
				cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)), // deliveredDateTime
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
				cursor.isNull(offset + 27) ? null : new Date(cursor.getLong(offset + 27)), // sentDateTime
				cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // signingLocation
				cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // status
				cursor.isNull(offset + 30) ? null : new Date(cursor.getLong(offset + 30)), // statusChangedDateTime
				cursor.isNull(offset + 31) ? null : new Date(cursor.getLong(offset + 31)), // voidedDateTime
				cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // voidedReason
				cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0, // is21CFRPart11
				cursor.isNull(offset + 34) ? null : cursor.getShort(offset + 34) != 0, // isSignatureProviderEnvelope
				cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // templateId
				cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36), // downloadStatus
				cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37), // syncStatus
				cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // transactionId
				cursor.isNull(offset + 39) ? null : cursor.getShort(offset + 39) != 0, // signerCanSignOnMobile
				cursor.isNull(offset + 40) ? null : new Date(cursor.getLong(offset + 40)), // lastModifiedDateTime
				cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41), // syncRetryCount
				cursor.isNull(offset + 42) ? null : cursor.getShort(offset + 42) != 0, // canSync
				cursor.isNull(offset + 43) ? null : cursor.getShort(offset + 43) != 0, // isAutoTagged
				cursor.isNull(offset + 44) ? null : cursor.getShort(offset + 44) != 0, // disableResponsiveDocument
				cursor.isNull(offset + 45) ? null : cursor.getShort(offset + 45) != 0 // defaultSigningResponsiveView
		);
		// Returns a fresh, detached object; any session wiring happens later in attachEntity, not
		// here.
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, TemplateModel entity, int offset) {
		// Refreshes an existing entity in place, overwriting every field, including the id, from
		// the row; a NULL column sets the field to null rather than keeping its old value.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		// Same conversion as the constructor path: 0 gives false, any other number gives true,
		// NULL gives null.
		entity.setAllowReassign(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
		entity.setAsynchronous(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
		entity.setAuthoritativeCopy(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
		entity.setCertificateUri(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setCompletedDateTime(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
		entity.setCreatedDateTime(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
		entity.setCustomFieldsUri(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setDeclinedDateTime(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
		entity.setDeletedDateTime(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
		entity.setDeliveredDateTime(cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)));
		entity.setDocumentsCombinedUri(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
		entity.setDocumentsUri(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
		entity.setEmailBlurb(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
		entity.setEmailSubject(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
		entity.setEnableWetSign(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
		entity.setEnforceSignerVisibility(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
		// Read without a null check, matching the NOT NULL column, so the entity's envelope id is
		// always replaced.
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
		entity.setSentDateTime(cursor.isNull(offset + 27) ? null : new Date(cursor.getLong(offset + 27)));
		entity.setSigningLocation(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
		entity.setStatus(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
		entity.setStatusChangedDateTime(cursor.isNull(offset + 30) ? null : new Date(cursor.getLong(offset + 30)));
		entity.setVoidedDateTime(cursor.isNull(offset + 31) ? null : new Date(cursor.getLong(offset + 31)));
		entity.setVoidedReason(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
		entity.setIs21CFRPart11(cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0);
		entity.setIsSignatureProviderEnvelope(cursor.isNull(offset + 34) ? null : cursor.getShort(offset + 34) != 0);
		entity.setTemplateId(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
		entity.setDownloadStatus(cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36));
		entity.setSyncStatus(cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37));
		entity.setTransactionId(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
		entity.setSignerCanSignOnMobile(cursor.isNull(offset + 39) ? null : cursor.getShort(offset + 39) != 0);
		entity.setLastModifiedDateTime(cursor.isNull(offset + 40) ? null : new Date(cursor.getLong(offset + 40)));
		entity.setSyncRetryCount(cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41));
		entity.setCanSync(cursor.isNull(offset + 42) ? null : cursor.getShort(offset + 42) != 0);
		entity.setIsAutoTagged(cursor.isNull(offset + 43) ? null : cursor.getShort(offset + 43) != 0);
		entity.setDisableResponsiveDocument(cursor.isNull(offset + 44) ? null : cursor.getShort(offset + 44) != 0);
		// Offset + 45 is the last column read, matching bind position 46 in bindValues.
		entity.setDefaultSigningResponsiveView(cursor.isNull(offset + 45) ? null : cursor.getShort(offset + 45) != 0);
	 }

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(TemplateModel entity, long rowId) {
		// SQLite's insert returns the rowid, which is the "_id" value because that column aliases
		// rowid; for example rowId 7 sets the entity's id to 7 and returns 7 as its key, so a
		// later update or delete can find the row.
		entity.setId(rowId);
		// The returned key is the same value just stored in the entity, keeping getKey and the
		// stored key in agreement.
		return rowId;
	}

}
