/*
 * Maps AccountModel objects to and from rows of the SQLite "account" table, as the greenDAO
 * AbstractDao subclass for that entity. createTable and dropTable manage the schema, bindValues
 * writes an entity into an insert or update statement, and the readKey and readEntity methods
 * rebuild entities from a Cursor. All of them rely on one fixed column order: a Properties ordinal
 * n is the nth column in CREATE TABLE, bind index n + 1 in bindValues, and cursor column offset +
 * n when reading, so adding or reordering a column means changing all four places together. Dates
 * are stored as INTEGER epoch milliseconds, and a null field becomes SQL NULL and reads back as
 * null.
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
 * DAO for table "account".
*/
public class AccountModelDao extends AbstractDao<AccountModel, Long> {

    /**
     * Same table name that createTable, the index statement and dropTable write into their SQL.
     */
    public static final String TABLENAME = "account";

    /**
     * Properties of entity AccountModel, for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal that readEntity adds to the cursor offset and
         * that bindValues uses, plus one, as the bind index; the true flag and the "_id" column
         * name mark Id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * CREATE TABLE declares this column UNIQUE, so inserting a second row with an existing
         * non-null GUID fails with an SQLite constraint error.
         */
        public final static Property AccountIdGuid = new Property(1, String.class, "accountIdGuid", false, "ACCOUNT_ID_GUID");
        public final static Property AccountName = new Property(2, String.class, "accountName", false, "ACCOUNT_NAME");
        public final static Property PlanName = new Property(3, String.class, "planName", false, "PLAN_NAME");
        /**
         * Declared as Date but stored in an INTEGER column as milliseconds since the epoch;
         * bindValues and readEntity do the conversion.
         */
        public final static Property PlanStartDate = new Property(4, Date.class, "planStartDate", false, "PLAN_START_DATE");
        public final static Property PlanEndDate = new Property(5, Date.class, "planEndDate", false, "PLAN_END_DATE");
        public final static Property BillingPeriodEnvelopesAllowed = new Property(6, Integer.class, "billingPeriodEnvelopesAllowed", false, "BILLING_PERIOD_ENVELOPES_ALLOWED");
        public final static Property BillingPeriodEnvelopesSent = new Property(7, Integer.class, "billingPeriodEnvelopesSent", false, "BILLING_PERIOD_ENVELOPES_SENT");
        public final static Property BillingPeriodStartDate = new Property(8, Date.class, "billingPeriodStartDate", false, "BILLING_PERIOD_START_DATE");
        public final static Property BillingPeriodEndDate = new Property(9, Date.class, "billingPeriodEndDate", false, "BILLING_PERIOD_END_DATE");
        public final static Property ConnectPermission = new Property(10, String.class, "connectPermission", false, "CONNECT_PERMISSION");
        public final static Property CurrencyCode = new Property(11, String.class, "currencyCode", false, "CURRENCY_CODE");
        public final static Property CurrentBillingPlanId = new Property(12, String.class, "currentBillingPlanId", false, "CURRENT_BILLING_PLAN_ID");
        public final static Property DistributorCode = new Property(13, String.class, "distributorCode", false, "DISTRIBUTOR_CODE");
        public final static Property DocuSignLandingUrl = new Property(14, String.class, "docuSignLandingUrl", false, "DOCU_SIGN_LANDING_URL");
        public final static Property SuspensionDate = new Property(15, Date.class, "suspensionDate", false, "SUSPENSION_DATE");
        public final static Property SuspensionStatus = new Property(16, String.class, "suspensionStatus", false, "SUSPENSION_STATUS");
        public final static Property ForgottenPasswordQuestionCount = new Property(17, Integer.class, "forgottenPasswordQuestionCount", false, "FORGOTTEN_PASSWORD_QUESTION_COUNT");
        public final static Property Status21CFRPart11 = new Property(18, String.class, "status21CFRPart11", false, "STATUS21_CFRPART11");
        public final static Property PlanClassification = new Property(19, String.class, "planClassification", false, "PLAN_CLASSIFICATION");
        /**
         * Held and stored as text (TEXT column, bindString), not as a number, even though the
         * other counts here are Integer.
         */
        public final static Property SeatsAllowed = new Property(20, String.class, "seatsAllowed", false, "SEATS_ALLOWED");
        public final static Property AccountEsignId = new Property(21, String.class, "accountEsignId", false, "ACCOUNT_ESIGN_ID");
        public final static Property EsignAgreement = new Property(22, String.class, "esignAgreement", false, "ESIGN_AGREEMENT");
        public final static Property ExternalAccountId = new Property(23, String.class, "externalAccountId", false, "EXTERNAL_ACCOUNT_ID");
    };

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes that null
     * on to each entity.
     */
    private DaoSession daoSession;


    /**
     * Leaves daoSession null, so entities attached through this instance get no session.
     */
    public AccountModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session because attachEntity needs to hand it to each entity.
     */
    public AccountModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes on both CREATE statements, so with ifNotExists true a repeat call
        // is a no-op; with false, a second call throws because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Quoted column names in declaration order; the trailing ordinals must match Properties,
        // the bind indices and the cursor offsets.
        db.execSQL("CREATE TABLE " + constraint + "'account' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ACCOUNT_ID_GUID' TEXT UNIQUE ," + // 1: accountIdGuid
                "'ACCOUNT_NAME' TEXT," + // 2: accountName
                "'PLAN_NAME' TEXT," + // 3: planName
                "'PLAN_START_DATE' INTEGER," + // 4: planStartDate
                "'PLAN_END_DATE' INTEGER," + // 5: planEndDate
                "'BILLING_PERIOD_ENVELOPES_ALLOWED' INTEGER," + // 6: billingPeriodEnvelopesAllowed
                "'BILLING_PERIOD_ENVELOPES_SENT' INTEGER," + // 7: billingPeriodEnvelopesSent
                "'BILLING_PERIOD_START_DATE' INTEGER," + // 8: billingPeriodStartDate
                "'BILLING_PERIOD_END_DATE' INTEGER," + // 9: billingPeriodEndDate
                "'CONNECT_PERMISSION' TEXT," + // 10: connectPermission
                "'CURRENCY_CODE' TEXT," + // 11: currencyCode
                "'CURRENT_BILLING_PLAN_ID' TEXT," + // 12: currentBillingPlanId
                "'DISTRIBUTOR_CODE' TEXT," + // 13: distributorCode
                "'DOCU_SIGN_LANDING_URL' TEXT," + // 14: docuSignLandingUrl
                "'SUSPENSION_DATE' INTEGER," + // 15: suspensionDate
                "'SUSPENSION_STATUS' TEXT," + // 16: suspensionStatus
                "'FORGOTTEN_PASSWORD_QUESTION_COUNT' INTEGER," + // 17: forgottenPasswordQuestionCount
                "'STATUS21_CFRPART11' TEXT," + // 18: status21CFRPart11
                "'PLAN_CLASSIFICATION' TEXT," + // 19: planClassification
                "'SEATS_ALLOWED' TEXT," + // 20: seatsAllowed
                "'ACCOUNT_ESIGN_ID' TEXT," + // 21: accountEsignId
                "'ESIGN_AGREEMENT' TEXT," + // 22: esignAgreement
                "'EXTERNAL_ACCOUNT_ID' TEXT);"); // 23: externalAccountId
        // Runs only after the table exists; it names the table without quotes and adds the named
        // index IDX_account_ACCOUNT_ID_GUID on the GUID column.
        db.execSQL("CREATE INDEX " + constraint + "IDX_account_ACCOUNT_ID_GUID ON account (ACCOUNT_ID_GUID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws; in SQLite, dropping the table also
        // removes its indexes.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'account'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AccountModel entity) {
        // Bindings stay on a statement between executions, so clearing first makes every null
        // field below bind as SQL NULL rather than as the value left by the previous entity.
        stmt.clearBindings();
 
        // An unsaved entity has a null id, which leaves parameter 1 NULL; for an INTEGER PRIMARY
        // KEY column SQLite then picks the rowid, which updateKeyAfterInsert copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String accountIdGuid = entity.getAccountIdGuid();
        if (accountIdGuid != null) {
            stmt.bindString(2, accountIdGuid);
        }
 
        String accountName = entity.getAccountName();
        if (accountName != null) {
            stmt.bindString(3, accountName);
        }
 
        String planName = entity.getPlanName();
        if (planName != null) {
            stmt.bindString(4, planName);
        }
 
        // getTime gives epoch milliseconds, so a Date one second after the epoch binds as 1000,
        // and readEntity turns 1000 back into that same Date.
        Date planStartDate = entity.getPlanStartDate();
        if (planStartDate != null) {
            stmt.bindLong(5, planStartDate.getTime());
        }
 
        Date planEndDate = entity.getPlanEndDate();
        if (planEndDate != null) {
            stmt.bindLong(6, planEndDate.getTime());
        }
 
        // The Integer is unboxed and widened to long for bindLong; readEntity narrows it back with
        // getInt.
        Integer billingPeriodEnvelopesAllowed = entity.getBillingPeriodEnvelopesAllowed();
        if (billingPeriodEnvelopesAllowed != null) {
            stmt.bindLong(7, billingPeriodEnvelopesAllowed);
        }
 
        Integer billingPeriodEnvelopesSent = entity.getBillingPeriodEnvelopesSent();
        if (billingPeriodEnvelopesSent != null) {
            stmt.bindLong(8, billingPeriodEnvelopesSent);
        }
 
        Date billingPeriodStartDate = entity.getBillingPeriodStartDate();
        if (billingPeriodStartDate != null) {
            stmt.bindLong(9, billingPeriodStartDate.getTime());
        }
 
        Date billingPeriodEndDate = entity.getBillingPeriodEndDate();
        if (billingPeriodEndDate != null) {
            stmt.bindLong(10, billingPeriodEndDate.getTime());
        }
 
        String connectPermission = entity.getConnectPermission();
        if (connectPermission != null) {
            stmt.bindString(11, connectPermission);
        }
 
        String currencyCode = entity.getCurrencyCode();
        if (currencyCode != null) {
            stmt.bindString(12, currencyCode);
        }
 
        String currentBillingPlanId = entity.getCurrentBillingPlanId();
        if (currentBillingPlanId != null) {
            stmt.bindString(13, currentBillingPlanId);
        }
 
        String distributorCode = entity.getDistributorCode();
        if (distributorCode != null) {
            stmt.bindString(14, distributorCode);
        }
 
        String docuSignLandingUrl = entity.getDocuSignLandingUrl();
        if (docuSignLandingUrl != null) {
            stmt.bindString(15, docuSignLandingUrl);
        }
 
        Date suspensionDate = entity.getSuspensionDate();
        if (suspensionDate != null) {
            stmt.bindLong(16, suspensionDate.getTime());
        }
 
        String suspensionStatus = entity.getSuspensionStatus();
        if (suspensionStatus != null) {
            stmt.bindString(17, suspensionStatus);
        }
 
        Integer forgottenPasswordQuestionCount = entity.getForgottenPasswordQuestionCount();
        if (forgottenPasswordQuestionCount != null) {
            stmt.bindLong(18, forgottenPasswordQuestionCount);
        }
 
        // Bind index stays column ordinal plus one all the way down; this ordinal 18 field goes to
        // parameter 19, and the last field, externalAccountId, goes to 24.
        String status21CFRPart11 = entity.getStatus21CFRPart11();
        if (status21CFRPart11 != null) {
            stmt.bindString(19, status21CFRPart11);
        }
 
        String planClassification = entity.getPlanClassification();
        if (planClassification != null) {
            stmt.bindString(20, planClassification);
        }
 
        String seatsAllowed = entity.getSeatsAllowed();
        if (seatsAllowed != null) {
            stmt.bindString(21, seatsAllowed);
        }
 
        String accountEsignId = entity.getAccountEsignId();
        if (accountEsignId != null) {
            stmt.bindString(22, accountEsignId);
        }
 
        String esignAgreement = entity.getEsignAgreement();
        if (esignAgreement != null) {
            stmt.bindString(23, esignAgreement);
        }
 
        String externalAccountId = entity.getExternalAccountId();
        if (externalAccountId != null) {
            stmt.bindString(24, externalAccountId);
        }
    }

    /**
     * Returns null both for a null entity and for an entity that has not been inserted yet,
     * because its id is still null.
     */
    @Override
    public Long getKey(AccountModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    protected void attachEntity(AccountModel entity) {
        // The base class attaches the entity first; then the entity receives this DAO's
        // daoSession, which is null if the one-argument constructor built this DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column, at offset + 0; the offset lets the account columns start later
        // in a wider cursor, so with offset 5 the id is read from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AccountModel readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order exactly; each isNull check is what turns
        // SQL NULL into null, since otherwise Android's getLong and getInt return 0 for NULL,
        // giving a zero count or a Date at the epoch.
        AccountModel entity = new AccountModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // accountIdGuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // accountName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // planName
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)), // planStartDate
            cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)), // planEndDate
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // billingPeriodEnvelopesAllowed
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // billingPeriodEnvelopesSent
            cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)), // billingPeriodStartDate
            cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)), // billingPeriodEndDate
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // connectPermission
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // currencyCode
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // currentBillingPlanId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // distributorCode
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // docuSignLandingUrl
            cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)), // suspensionDate
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // suspensionStatus
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // forgottenPasswordQuestionCount
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // status21CFRPart11
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // planClassification
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // seatsAllowed
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // accountEsignId
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // esignAgreement
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // externalAccountId
        );
        // Returns a new object; filling an existing instance is done by the three-argument
        // readEntity instead.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AccountModel entity, int offset) {
        // Overwrites every field of the given entity in place, including setting null where a
        // column is NULL, so no value from before the read survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccountIdGuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccountName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPlanName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Same null and epoch-millisecond handling as the constructor path, so both readEntity
        // methods produce equal field values from the same row.
        entity.setPlanStartDate(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
        entity.setPlanEndDate(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
        entity.setBillingPeriodEnvelopesAllowed(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setBillingPeriodEnvelopesSent(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setBillingPeriodStartDate(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
        entity.setBillingPeriodEndDate(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
        entity.setConnectPermission(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCurrencyCode(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCurrentBillingPlanId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDistributorCode(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDocuSignLandingUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSuspensionDate(cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)));
        entity.setSuspensionStatus(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setForgottenPasswordQuestionCount(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setStatus21CFRPart11(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPlanClassification(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSeatsAllowed(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setAccountEsignId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setEsignAgreement(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setExternalAccountId(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }
    
    @Override
    protected Long updateKeyAfterInsert(AccountModel entity, long rowId) {
        // rowId is the row id SQLite gave the new row, which for an INTEGER PRIMARY KEY column is
        // the _id value itself; storing it keeps the entity's id in step with the row, and the
        // same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
}
