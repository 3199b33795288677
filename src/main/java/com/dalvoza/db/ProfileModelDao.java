/*
 * Maps ProfileModel entities to the SQLite table "profile" for greenDAO's AbstractDao, which calls
 * the hooks here when it writes, loads and keys rows. Properties fixes each field's ordinal and
 * column; that ordinal drives the statement binding in bindValues (ordinal plus one), the cursor
 * reads in both readEntity methods (offset plus ordinal) and the column order in createTable, so
 * all three must stay aligned. Booleans are stored as 1 or 0 and Dates as epoch milliseconds, and
 * null fields become SQL NULL. The session given at construction is handed to each entity the DAO
 * attaches.
 */
package com.dalvoza.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;

/**
 * Long is the key type; the key is the entity's id, which SQLite fills from the row id on insert.
 */
public class ProfileModelDao extends de.greenrobot.dao.AbstractDao<ProfileModel, Long> {

    /**
     * createTable and dropTable spell this name out in their SQL, so renaming the table needs
     * changes there as well.
     */
    public static final String TABLENAME = "profile";


    /**
     * The first constructor argument is the ordinal, the column position in the table and cursor;
     * true in the fourth marks Id as the primary key, and the last argument is the column name
     * that query conditions such as UserId.eq(...) filter on.
     */
    public static class Properties {
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property UserId = new de.greenrobot.dao.Property(1, String.class, "userId", false, "USER_ID");
        public final static de.greenrobot.dao.Property JobTitle = new de.greenrobot.dao.Property(2, String.class, "jobTitle", false, "JOB_TITLE");
        public final static de.greenrobot.dao.Property CompanyName = new de.greenrobot.dao.Property(3, String.class, "companyName", false, "COMPANY_NAME");
        public final static de.greenrobot.dao.Property DisplayOrganizationInfo = new de.greenrobot.dao.Property(4, Boolean.class, "displayOrganizationInfo", false, "DISPLAY_ORGANIZATION_INFO");
        public final static de.greenrobot.dao.Property DisplayPersonalInfo = new de.greenrobot.dao.Property(5, Boolean.class, "displayPersonalInfo", false, "DISPLAY_PERSONAL_INFO");
        public final static de.greenrobot.dao.Property DisplayProfile = new de.greenrobot.dao.Property(6, Boolean.class, "displayProfile", false, "DISPLAY_PROFILE");
        public final static de.greenrobot.dao.Property DisplayUsageHistory = new de.greenrobot.dao.Property(7, Boolean.class, "displayUsageHistory", false, "DISPLAY_USAGE_HISTORY");
        public final static de.greenrobot.dao.Property Address1 = new de.greenrobot.dao.Property(8, String.class, "address1", false, "ADDRESS1");
        public final static de.greenrobot.dao.Property Address2 = new de.greenrobot.dao.Property(9, String.class, "address2", false, "ADDRESS2");
        public final static de.greenrobot.dao.Property City = new de.greenrobot.dao.Property(10, String.class, "city", false, "CITY");
        public final static de.greenrobot.dao.Property Country = new de.greenrobot.dao.Property(11, String.class, "country", false, "COUNTRY");
        public final static de.greenrobot.dao.Property Fax = new de.greenrobot.dao.Property(12, String.class, "fax", false, "FAX");
        public final static de.greenrobot.dao.Property Phone = new de.greenrobot.dao.Property(13, String.class, "phone", false, "PHONE");
        public final static de.greenrobot.dao.Property PostalCode = new de.greenrobot.dao.Property(14, String.class, "postalCode", false, "POSTAL_CODE");
        public final static de.greenrobot.dao.Property StateOrProvince = new de.greenrobot.dao.Property(15, String.class, "stateOrProvince", false, "STATE_OR_PROVINCE");
        /**
         * Declared as Date but held in an INTEGER column as milliseconds since the epoch, as
         * bindValues and readEntity show.
         */
        public final static de.greenrobot.dao.Property LastSentDateTime = new de.greenrobot.dao.Property(16, java.util.Date.class, "lastSentDateTime", false, "LAST_SENT_DATE_TIME");
        public final static de.greenrobot.dao.Property LastSignedDateTime = new de.greenrobot.dao.Property(17, java.util.Date.class, "lastSignedDateTime", false, "LAST_SIGNED_DATE_TIME");
        public final static de.greenrobot.dao.Property SentCount = new de.greenrobot.dao.Property(18, Long.class, "sentCount", false, "SENT_COUNT");
        public final static de.greenrobot.dao.Property SignedCount = new de.greenrobot.dao.Property(19, Long.class, "signedCount", false, "SIGNED_COUNT");
        public final static de.greenrobot.dao.Property UserName = new de.greenrobot.dao.Property(20, String.class, "userName", false, "USER_NAME");
        public final static de.greenrobot.dao.Property Title = new de.greenrobot.dao.Property(21, String.class, "title", false, "TITLE");
        public final static de.greenrobot.dao.Property FirstName = new de.greenrobot.dao.Property(22, String.class, "firstName", false, "FIRST_NAME");
        public final static de.greenrobot.dao.Property MiddleName = new de.greenrobot.dao.Property(23, String.class, "middleName", false, "MIDDLE_NAME");
        public final static de.greenrobot.dao.Property LastName = new de.greenrobot.dao.Property(24, String.class, "lastName", false, "LAST_NAME");
        public final static de.greenrobot.dao.Property SuffixName = new de.greenrobot.dao.Property(25, String.class, "suffixName", false, "SUFFIX_NAME");
    }

    /**
     * Null when built with the one-argument constructor, in which case attachEntity hands each
     * entity a null session.
     */
    private DaoSession daoSession;


    public ProfileModelDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session is kept so attachEntity can pass it on to entities.
     */
    public ProfileModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true both statements get IF NOT EXISTS, so calling this on an existing
        // schema does nothing; with false, a second call fails because the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY makes the id an alias of SQLite's rowid, so an insert with a
        // null id gets a fresh number, which updateKeyAfterInsert copies back; USER_ID is UNIQUE,
        // so two profiles with the same user id cannot both be stored.
        db.execSQL("CREATE TABLE " + constraint + "'profile' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' TEXT UNIQUE ," + // 1: userId
                "'JOB_TITLE' TEXT," + // 2: jobTitle
                "'COMPANY_NAME' TEXT," + // 3: companyName
                "'DISPLAY_ORGANIZATION_INFO' INTEGER," + // 4: displayOrganizationInfo
                "'DISPLAY_PERSONAL_INFO' INTEGER," + // 5: displayPersonalInfo
                "'DISPLAY_PROFILE' INTEGER," + // 6: displayProfile
                "'DISPLAY_USAGE_HISTORY' INTEGER," + // 7: displayUsageHistory
                "'ADDRESS1' TEXT," + // 8: address1
                "'ADDRESS2' TEXT," + // 9: address2
                "'CITY' TEXT," + // 10: city
                "'COUNTRY' TEXT," + // 11: country
                "'FAX' TEXT," + // 12: fax
                "'PHONE' TEXT," + // 13: phone
                "'POSTAL_CODE' TEXT," + // 14: postalCode
                "'STATE_OR_PROVINCE' TEXT," + // 15: stateOrProvince
                "'LAST_SENT_DATE_TIME' INTEGER," + // 16: lastSentDateTime
                "'LAST_SIGNED_DATE_TIME' INTEGER," + // 17: lastSignedDateTime
                "'SENT_COUNT' INTEGER," + // 18: sentCount
                "'SIGNED_COUNT' INTEGER," + // 19: signedCount
                "'USER_NAME' TEXT," + // 20: userName
                "'TITLE' TEXT," + // 21: title
                "'FIRST_NAME' TEXT," + // 22: firstName
                "'MIDDLE_NAME' TEXT," + // 23: middleName
                "'LAST_NAME' TEXT," + // 24: lastName
                "'SUFFIX_NAME' TEXT);"); // 25: suffixName
        // A separate index on USER_ID, alongside the one SQLite builds for the UNIQUE constraint.
        db.execSQL("CREATE INDEX " + constraint + "IDX_profile_USER_ID ON profile (USER_ID);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // No index drop is needed, since dropping a table in SQLite also removes its indexes.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'profile'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ProfileModel entity) {
        // A null field skips its bind call, so clearing first is what makes that parameter read as
        // NULL instead of keeping a value bound for a previous entity on the same statement.
        stmt.clearBindings();

        // Parameter indexes are 1-based, one above the property ordinal: id, ordinal 0, binds at
        // 1. A null id leaves the parameter NULL so SQLite assigns the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String jobTitle = entity.getJobTitle();
        if (jobTitle != null) {
            stmt.bindString(3, jobTitle);
        }

        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(4, companyName);
        }

        Boolean displayOrganizationInfo = entity.getDisplayOrganizationInfo();
        if (displayOrganizationInfo != null) {
            // Booleans are written as 1 or 0; readEntity turns any nonzero value back into true.
            stmt.bindLong(5, displayOrganizationInfo ? 1l : 0l);
        }

        Boolean displayPersonalInfo = entity.getDisplayPersonalInfo();
        if (displayPersonalInfo != null) {
            stmt.bindLong(6, displayPersonalInfo ? 1l : 0l);
        }

        Boolean displayProfile = entity.getDisplayProfile();
        if (displayProfile != null) {
            stmt.bindLong(7, displayProfile ? 1l : 0l);
        }

        Boolean displayUsageHistory = entity.getDisplayUsageHistory();
        if (displayUsageHistory != null) {
            stmt.bindLong(8, displayUsageHistory ? 1l : 0l);
        }

        String address1 = entity.getAddress1();
        if (address1 != null) {
            stmt.bindString(9, address1);
        }

        String address2 = entity.getAddress2();
        if (address2 != null) {
            stmt.bindString(10, address2);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(11, city);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(12, country);
        }

        String fax = entity.getFax();
        if (fax != null) {
            stmt.bindString(13, fax);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(14, phone);
        }

        String postalCode = entity.getPostalCode();
        if (postalCode != null) {
            stmt.bindString(15, postalCode);
        }

        String stateOrProvince = entity.getStateOrProvince();
        if (stateOrProvince != null) {
            stmt.bindString(16, stateOrProvince);
        }

        java.util.Date lastSentDateTime = entity.getLastSentDateTime();
        if (lastSentDateTime != null) {
            // Stored as milliseconds since the epoch; readEntity rebuilds the Date from the same
            // number.
            stmt.bindLong(17, lastSentDateTime.getTime());
        }

        java.util.Date lastSignedDateTime = entity.getLastSignedDateTime();
        if (lastSignedDateTime != null) {
            stmt.bindLong(18, lastSignedDateTime.getTime());
        }

        Long sentCount = entity.getSentCount();
        if (sentCount != null) {
            // Counts are bound as plain integers; a null count leaves the column NULL rather than
            // 0, and reads back as null.
            stmt.bindLong(19, sentCount);
        }

        Long signedCount = entity.getSignedCount();
        if (signedCount != null) {
            stmt.bindLong(20, signedCount);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(21, userName);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(22, title);
        }

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(23, firstName);
        }

        String middleName = entity.getMiddleName();
        if (middleName != null) {
            stmt.bindString(24, middleName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(25, lastName);
        }

        String suffixName = entity.getSuffixName();
        if (suffixName != null) {
            // suffixName, ordinal 25, binds at 26, the last of the 26 columns declared in
            // createTable.
            stmt.bindString(26, suffixName);
        }
    }

    @Override
    protected void attachEntity(ProfileModel entity) {
        super.attachEntity(entity);
        // Runs after the base class's own attach step and hands the entity the session this DAO
        // was built with, which may be null.
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ProfileModel entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public ProfileModel readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and each column is read
        // at offset plus its ordinal, for example city at offset + 10; every NULL column becomes a
        // null field instead of a default value such as 0 or false.
        ProfileModel entity = new ProfileModel( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // jobTitle
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // companyName
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // displayOrganizationInfo
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // displayPersonalInfo
                cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // displayProfile
                cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // displayUsageHistory
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // address1
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // address2
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // city
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // country
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // fax
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // phone
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // postalCode
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // stateOrProvince
                cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)), // lastSentDateTime
                cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)), // lastSignedDateTime
                cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // sentCount
                cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // signedCount
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // userName
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // title
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // firstName
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // middleName
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // lastName
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25) // suffixName
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ProfileModel entity, int offset) {
        // Fills an existing entity in place from the same column layout; every field is
        // overwritten, and NULL columns set their field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setJobTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCompanyName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // NULL stays null, 0 gives false and any other stored value gives true.
        entity.setDisplayOrganizationInfo(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setDisplayPersonalInfo(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setDisplayProfile(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setDisplayUsageHistory(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setAddress1(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAddress2(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCity(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCountry(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFax(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPhone(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPostalCode(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setStateOrProvince(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // The stored milliseconds become a new Date, matching what bindValues wrote with
        // getTime().
        entity.setLastSentDateTime(cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)));
        entity.setLastSignedDateTime(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
        entity.setSentCount(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setSignedCount(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setUserName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTitle(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setFirstName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setMiddleName(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setLastName(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSuffixName(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(ProfileModel entity, long rowId) {
        // The rowId is the value SQLite assigned to _id, since that column aliases the rowid;
        // writing it back gives the object the key of its new row, so a later update targets that
        // row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column, at the same offset readEntity uses for it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returns true; the entity has a setter for every column, including the id that
        // updateKeyAfterInsert writes.
        return true;
    }

}
