/*
 * Maps SigningGroupUserModel objects to rows of the signingGroupUser table for greenDAO's
 * AbstractDao, which calls these hooks to save, load and key entities. Each row points to its
 * recipient through the RECIPIENT column, which is NOT NULL and indexed.
 * _queryRecipientModel_SigningGroupUsers filters on that column to list the rows belonging to one
 * recipient. Writes bind each field at its ordinal plus one, reads take the column at ordinal plus
 * the cursor offset, and after an insert the SQLite row id becomes the entity's id.
 */
package com.dalvoza.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/** 
 * DAO for table "signingGroupUser".
*/
public class SigningGroupUserModelDao extends de.greenrobot.dao.AbstractDao<SigningGroupUserModel, Long> {

    public static final String TABLENAME = "signingGroupUser";

    /**
     * Properties of entity SigningGroupUserModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property UserName = new de.greenrobot.dao.Property(1, String.class, "userName", false, "USER_NAME");
        public final static de.greenrobot.dao.Property UserId = new de.greenrobot.dao.Property(2, String.class, "userId", false, "USER_ID");
        public final static de.greenrobot.dao.Property Email = new de.greenrobot.dao.Property(3, String.class, "email", false, "EMAIL");
        /**
         * Declared as a primitive long, matching the NOT NULL column: bindValues binds it
         * unconditionally, and both read methods skip the null check for it.
         */
        public final static de.greenrobot.dao.Property Recipient = new de.greenrobot.dao.Property(4, long.class, "recipient", false, "RECIPIENT");
    };

    private DaoSession daoSession;

    /**
     * Built on the first relation lookup and reused by every later one; the synchronized lookup
     * method guards its creation.
     */
    private de.greenrobot.dao.query.Query<SigningGroupUserModel> recipientModel_SigningGroupUsersQuery;

    public SigningGroupUserModelDao(DaoConfig config) {
        super(config);
    }
    
    public SigningGroupUserModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The RECIPIENT index is not unique, so many users may share one recipient, and it serves
        // the where clause of the relation query.
        db.execSQL("CREATE TABLE " + constraint + "'signingGroupUser' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'USER_NAME' TEXT," + // 1: userName
                "'USER_ID' TEXT," + // 2: userId
                "'EMAIL' TEXT," + // 3: email
                "'RECIPIENT' INTEGER NOT NULL );"); // 4: recipient
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_signingGroupUser_RECIPIENT ON signingGroupUser" +
                " (RECIPIENT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'signingGroupUser'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SigningGroupUserModel entity) {
        // Clearing first means a null userName, userId or email leaves its parameter NULL instead
        // of a value left over from an earlier entity bound to the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }

        // Bound on every write at parameter 5, its ordinal 4 plus one, because the column rejects
        // NULL.
        stmt.bindLong(5, entity.getRecipient());
    }

    @Override
    protected void attachEntity(SigningGroupUserModel entity) {
        super.attachEntity(entity);
        // Passes the entity the session given to the two-argument constructor; after the
        // one-argument constructor that session is null.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SigningGroupUserModel readEntity(Cursor cursor, int offset) {
        // Reads the columns in ordinal order starting at offset. Recipient is read with getLong
        // directly, because the NOT NULL column always holds a value.
        SigningGroupUserModel entity = new SigningGroupUserModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // email
            cursor.getLong(offset + 4) // recipient
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SigningGroupUserModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRecipient(cursor.getLong(offset + 4));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SigningGroupUserModel entity, long rowId) {
        // Copies the SQLite row id into the entity, so an entity inserted with a null id holds its
        // assigned key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SigningGroupUserModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "signingGroupUsers" to-many relationship of RecipientModel. */
    public synchronized List<SigningGroupUserModel> _queryRecipientModel_SigningGroupUsers(long recipient) {
        // The query captures the first caller's recipient only as the starting value of parameter
        // 0. Synchronization stops two threads from building it at the same time.
        if (recipientModel_SigningGroupUsersQuery == null) {
            de.greenrobot.dao.query.QueryBuilder<SigningGroupUserModel> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.Recipient.eq(recipient));
            recipientModel_SigningGroupUsersQuery = queryBuilder.build();
        }
        // A query belongs to the thread that built it: each thread runs its own copy.
        de.greenrobot.dao.query.Query<SigningGroupUserModel> query = recipientModel_SigningGroupUsersQuery.forCurrentThread();
        // Replaces that starting value with this call's recipient: if the query was built for
        // recipient 5, a later call for 9 sets 9 and lists only rows whose RECIPIENT is 9.
        query.setParameter(0, recipient);
        // Returns every matching row, or an empty list when the recipient has no signing group
        // users.
        return query.list();
    }

}
