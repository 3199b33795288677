/*
 * Maps TemplateDefinitionModel entities to and from rows of a SQLite table through the greenDAO
 * AbstractDao base class. createTable and dropTable manage the schema. bindValues writes an
 * entity's 23 fields into an insert or update statement by 1-based position, and the two
 * readEntity methods read them back from a cursor by 0-based offset, in the same column order as
 * Properties. The row id is the key: updateKeyAfterInsert copies the SQLite row id into the
 * entity. attachEntity gives each entity the base class attaches the session stored by the
 * two-argument constructor.
 */
package com.dalvoza.db;

import android.database.Cursor;

/** 
 * DAO for table "templateDefinition".
*/
public class TemplateDefinitionModelDao extends de.greenrobot.dao.AbstractDao<TemplateDefinitionModel, Long> {

    /**
     * createTable, dropTable and the index SQL spell out this table name as literals rather than
     * using the constant, so a rename must change all of them together.
     */
    public static final String TABLENAME = "templateDefinition";

    /**
     * Properties of entity TemplateDefinitionModel.
     */
    public static class Properties {
        /**
         * Each ordinal here is the cursor offset used by readEntity and is one less than the
         * statement position used by bindValues, e.g. Name is ordinal 2, offset 2 and bind
         * position 3. Reordering properties therefore means changing the CREATE TABLE column order
         * and both mappers. Id is the only primary-key property and maps to the "_id" column.
         */
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property TemplateId = new de.greenrobot.dao.Property(1, String.class, "templateId", false, "TEMPLATE_ID");
        public final static de.greenrobot.dao.Property Name = new de.greenrobot.dao.Property(2, String.class, "name", false, "NAME");
        /**
         * Boolean properties such as this one are stored in INTEGER columns as 1 or 0 and read
         * back as "not zero".
         */
        public final static de.greenrobot.dao.Property Shared = new de.greenrobot.dao.Property(3, Boolean.class, "shared", false, "SHARED");
        public final static de.greenrobot.dao.Property Description = new de.greenrobot.dao.Property(4, String.class, "description", false, "DESCRIPTION");
        /**
         * Dates are stored in an INTEGER column as milliseconds from Date.getTime() and rebuilt
         * with new Date(long).
         */
        public final static de.greenrobot.dao.Property LastModified = new de.greenrobot.dao.Property(5, java.util.Date.class, "lastModified", false, "LAST_MODIFIED");
        public final static de.greenrobot.dao.Property PageCount = new de.greenrobot.dao.Property(6, Integer.class, "pageCount", false, "PAGE_COUNT");
        public final static de.greenrobot.dao.Property Uri = new de.greenrobot.dao.Property(7, String.class, "uri", false, "URI");
        public final static de.greenrobot.dao.Property FolderName = new de.greenrobot.dao.Property(8, String.class, "folderName", false, "FOLDER_NAME");
        public final static de.greenrobot.dao.Property FolderUri = new de.greenrobot.dao.Property(9, String.class, "folderUri", false, "FOLDER_URI");
        public final static de.greenrobot.dao.Property FolderId = new de.greenrobot.dao.Property(10, String.class, "folderId", false, "FOLDER_ID");
        public final static de.greenrobot.dao.Property ParentFolderUri = new de.greenrobot.dao.Property(11, String.class, "parentFolderUri", false, "PARENT_FOLDER_URI");
        public final static de.greenrobot.dao.Property UserName = new de.greenrobot.dao.Property(12, String.class, "userName", false, "USER_NAME");
        public final static de.greenrobot.dao.Property Email = new de.greenrobot.dao.Property(13, String.class, "email", false, "EMAIL");
        public final static de.greenrobot.dao.Property UserId = new de.greenrobot.dao.Property(14, String.class, "userId", false, "USER_ID");
        public final static de.greenrobot.dao.Property EmailSubject = new de.greenrobot.dao.Property(15, String.class, "emailSubject", false, "EMAIL_SUBJECT");
        public final static de.greenrobot.dao.Property EmailBlurb = new de.greenrobot.dao.Property(16, String.class, "emailBlurb", false, "EMAIL_BLURB");
        public final static de.greenrobot.dao.Property SigningLocation = new de.greenrobot.dao.Property(17, String.class, "signingLocation", false, "SIGNING_LOCATION");
        /**
         * Property and column names are used exactly as spelled, and the column text must match
         * the CREATE TABLE statement character for character.
         */
        public final static de.greenrobot.dao.Property AuthoratitiveCopy = new de.greenrobot.dao.Property(18, String.class, "authoratitiveCopy", false, "AUTHORATITIVE_COPY");
        public final static de.greenrobot.dao.Property AllowMarkup = new de.greenrobot.dao.Property(19, String.class, "allowMarkup", false, "ALLOW_MARKUP");
        public final static de.greenrobot.dao.Property AllowReassign = new de.greenrobot.dao.Property(20, String.class, "allowReassign", false, "ALLOW_REASSIGN");
        public final static de.greenrobot.dao.Property MessageLock = new de.greenrobot.dao.Property(21, Boolean.class, "messageLock", false, "MESSAGE_LOCK");
        public final static de.greenrobot.dao.Property RecipientsLock = new de.greenrobot.dao.Property(22, Boolean.class, "recipientsLock", false, "RECIPIENTS_LOCK");
    }

    /**
     * Only the two-argument constructor sets this, so with the one-argument constructor
     * attachEntity hands entities a null session.
     */
    private DaoSession daoSession;


    /**
     * Builds a DAO without a session, leaving daoSession null.
     */
    public TemplateDefinitionModelDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to the base class and also keeps it here so attachEntity can give it to
     * entities.
     */
    public TemplateDefinitionModelDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(android.database.sqlite.SQLiteDatabase db, boolean ifNotExists) {
        // The same optional prefix is applied to both CREATE TABLE and CREATE INDEX, so calling
        // with true on an existing schema succeeds for both statements, while false fails if
        // either already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns follow the Properties ordinals 0 to 22. "_id INTEGER PRIMARY KEY" makes the id
        // an alias of SQLite's rowid, so inserting with a null id gets a generated one.
        // TEMPLATE_ID is UNIQUE, so inserting a second row with an equal non-null templateId fails
        // with a constraint error, while several NULL templateIds are allowed.
        db.execSQL("CREATE TABLE " + constraint + "'templateDefinition' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TEMPLATE_ID' TEXT UNIQUE ," + // 1: templateId
                "'NAME' TEXT," + // 2: name
                "'SHARED' INTEGER," + // 3: shared
                "'DESCRIPTION' TEXT," + // 4: description
                "'LAST_MODIFIED' INTEGER," + // 5: lastModified
                "'PAGE_COUNT' INTEGER," + // 6: pageCount
                "'URI' TEXT," + // 7: uri
                "'FOLDER_NAME' TEXT," + // 8: folderName
                "'FOLDER_URI' TEXT," + // 9: folderUri
                "'FOLDER_ID' TEXT," + // 10: folderId
                "'PARENT_FOLDER_URI' TEXT," + // 11: parentFolderUri
                "'USER_NAME' TEXT," + // 12: userName
                "'EMAIL' TEXT," + // 13: email
                "'USER_ID' TEXT," + // 14: userId
                "'EMAIL_SUBJECT' TEXT," + // 15: emailSubject
                "'EMAIL_BLURB' TEXT," + // 16: emailBlurb
                "'SIGNING_LOCATION' TEXT," + // 17: signingLocation
                "'AUTHORATITIVE_COPY' TEXT," + // 18: authoratitiveCopy
                "'ALLOW_MARKUP' TEXT," + // 19: allowMarkup
                "'ALLOW_REASSIGN' TEXT," + // 20: allowReassign
                "'MESSAGE_LOCK' INTEGER," + // 21: messageLock
                "'RECIPIENTS_LOCK' INTEGER);"); // 22: recipientsLock
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_templateDefinition_TEMPLATE_ID" +
                " ON templateDefinition" +
                " (TEMPLATE_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(android.database.sqlite.SQLiteDatabase db, boolean ifExists) {
        // Dropping the table in SQLite also removes its TEMPLATE_ID index, so no separate DROP
        // INDEX is issued.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'templateDefinition'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that entities are mutable, so it may write the
        // generated key back into them through updateKeyAfterInsert.
        return true;
    }
    
    @Override
    protected void attachEntity(TemplateDefinitionModel entity) {
        // The base class attaches the entity first, then the entity receives this DAO's session,
        // which is null when the one-argument constructor was used.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(android.database.sqlite.SQLiteStatement stmt, TemplateDefinitionModel entity) {
        // The statement is reused across entities and null fields below are simply not bound, so
        // without clearing, a value left at some position from the previous entity would be
        // written for this one; cleared positions bind as NULL.
        stmt.clearBindings();
 
        // A null id leaves position 1 as NULL, which lets SQLite assign the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindString(2, templateId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Boolean shared = entity.getShared();
        if (shared != null) {
            // A Boolean becomes 1 or 0, e.g. shared = true binds 1L; a null Boolean stays NULL
            // rather than 0, so three states are kept.
            stmt.bindLong(4, shared ? 1L: 0L);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        java.util.Date lastModified = entity.getLastModified();
        if (lastModified != null) {
            // The date is stored as epoch milliseconds, e.g. a Date 1500 ms after the epoch binds
            // 1500; readEntity rebuilds it with new Date(1500).
            stmt.bindLong(6, lastModified.getTime());
        }
 
        Integer pageCount = entity.getPageCount();
        if (pageCount != null) {
            // The Integer is unboxed and widened to long for binding.
            stmt.bindLong(7, pageCount);
        }
 
        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(8, uri);
        }
 
        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(9, folderName);
        }
 
        String folderUri = entity.getFolderUri();
        if (folderUri != null) {
            stmt.bindString(10, folderUri);
        }
 
        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(11, folderId);
        }
 
        String parentFolderUri = entity.getParentFolderUri();
        if (parentFolderUri != null) {
            stmt.bindString(12, parentFolderUri);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(13, userName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(14, email);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(15, userId);
        }
 
        String emailSubject = entity.getEmailSubject();
        if (emailSubject != null) {
            stmt.bindString(16, emailSubject);
        }
 
        String emailBlurb = entity.getEmailBlurb();
        if (emailBlurb != null) {
            stmt.bindString(17, emailBlurb);
        }
 
        String signingLocation = entity.getSigningLocation();
        if (signingLocation != null) {
            stmt.bindString(18, signingLocation);
        }
 
        String authoratitiveCopy = entity.getAuthoratitiveCopy();
        if (authoratitiveCopy != null) {
            stmt.bindString(19, authoratitiveCopy);
        }
 
        String allowMarkup = entity.getAllowMarkup();
        if (allowMarkup != null) {
            stmt.bindString(20, allowMarkup);
        }
 
        String allowReassign = entity.getAllowReassign();
        if (allowReassign != null) {
            stmt.bindString(21, allowReassign);
        }
 
        Boolean messageLock = entity.getMessageLock();
        if (messageLock != null) {
            stmt.bindLong(22, messageLock ? 1L: 0L);
        }
 
        Boolean recipientsLock = entity.getRecipientsLock();
        if (recipientsLock != null) {
            // Position 23 is the last one and matches column ordinal 22; the statement must have
            // exactly 23 placeholders in Properties order.
            stmt.bindLong(23, recipientsLock ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TemplateDefinitionModel entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset + 0, so with offset 5 the id is read from column 5; a
        // NULL id column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public TemplateDefinitionModel readEntity(Cursor cursor, int offset) {
        // Offsets 0 to 22 must follow the constructor's parameter order. Boolean columns are read
        // with getShort(...) != 0, so any nonzero stored value, e.g. 2, becomes true, while NULL
        // stays null.
        TemplateDefinitionModel entity = new TemplateDefinitionModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // templateId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // shared
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // lastModified
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // pageCount
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // uri
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // folderName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // folderUri
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // folderId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // parentFolderUri
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // userName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // email
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // userId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // emailSubject
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // emailBlurb
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // signingLocation
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // authoratitiveCopy
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // allowMarkup
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // allowReassign
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // messageLock
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0 // recipientsLock
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TemplateDefinitionModel entity, int offset) {
        // Refreshes an existing instance in place using the same offsets as the constructor-based
        // readEntity; a NULL column overwrites whatever the entity held with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTemplateId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShared(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastModified(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setPageCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setUri(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFolderName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFolderUri(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFolderId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setParentFolderUri(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUserName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEmail(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUserId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setEmailSubject(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setEmailBlurb(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSigningLocation(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setAuthoratitiveCopy(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setAllowMarkup(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAllowReassign(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setMessageLock(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setRecipientsLock(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TemplateDefinitionModel entity, long rowId) {
        // The row id returned by the insert is copied into the entity so later updates and deletes
        // by key find the row, e.g. an entity inserted with a null id and given rowId 42 ends with
        // getId() == 42.
        entity.setId(rowId);
        return rowId;
    }
    
}
