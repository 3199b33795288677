/*
 * Maps NotaryHostModel entities to the notaryHost table for greenDAO's AbstractDao. bindValues
 * writes an entity into a reused statement, readKey and readEntity turn cursor columns back into
 * entities, and updateKeyAfterInsert copies the SQLite row id into the entity. Property ordinals,
 * createTable's column order, bind indexes and cursor offsets must stay in one order. The
 * RECIPIENT column ties each row to a recipient row, is never NULL, and drives the cached
 * per-thread query that lists a recipient's notary hosts.
 */
package com.dalvoza.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/** 
 * DAO for table "notaryHost".
*/
public class NotaryHostModelDao extends de.greenrobot.dao.AbstractDao<NotaryHostModel, Long> {

    /**
     * createTable and dropTable repeat this name in their SQL, so all of them must change
     * together.
     */
    public static final String TABLENAME = "notaryHost";

    /**
     * Properties of entity NotaryHostModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's cursor offset and, plus one, its bind index.
         */
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property Name = new de.greenrobot.dao.Property(1, String.class, "name", false, "NAME");
        public final static de.greenrobot.dao.Property Email = new de.greenrobot.dao.Property(2, String.class, "email", false, "EMAIL");
        public final static de.greenrobot.dao.Property HostRecipientId = new de.greenrobot.dao.Property(3, Long.class, "hostRecipientId", false, "HOST_RECIPIENT_ID");
        public final static de.greenrobot.dao.Property RecipientId = new de.greenrobot.dao.Property(4, Long.class, "recipientId", false, "RECIPIENT_ID");
        public final static de.greenrobot.dao.Property RecipientIdGuid = new de.greenrobot.dao.Property(5, String.class, "recipientIdGuid", false, "RECIPIENT_ID_GUID");
        public final static de.greenrobot.dao.Property UserId = new de.greenrobot.dao.Property(6, String.class, "userId", false, "USER_ID");
        public final static de.greenrobot.dao.Property RoleName = new de.greenrobot.dao.Property(7, String.class, "roleName", false, "ROLE_NAME");
        /**
         * Holds EnumDaoHelper's integer form of Recipient.Status.
         */
        public final static de.greenrobot.dao.Property Status = new de.greenrobot.dao.Property(8, Integer.class, "status", false, "STATUS");
        public final static de.greenrobot.dao.Property Envelope = new de.greenrobot.dao.Property(9, Long.class, "envelope", false, "ENVELOPE");
        /**
         * The only primitive property, matching the NOT NULL RECIPIENT column.
         */
        public final static de.greenrobot.dao.Property Recipient = new de.greenrobot.dao.Property(10, long.class, "recipient", false, "RECIPIENT");
    };

    /**
     * Given to entities by attachEntity; null after the one-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * Built once by _queryRecipientModel_NotaryHost and reused under that method's lock.
     */
    private de.greenrobot.dao.query.Query<NotaryHostModel> recipientModel_NotaryHostQuery;

    public NotaryHostModelDao(DaoConfig config) {
        super(config);
    }
    
    public NotaryHostModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, both the table and its RECIPIENT index are skipped if they already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY gets an SQLite row id when NULL is inserted; RECIPIENT is NOT
        // NULL, which bindValues satisfies by always binding it.
        db.execSQL("CREATE TABLE " + constraint + "'notaryHost' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'EMAIL' TEXT," + // 2: email
                "'HOST_RECIPIENT_ID' INTEGER," + // 3: hostRecipientId
                "'RECIPIENT_ID' INTEGER," + // 4: recipientId
                "'RECIPIENT_ID_GUID' TEXT," + // 5: recipientIdGuid
                "'USER_ID' TEXT," + // 6: userId
                "'ROLE_NAME' TEXT," + // 7: roleName
                "'STATUS' INTEGER," + // 8: status
                "'ENVELOPE' INTEGER," + // 9: envelope
                "'RECIPIENT' INTEGER NOT NULL );"); // 10: recipient
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_notaryHost_RECIPIENT ON notaryHost" +
                " (RECIPIENT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'notaryHost'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NotaryHostModel entity) {
        // Clears the reused statement so a field skipped below because it is null goes in as NULL,
        // not a previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id lets SQLite assign the row id, which updateKeyAfterInsert then stores.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(3, email);
        }

        Long hostRecipientId = entity.getHostRecipientId();
        if (hostRecipientId != null) {
            stmt.bindLong(4, hostRecipientId);
        }

        Long recipientId = entity.getRecipientId();
        if (recipientId != null) {
            stmt.bindLong(5, recipientId);
        }

        String recipientIdGuid = entity.getRecipientIdGuid();
        if (recipientIdGuid != null) {
            stmt.bindString(6, recipientIdGuid);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }

        String roleName = entity.getRoleName();
        if (roleName != null) {
            stmt.bindString(8, roleName);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer status widens to long; a null status leaves the column NULL.
            stmt.bindLong(9, status);
        }

        Long envelope = entity.getEnvelope();
        if (envelope != null) {
            stmt.bindLong(10, envelope);
        }

        // Bound without a check: the primitive cannot be null, and a recipient that was never set
        // is written as 0.
        stmt.bindLong(11, entity.getRecipient());
    }

    @Override
    protected void attachEntity(NotaryHostModel entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session after the base class attaches it; without this step
        // the entity's delete, update and refresh throw.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id at offset yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NotaryHostModel readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+10 in Property order; with offset 0, recipient comes from
        // column 10 and is read without a null check because its column is NOT NULL.
        NotaryHostModel entity = new NotaryHostModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // email
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // hostRecipientId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // recipientId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // recipientIdGuid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // roleName
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // envelope
            cursor.getLong(offset + 10) // recipient
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NotaryHostModel entity, int offset) {
        // Overwrites every field of the given instance, so NULL columns clear fields in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHostRecipientId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setRecipientId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setRecipientIdGuid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRoleName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatus(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setEnvelope(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setRecipient(cursor.getLong(offset + 10));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NotaryHostModel entity, long rowId) {
        // The stored id lets update, delete and refresh find the row, and lets the entity's
        // writeToParcel use its id-only form.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(NotaryHostModel entity) {
        // A null entity yields a null key.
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

    /** Internal query to resolve the "notaryHost" to-many relationship of RecipientModel. */
    public synchronized List<NotaryHostModel> _queryRecipientModel_NotaryHost(long recipient) {
        // The where clause is built with the first call's value; later calls swap only parameter
        // 0.
        if (recipientModel_NotaryHostQuery == null) {
            de.greenrobot.dao.query.QueryBuilder<NotaryHostModel> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.Recipient.eq(recipient));
            recipientModel_NotaryHostQuery = queryBuilder.build();
        }
        // A query belongs to the thread that built it: each thread runs its own copy.
        de.greenrobot.dao.query.Query<NotaryHostModel> query = recipientModel_NotaryHostQuery.forCurrentThread();
        // For example, a first call with 3 and then a call with 7 lists the rows whose RECIPIENT
        // is 7.
        query.setParameter(0, recipient);
        // Executes now and returns every match, or an empty list when the recipient has no notary
        // host rows.
        return query.list();
    }

}
