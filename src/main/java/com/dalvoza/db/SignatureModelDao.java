/*
 * Maps SignatureModel entities to and from rows of the signature SQLite table for the greenDAO
 * base DAO. Properties pairs each field with a column ordinal and name for queries, and
 * createTable and dropTable manage the table and its USER_ID index. On writes, bindValues copies
 * the entity's fields into statement parameters in column order. On reads, the two readEntity
 * methods and readKey take the same columns back from a cursor. After an insert,
 * updateKeyAfterInsert stores the new row id on the entity, and attachEntity hands the DAO's
 * session to loaded entities so their own delete, update and refresh methods can reach this DAO.
 */
package com.dalvoza.db;

import android.database.Cursor;

import de.greenrobot.dao.internal.DaoConfig;

/**
 * The Long key is the _id column; it stays null on an entity that has not been inserted yet.
 */
public class SignatureModelDao extends de.greenrobot.dao.AbstractDao<SignatureModel, Long> {

    /**
     * createTable and dropTable use this name, but the index statement in createTable spells out
     * signature on its own, so a rename has to change both.
     */
    public static final String TABLENAME = "signature";

    /**
     * properties of entity SignatureModel.
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals must match the column order in createTable, the bind index minus one in
         * bindValues and the cursor offset in readEntity; only Id is flagged as primary key.
         */
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        /**
         * SignatureModel looks rows up with UserId.eq(...).unique(), which relies on the UNIQUE
         * constraint on USER_ID allowing at most one row per user.
         */
        public final static de.greenrobot.dao.Property UserId = new de.greenrobot.dao.Property(1, String.class, "userId", false, "USER_ID");
        public final static de.greenrobot.dao.Property SignatureId = new de.greenrobot.dao.Property(2, String.class, "signatureId", false, "SIGNATURE_ID");
        public final static de.greenrobot.dao.Property Signature150ImageId = new de.greenrobot.dao.Property(3, String.class, "signature150ImageId", false, "SIGNATURE150_IMAGE_ID");
        public final static de.greenrobot.dao.Property Initials150ImageId = new de.greenrobot.dao.Property(4, String.class, "initials150ImageId", false, "INITIALS150_IMAGE_ID");
        public final static de.greenrobot.dao.Property SignatureInitials = new de.greenrobot.dao.Property(5, String.class, "signatureInitials", false, "SIGNATURE_INITIALS");
        public final static de.greenrobot.dao.Property SignatureType = new de.greenrobot.dao.Property(6, String.class, "signatureType", false, "SIGNATURE_TYPE");
        public final static de.greenrobot.dao.Property SignatureName = new de.greenrobot.dao.Property(7, String.class, "signatureName", false, "SIGNATURE_NAME");
        public final static de.greenrobot.dao.Property SignatureFont = new de.greenrobot.dao.Property(8, String.class, "signatureFont", false, "SIGNATURE_FONT");
        public final static de.greenrobot.dao.Property AdoptedDateTime = new de.greenrobot.dao.Property(9, java.util.Date.class, "adoptedDateTime", false, "ADOPTED_DATE_TIME");
        public final static de.greenrobot.dao.Property CreatedDateTime = new de.greenrobot.dao.Property(10, java.util.Date.class, "createdDateTime", false, "CREATED_DATE_TIME");
        public final static de.greenrobot.dao.Property SignatureImage = new de.greenrobot.dao.Property(11, byte[].class, "signatureImage", false, "SIGNATURE_IMAGE");
        public final static de.greenrobot.dao.Property InitialImage = new de.greenrobot.dao.Property(12, byte[].class, "initialImage", false, "INITIAL_IMAGE");
        public final static de.greenrobot.dao.Property SignatureMimeType = new de.greenrobot.dao.Property(13, String.class, "signatureMimeType", false, "SIGNATURE_MIME_TYPE");
        public final static de.greenrobot.dao.Property InitialMimeType = new de.greenrobot.dao.Property(14, String.class, "initialMimeType", false, "INITIAL_MIME_TYPE");
    };

    /**
     * Stays null when the one-argument constructor is used; attachEntity then passes null, so the
     * attached entity's delete, update and refresh throw DaoException.
     */
    private DaoSession daoSession;


    public SignatureModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session so attachEntity can give it to each loaded entity.
     */
    public SignatureModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(android.database.sqlite.SQLiteDatabase db, boolean ifNotExists) {
        // A true flag yields "IF NOT EXISTS " with its trailing space, giving CREATE TABLE IF NOT
        // EXISTS 'signature' (...); the same prefix guards the index statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Dates are stored as INTEGER epoch milliseconds and images as BLOB; the trailing comments
        // give each column's property ordinal.
        db.execSQL("CREATE TABLE " + constraint + "'" +TABLENAME + "' (" + 
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' TEXT UNIQUE ," + // 1: userId
                "'SIGNATURE_ID' TEXT," + // 2: signatureId
                "'SIGNATURE150_IMAGE_ID' TEXT," + // 3: signature150ImageId
                "'INITIALS150_IMAGE_ID' TEXT," + // 4: initials150ImageId
                "'SIGNATURE_INITIALS' TEXT," + // 5: signatureInitials
                "'SIGNATURE_TYPE' TEXT," + // 6: signatureType
                "'SIGNATURE_NAME' TEXT," + // 7: signatureName
                "'SIGNATURE_FONT' TEXT," + // 8: signatureFont
                "'ADOPTED_DATE_TIME' INTEGER," + // 9: adoptedDateTime
                "'CREATED_DATE_TIME' INTEGER," + // 10: createdDateTime
                "'SIGNATURE_IMAGE' BLOB," + // 11: signatureImage
                "'INITIAL_IMAGE' BLOB," + // 12: initialImage
                "'SIGNATURE_MIME_TYPE' TEXT," + // 13: signatureMimeType
                "'INITIAL_MIME_TYPE' TEXT);"); // 14: initialMimeType
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_signature_USER_ID ON signature" +
                " (USER_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(android.database.sqlite.SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the statement is DROP TABLE 'signature', which SQLite rejects when
        // the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc*/
    @Override
    protected void attachEntity(SignatureModel entity) {
        // The base class attaches first, and then the entity receives the session so it can look
        // up this DAO through getSignatureModelDao.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc*/
    @Override
    protected void bindValues(android.database.sqlite.SQLiteStatement stmt, SignatureModel entity) {
        // Clearing first makes every parameter skipped below for a null field bind as NULL instead
        // of keeping a value from an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite parameters are 1-based, so each bind index is the property ordinal plus one:
            // id at ordinal 0 binds to 1 and initialMimeType at ordinal 14 binds to 15. A null id
            // stays NULL, and SQLite then picks the row id for the INTEGER PRIMARY KEY on insert.
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String signatureId = entity.getSignatureId();
        if (signatureId != null) {
            stmt.bindString(3, signatureId);
        }
 
        String signature150ImageId = entity.getSignature150ImageId();
        if (signature150ImageId != null) {
            stmt.bindString(4, signature150ImageId);
        }
 
        String initials150ImageId = entity.getInitials150ImageId();
        if (initials150ImageId != null) {
            stmt.bindString(5, initials150ImageId);
        }
 
        String signatureInitials = entity.getSignatureInitials();
        if (signatureInitials != null) {
            stmt.bindString(6, signatureInitials);
        }
 
        String signatureType = entity.getSignatureType();
        if (signatureType != null) {
            stmt.bindString(7, signatureType);
        }
 
        String signatureName = entity.getSignatureName();
        if (signatureName != null) {
            stmt.bindString(8, signatureName);
        }
 
        String signatureFont = entity.getSignatureFont();
        if (signatureFont != null) {
            stmt.bindString(9, signatureFont);
        }
 
        java.util.Date adoptedDateTime = entity.getAdoptedDateTime();
        if (adoptedDateTime != null) {
            // Stored as milliseconds from getTime; for example a Date of 1000 ms binds 1000, and
            // readEntity turns it back into new Date(1000).
            stmt.bindLong(10, adoptedDateTime.getTime());
        }
 
        java.util.Date createdDateTime = entity.getCreatedDateTime();
        if (createdDateTime != null) {
            stmt.bindLong(11, createdDateTime.getTime());
        }
 
        byte[] signatureImage = entity.getSignatureImage();
        if (signatureImage != null) {
            // The byte array is bound as given, for example the PNG bytes produced in
            // SignatureModel.createAndInsert.
            stmt.bindBlob(12, signatureImage);
        }
 
        byte[] initialImage = entity.getInitialImage();
        if (initialImage != null) {
            stmt.bindBlob(13, initialImage);
        }
 
        String signatureMimeType = entity.getSignatureMimeType();
        if (signatureMimeType != null) {
            stmt.bindString(14, signatureMimeType);
        }
 
        String initialMimeType = entity.getInitialMimeType();
        if (initialMimeType != null) {
            stmt.bindString(15, initialMimeType);
        }
    }

    /** @inheritdoc*/
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and the key is the first
        // of them; a NULL key gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc*/
    @Override
    public SignatureModel readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because getLong on a NULL column returns 0,
        // which would turn a missing id or date into 0 or the epoch instead of null.
        SignatureModel entity = new SignatureModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // signatureId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // signature150ImageId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // initials150ImageId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // signatureInitials
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // signatureType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // signatureName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // signatureFont
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // adoptedDateTime
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // createdDateTime
            cursor.isNull(offset + 11) ? null : cursor.getBlob(offset + 11), // signatureImage
            cursor.isNull(offset + 12) ? null : cursor.getBlob(offset + 12), // initialImage
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // signatureMimeType
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // initialMimeType
        );
        return entity;
    }
     
    /** @inheritdoc*/
    @Override
    public void readEntity(Cursor cursor, SignatureModel entity, int offset) {
        // Overwrites every field of an existing instance, writing null for NULL columns, so no
        // value from before the read is left behind on the entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSignatureId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSignature150ImageId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInitials150ImageId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSignatureInitials(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSignatureType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSignatureName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSignatureFont(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAdoptedDateTime(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setCreatedDateTime(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setSignatureImage(cursor.isNull(offset + 11) ? null : cursor.getBlob(offset + 11));
        entity.setInitialImage(cursor.isNull(offset + 12) ? null : cursor.getBlob(offset + 12));
        entity.setSignatureMimeType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setInitialMimeType(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc*/
    @Override
    protected Long updateKeyAfterInsert(SignatureModel entity, long rowId) {
        // Storing the new row id means a later save of the same object updates this row;
        // SignatureModel.createAndInsert checks getId for exactly that choice between update and
        // insertOrReplace.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc*/
    @Override
    public Long getKey(SignatureModel entity) {
        // A null entity or an unsaved one both give null; SignatureModel.writeToParcel uses a
        // non-null key to send only the database name and id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    /** @inheritdoc*/
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base DAO run updates on these entities, which the entity's
        // update method and createAndInsert depend on.
        return true;
    }

}
