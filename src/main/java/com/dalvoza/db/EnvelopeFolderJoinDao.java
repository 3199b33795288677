/*
 * Persists EnvelopeFolderJoin rows, each pairing one folder id with one envelope id, which lets
 * folders and envelopes link many-to-many. Both ids are NOT NULL columns held as primitive longs,
 * so they are always bound and read without null checks. A unique index on the pair rejects
 * linking the same envelope to the same folder twice. Two cached, parameterised queries return the
 * join rows of one folder or of one envelope.
 */
package com.dalvoza.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/** 
 * DAO for table "ENVELOPE_FOLDER_JOIN".
*/
public class EnvelopeFolderJoinDao extends de.greenrobot.dao.AbstractDao<EnvelopeFolderJoin, Long> {

    public static final String TABLENAME = "ENVELOPE_FOLDER_JOIN";

    /**
     * Properties of entity EnvelopeFolderJoin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal equals the cursor offset and the bind index minus one.
         */
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        /**
         * Declared with long.class, matching the primitive field and the NOT NULL column.
         */
        public final static de.greenrobot.dao.Property FolderId = new de.greenrobot.dao.Property(1, long.class, "folderId", false, "FOLDER_ID");
        public final static de.greenrobot.dao.Property EnvelopeId = new de.greenrobot.dao.Property(2, long.class, "envelopeId", false, "ENVELOPE_ID");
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
    private de.greenrobot.dao.query.Query<EnvelopeFolderJoin> folderModel_ItemsQuery;
    private de.greenrobot.dao.query.Query<EnvelopeFolderJoin> envelopeModel_FoldersQuery;

    public EnvelopeFolderJoinDao(DaoConfig config) {
        super(config);
    }
    
    public EnvelopeFolderJoinDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The prefix guards the table and all three indexes, so with ifNotExists a second run does
        // not throw.
        db.execSQL("CREATE TABLE " + constraint + "'ENVELOPE_FOLDER_JOIN' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'FOLDER_ID' INTEGER NOT NULL," + // 1: folderId
                "'ENVELOPE_ID' INTEGER NOT NULL );"); // 2: envelopeId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ENVELOPE_FOLDER_JOIN_FOLDER_ID ON ENVELOPE_FOLDER_JOIN" +
                " (FOLDER_ID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ENVELOPE_FOLDER_JOIN_ENVELOPE_ID ON ENVELOPE_FOLDER_JOIN" +
                " (ENVELOPE_ID);");
        // A second row with the same FOLDER_ID and ENVELOPE_ID violates this unique index and the
        // insert fails with a constraint error; the two single-column indexes serve lookups from
        // either side.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ENVELOPE_FOLDER_JOIN_FOLDER_ID_ENVELOPE_ID ON ENVELOPE_FOLDER_JOIN" +
                " (FOLDER_ID,ENVELOPE_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ENVELOPE_FOLDER_JOIN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EnvelopeFolderJoin entity) {
        // Only the id can be null here, so the clear matters for index 1: it leaves the id NULL on
        // insert and lets SQLite assign a rowid.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Bound with no null check because the getter returns a primitive long.
        stmt.bindLong(2, entity.getFolderId());

        stmt.bindLong(3, entity.getEnvelopeId());
    }

    @Override
    protected void attachEntity(EnvelopeFolderJoin entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EnvelopeFolderJoin readEntity(Cursor cursor, int offset) {
        // The two ids are read straight with getLong; a NULL would read as 0, but the NOT NULL
        // columns keep NULL out.
        EnvelopeFolderJoin entity = new EnvelopeFolderJoin( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // folderId
            cursor.getLong(offset + 2) // envelopeId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EnvelopeFolderJoin entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFolderId(cursor.getLong(offset + 1));
        entity.setEnvelopeId(cursor.getLong(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(EnvelopeFolderJoin entity, long rowId) {
        // Because '_id' aliases the rowid, the row id returned by the insert is the new _id, and
        // it is written back into the entity.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(EnvelopeFolderJoin entity) {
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

    /** Internal query to resolve the "items" to-many relationship of FolderModel. */
    public synchronized List<EnvelopeFolderJoin> _queryFolderModel_Items(long folderId) {
        if (folderModel_ItemsQuery == null) {
            de.greenrobot.dao.query.QueryBuilder<EnvelopeFolderJoin> queryBuilder = queryBuilder();
            // Filters by folder; the list holds link rows, whose envelope ids still have to be
            // looked up elsewhere.
            queryBuilder.where(Properties.FolderId.eq(folderId));
            folderModel_ItemsQuery = queryBuilder.build();
        }
        // A query belongs to the thread that built it: each thread runs its own copy.
        de.greenrobot.dao.query.Query<EnvelopeFolderJoin> query = folderModel_ItemsQuery.forCurrentThread();
        // Replaces the initial parameter: built with folder 3, a later call with 8 lists folder
        // 8's links.
        query.setParameter(0, folderId);
        return query.list();
    }

    /** Internal query to resolve the "folders" to-many relationship of EnvelopeModel. */
    public synchronized List<EnvelopeFolderJoin> _queryEnvelopeModel_Folders(long envelopeId) {
        if (envelopeModel_FoldersQuery == null) {
            de.greenrobot.dao.query.QueryBuilder<EnvelopeFolderJoin> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.EnvelopeId.eq(envelopeId));
            envelopeModel_FoldersQuery = queryBuilder.build();
        }
        // A query belongs to the thread that built it: each thread runs its own copy.
        de.greenrobot.dao.query.Query<EnvelopeFolderJoin> query = envelopeModel_FoldersQuery.forCurrentThread();
        // Same reuse of the compiled query, keyed on the envelope id.
        query.setParameter(0, envelopeId);
        return query.list();
    }

}
