/*
 * Maps ProfileImageModel objects to rows of the profileImage SQLite table for greenDAO's
 * AbstractDao, which calls these hooks when it saves, loads and keys entities. Properties fix each
 * field's column and ordinal, and createTable builds matching columns plus a unique index on
 * USER_ID, so no two rows can share a non-null user id. On write, bindValues fills statement
 * parameters at ordinal plus one. On read, readEntity and readKey take the column at ordinal plus
 * the cursor offset, and after an insert the SQLite row id becomes the entity's id.
 */
package com.dalvoza.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "profileImage".
*/
public class ProfileImageModelDao extends de.greenrobot.dao.AbstractDao<ProfileImageModel, Long> {

    public static final String TABLENAME = "profileImage";

    /**
     * Properties of entity ProfileImageModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key: a null id lets SQLite choose the row id on insert, and
         * updateKeyAfterInsert then writes that id back into the entity.
         */
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property UserId = new de.greenrobot.dao.Property(1, String.class, "userId", false, "USER_ID");
        public final static de.greenrobot.dao.Property ProfileImage = new de.greenrobot.dao.Property(2, byte[].class, "profileImage", false, "PROFILE_IMAGE");
    };

    private DaoSession daoSession;

    public ProfileImageModelDao(DaoConfig config) {
        super(config);
    }
    
    public ProfileImageModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists the same prefix guards both the table and its index, so running this
        // against an existing schema does nothing instead of failing.
        db.execSQL("CREATE TABLE " + constraint + "'profileImage' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'USER_ID' TEXT," + // 1: userId
                "'PROFILE_IMAGE' BLOB );"); // 2: profileImage
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_profileImage_USER_ID ON profileImage" +
                " (USER_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'profileImage'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ProfileImageModel entity) {
        // Clearing first means a null field leaves its parameter NULL instead of keeping what a
        // reused statement last held. Parameter indexes are ordinal plus one, so userId at ordinal
        // 1 binds to parameter 2.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        byte[] profileImage = entity.getProfileImage();
        if (profileImage != null) {
            stmt.bindBlob(3, profileImage);
        }
    }

    @Override
    protected void attachEntity(ProfileImageModel entity) {
        super.attachEntity(entity);
        // Passes the entity the session given to the two-argument constructor; after the
        // one-argument constructor that session is null.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column positions are offset plus ordinal: with offset 4, because another table's columns
        // come first, the id is read from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ProfileImageModel readEntity(Cursor cursor, int offset) {
        ProfileImageModel entity = new ProfileImageModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2) // profileImage
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ProfileImageModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProfileImage(cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ProfileImageModel entity, long rowId) {
        // Copies the SQLite row id into the entity, so an entity inserted with a null id holds its
        // assigned key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ProfileImageModel entity) {
        // Returns null both for a null entity and for an entity whose id has not been set or
        // assigned yet.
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

}
