/*
 * Persists EnvelopeLockModel rows in the envelopeLock table through greenDAO, each holding a
 * token, a duration in seconds, an expiry time, the locking app's name and two references to the
 * envelope. ENVELOPE_ID is a nullable text id, while ENVELOPE_DB_ID is a NOT NULL integer that is
 * indexed and used by the relationship query. bindValues, readKey and the two readEntity methods
 * share one column layout, and the expiry Date is stored as epoch milliseconds.
 */
package com.dalvoza.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/** 
 * DAO for table "envelopeLock".
*/
public class EnvelopeLockModelDao extends de.greenrobot.dao.AbstractDao<EnvelopeLockModel, Long> {

    /**
     * Must match the table name written literally in createTable, dropTable and the index
     * statement.
     */
    public static final String TABLENAME = "envelopeLock";

    /**
     * Properties of entity EnvelopeLockModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal equals the cursor offset and the bind index minus one; EnvelopeDbId is ordinal
         * 6, read at offset + 6 and bound at index 7.
         */
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property LockToken = new de.greenrobot.dao.Property(1, String.class, "lockToken", false, "LOCK_TOKEN");
        /**
         * Stored in its own column; nothing in this class derives it from LockedUntilDateTime or
         * the reverse.
         */
        public final static de.greenrobot.dao.Property LockDurationInSeconds = new de.greenrobot.dao.Property(2, Integer.class, "lockDurationInSeconds", false, "LOCK_DURATION_IN_SECONDS");
        public final static de.greenrobot.dao.Property LockedUntilDateTime = new de.greenrobot.dao.Property(3, java.util.Date.class, "lockedUntilDateTime", false, "LOCKED_UNTIL_DATE_TIME");
        public final static de.greenrobot.dao.Property LockedByApp = new de.greenrobot.dao.Property(4, String.class, "lockedByApp", false, "LOCKED_BY_APP");
        /**
         * Two envelope references: this nullable text id, and the primitive EnvelopeDbId below
         * that the relationship query filters on.
         */
        public final static de.greenrobot.dao.Property EnvelopeId = new de.greenrobot.dao.Property(5, String.class, "envelopeId", false, "ENVELOPE_ID");
        public final static de.greenrobot.dao.Property EnvelopeDbId = new de.greenrobot.dao.Property(6, long.class, "envelopeDbId", false, "ENVELOPE_DB_ID");
    };

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity passes that null on.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on first use and reused afterwards; only the parameter value changes between
     * calls.
     */
    private de.greenrobot.dao.query.Query<EnvelopeLockModel> envelopeModel_EnvelopeLocksQuery;

    public EnvelopeLockModelDao(DaoConfig config) {
        super(config);
    }
    
    public EnvelopeLockModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the prefix guards both the table and its index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LOCKED_UNTIL_DATE_TIME is INTEGER because bindValues writes Date.getTime() into it; only
        // ENVELOPE_DB_ID is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'envelopeLock' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'LOCK_TOKEN' TEXT," + // 1: lockToken
                "'LOCK_DURATION_IN_SECONDS' INTEGER," + // 2: lockDurationInSeconds
                "'LOCKED_UNTIL_DATE_TIME' INTEGER," + // 3: lockedUntilDateTime
                "'LOCKED_BY_APP' TEXT," + // 4: lockedByApp
                "'ENVELOPE_ID' TEXT," + // 5: envelopeId
                "'ENVELOPE_DB_ID' INTEGER NOT NULL );"); // 6: envelopeDbId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_envelopeLock_ENVELOPE_DB_ID ON envelopeLock" +
                " (ENVELOPE_DB_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'envelopeLock'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EnvelopeLockModel entity) {
        // The statement is reused and null fields stay unbound, so clearing first makes them SQL
        // NULL instead of the previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String lockToken = entity.getLockToken();
        if (lockToken != null) {
            stmt.bindString(2, lockToken);
        }

        Integer lockDurationInSeconds = entity.getLockDurationInSeconds();
        if (lockDurationInSeconds != null) {
            stmt.bindLong(3, lockDurationInSeconds);
        }

        java.util.Date lockedUntilDateTime = entity.getLockedUntilDateTime();
        if (lockedUntilDateTime != null) {
            // Stored as milliseconds since the epoch; readEntity turns it back into a Date.
            stmt.bindLong(4, lockedUntilDateTime.getTime());
        }

        String lockedByApp = entity.getLockedByApp();
        if (lockedByApp != null) {
            stmt.bindString(5, lockedByApp);
        }

        String envelopeId = entity.getEnvelopeId();
        if (envelopeId != null) {
            stmt.bindString(6, envelopeId);
        }

        // Always bound, because the getter returns a primitive long; the NOT NULL column depends
        // on it.
        stmt.bindLong(7, entity.getEnvelopeDbId());
    }

    @Override
    protected void attachEntity(EnvelopeLockModel entity) {
        super.attachEntity(entity);
        // Runs after the base attach; the session handed over is whatever the constructor stored,
        // possibly null.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row slice that starts at offset; a NULL there gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EnvelopeLockModel readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked first so SQL NULL becomes Java null; envelopeDbId is read
        // directly since its column is NOT NULL.
        EnvelopeLockModel entity = new EnvelopeLockModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // lockToken
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // lockDurationInSeconds
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // lockedUntilDateTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lockedByApp
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // envelopeId
            cursor.getLong(offset + 6) // envelopeDbId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EnvelopeLockModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLockToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLockDurationInSeconds(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        // Same millisecond-to-Date conversion as the constructor path.
        entity.setLockedUntilDateTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setLockedByApp(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEnvelopeId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEnvelopeDbId(cursor.getLong(offset + 6));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(EnvelopeLockModel entity, long rowId) {
        // Because '_id' aliases the rowid, the row id returned by the insert is the new _id, and
        // it is written back into the entity.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(EnvelopeLockModel entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Fits this entity, whose id and columns all have setters, which updateKeyAfterInsert and
        // the in-place readEntity call.
        return true;
    }

    /** Internal query to resolve the "envelopeLocks" to-many relationship of EnvelopeModel. */
    public synchronized List<EnvelopeLockModel> _queryEnvelopeModel_EnvelopeLocks(long envelopeDbId) {
        // Synchronized keeps two threads from both building the query; the first call's value is
        // only the initial parameter.
        if (envelopeModel_EnvelopeLocksQuery == null) {
            de.greenrobot.dao.query.QueryBuilder<EnvelopeLockModel> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.EnvelopeDbId.eq(envelopeDbId));
            envelopeModel_EnvelopeLocksQuery = queryBuilder.build();
        }
        // A query belongs to the thread that built it: each thread runs its own copy.
        de.greenrobot.dao.query.Query<EnvelopeLockModel> query = envelopeModel_EnvelopeLocksQuery.forCurrentThread();
        // Parameter 0 is the single where condition: built with 5, a later call with 9 lists the
        // locks whose ENVELOPE_DB_ID is 9.
        query.setParameter(0, envelopeDbId);
        return query.list();
    }

}
