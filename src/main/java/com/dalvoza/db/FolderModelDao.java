/*
 * Maps FolderModel entities to the folder table for greenDAO's AbstractDao, which calls the hooks
 * here. bindValues fills a reused insert or update statement, readKey and both readEntity forms
 * rebuild entities from cursor columns, and updateKeyAfterInsert stores the new row id in the
 * entity. Property ordinals, createTable's column order, bind indexes (ordinal plus one) and
 * cursor offsets must all agree. A folder's subfolders are found by PARENT_ID through one cached,
 * per-thread query.
 */
package com.dalvoza.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/** 
 * DAO for table "folder".
*/
public class FolderModelDao extends de.greenrobot.dao.AbstractDao<FolderModel, Long> {

    /**
     * createTable and dropTable spell the name out separately, so they must change along with this
     * constant.
     */
    public static final String TABLENAME = "folder";

    /**
     * Properties of entity FolderModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column position: the cursor offset in readEntity
         * and, plus one, the bind index in bindValues.
         */
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property FolderId = new de.greenrobot.dao.Property(1, String.class, "folderId", false, "FOLDER_ID");
        public final static de.greenrobot.dao.Property Name = new de.greenrobot.dao.Property(2, String.class, "name", false, "NAME");
        public final static de.greenrobot.dao.Property OwnerEmail = new de.greenrobot.dao.Property(3, String.class, "ownerEmail", false, "OWNER_EMAIL");
        public final static de.greenrobot.dao.Property OwnerUserName = new de.greenrobot.dao.Property(4, String.class, "ownerUserName", false, "OWNER_USER_NAME");
        public final static de.greenrobot.dao.Property Type = new de.greenrobot.dao.Property(5, Integer.class, "type", false, "TYPE");
        public final static de.greenrobot.dao.Property RemoteEnvelopeCount = new de.greenrobot.dao.Property(6, Integer.class, "remoteEnvelopeCount", false, "REMOTE_ENVELOPE_COUNT");
        public final static de.greenrobot.dao.Property ParentId = new de.greenrobot.dao.Property(7, Long.class, "parentId", false, "PARENT_ID");
    };

    /**
     * Handed to every entity by attachEntity; null when the one-argument constructor was used.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by _queryFolderModel_Subfolders and reused after that, under that
     * method's lock.
     */
    private de.greenrobot.dao.query.Query<FolderModel> folderModel_SubfoldersQuery;

    public FolderModelDao(DaoConfig config) {
        super(config);
    }
    
    public FolderModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, the table and both indexes are skipped if they already exist, so repeat calls
        // succeed.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'folder' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'FOLDER_ID' TEXT," + // 1: folderId
                "'NAME' TEXT," + // 2: name
                "'OWNER_EMAIL' TEXT," + // 3: ownerEmail
                "'OWNER_USER_NAME' TEXT," + // 4: ownerUserName
                "'TYPE' INTEGER," + // 5: type
                "'REMOTE_ENVELOPE_COUNT' INTEGER," + // 6: remoteEnvelopeCount
                "'PARENT_ID' INTEGER );"); // 7: parentId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_folder_FOLDER_ID ON folder" +
                " (FOLDER_ID);");
        // The unique FOLDER_ID index makes a plain insert fail when another row already has the
        // same non-null folderId, while NULL folderIds may repeat; this plain index speeds the
        // PARENT_ID lookup of subfolders.
        db.execSQL("CREATE INDEX " + constraint + "IDX_folder_PARENT_ID ON folder" +
                " (PARENT_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'folder'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FolderModel entity) {
        // The statement is reused, so old bindings are cleared first; any field skipped below
        // because it is null is then written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Because _id is INTEGER PRIMARY KEY, leaving it NULL makes SQLite assign the row id,
            // which updateKeyAfterInsert then stores.
            stmt.bindLong(1, id);
        }

        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(2, folderId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String ownerEmail = entity.getOwnerEmail();
        if (ownerEmail != null) {
            stmt.bindString(4, ownerEmail);
        }

        String ownerUserName = entity.getOwnerUserName();
        if (ownerUserName != null) {
            stmt.bindString(5, ownerUserName);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }

        Integer remoteEnvelopeCount = entity.getRemoteEnvelopeCount();
        if (remoteEnvelopeCount != null) {
            stmt.bindLong(7, remoteEnvelopeCount);
        }

        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(8, parentId);
        }
    }

    @Override
    protected void attachEntity(FolderModel entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session after the base class attaches it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FolderModel readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; with offset 8, folderId comes
        // from column 9 and parentId from column 15, and each NULL column becomes null.
        FolderModel entity = new FolderModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // folderId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ownerEmail
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ownerUserName
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // remoteEnvelopeCount
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // parentId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FolderModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFolderId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOwnerEmail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOwnerUserName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setRemoteEnvelopeCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setParentId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FolderModel entity, long rowId) {
        // Copies SQLite's row id into the entity so later update, delete and refresh calls can
        // find the row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(FolderModel entity) {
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
        return true;
    }

    /** Internal query to resolve the "subfolders" to-many relationship of FolderModel. */
    public synchronized List<FolderModel> _queryFolderModel_Subfolders(Long parentId) {
        // The query is built once with the first caller's parentId; later calls only swap the
        // parameter.
        if (folderModel_SubfoldersQuery == null) {
            de.greenrobot.dao.query.QueryBuilder<FolderModel> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.ParentId.eq(parentId));
            folderModel_SubfoldersQuery = queryBuilder.build();
        }
        // A query belongs to the thread that built it: each thread runs its own copy.
        de.greenrobot.dao.query.Query<FolderModel> query = folderModel_SubfoldersQuery.forCurrentThread();
        // Parameter 0 is the ParentId placeholder: for example, a first call with 5 and then a
        // call with 9 lists the folders whose PARENT_ID is 9.
        query.setParameter(0, parentId);
        // Runs now and returns every match, or an empty list when there are none.
        return query.list();
    }

}
