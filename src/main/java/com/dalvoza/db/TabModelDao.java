/*
 * Maps TabModel entities to and from rows of the SQLite table "tab" for greenDAO's AbstractDao.
 * Properties fixes each field's ordinal and column name. createTable and dropTable manage the
 * schema, bindValues writes an entity into a prepared statement, and the read methods rebuild
 * entities from a cursor. Four places must agree on column order: the Properties ordinals, the
 * CREATE TABLE order, the bind indices (ordinal plus one) and the cursor offsets (offset plus
 * ordinal). A session-bound instance hands its DaoSession to attached entities, and
 * _queryRecipientModel_Tabs caches one query that loads the tabs of a given recipient.
 */
package com.dalvoza.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "tab".
*/
public class TabModelDao extends AbstractDao<TabModel, Long> {

    /**
     * The SQL in createTable, dropTable and the index statement spells the table name out
     * literally, so changing this constant alone would not rename the table they touch.
     */
    public static final String TABLENAME = "tab";

    /**
     * Properties of entity TabModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal. bindValues binds at ordinal plus one
         * because SQLite parameters start at 1, and the read methods use offset plus ordinal. Id
         * is the only property flagged as primary key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property XPosition = new Property(1, Double.class, "xPosition", false, "X_POSITION");
        public final static Property YPosition = new Property(2, Double.class, "yPosition", false, "Y_POSITION");
        public final static Property Height = new Property(3, Double.class, "height", false, "HEIGHT");
        public final static Property Width = new Property(4, Double.class, "width", false, "WIDTH");
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
        public final static Property TabId = new Property(6, String.class, "tabId", false, "TAB_ID");
        public final static Property TabLabel = new Property(7, String.class, "tabLabel", false, "TAB_LABEL");
        public final static Property DocumentId = new Property(8, Integer.class, "documentId", false, "DOCUMENT_ID");
        public final static Property PageNumber = new Property(9, Integer.class, "pageNumber", false, "PAGE_NUMBER");
        public final static Property Value = new Property(10, String.class, "value", false, "VALUE");
        /**
         * Boolean properties such as this one are stored in INTEGER columns. bindValues writes 1
         * or 0, and the read methods turn any nonzero value back into true.
         */
        public final static Property Required = new Property(11, Boolean.class, "required", false, "REQUIRED");
        public final static Property Envelope = new Property(12, Long.class, "envelope", false, "ENVELOPE");
        public final static Property Template = new Property(13, Long.class, "template", false, "TEMPLATE");
        public final static Property Selected = new Property(14, Boolean.class, "selected", false, "SELECTED");
        public final static Property GroupName = new Property(15, String.class, "groupName", false, "GROUP_NAME");
        public final static Property StampType = new Property(16, Integer.class, "stampType", false, "STAMP_TYPE");
        public final static Property Locked = new Property(17, Boolean.class, "locked", false, "LOCKED");
        public final static Property ValidationPattern = new Property(18, String.class, "validationPattern", false, "VALIDATION_PATTERN");
        public final static Property ValidationMessage = new Property(19, String.class, "validationMessage", false, "VALIDATION_MESSAGE");
        public final static Property GroupLabel = new Property(20, String.class, "groupLabel", false, "GROUP_LABEL");
        public final static Property MinimumRequired = new Property(21, Integer.class, "minimumRequired", false, "MINIMUM_REQUIRED");
        public final static Property MaximumAllowed = new Property(22, Integer.class, "maximumAllowed", false, "MAXIMUM_ALLOWED");
        public final static Property GroupRule = new Property(23, String.class, "groupRule", false, "GROUP_RULE");
        public final static Property TabGroupLabel = new Property(24, String.class, "tabGroupLabel", false, "TAB_GROUP_LABEL");
        public final static Property MaxLength = new Property(25, Integer.class, "maxLength", false, "MAX_LENGTH");
        /**
         * Recipient is the only property typed as primitive long. It matches the NOT NULL
         * RECIPIENT column, is bound without a null check, is read without an isNull test and is
         * the column indexed for lookups by recipient.
         */
        public final static Property Recipient = new Property(26, long.class, "recipient", false, "RECIPIENT");
    };

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes that null
     * to each entity.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on the first call to _queryRecipientModel_Tabs and reused afterwards. That
     * method is synchronized, so two threads cannot both build it.
     */
    private Query<TabModel> recipientModel_TabsQuery;

    /**
     * Leaves daoSession null, so entities attached through this instance receive no session.
     */
    public TabModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session, which attachEntity needs when handing it to
     * entities.
     */
    public TabModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix guards both the table and its index, so with true a second run on an
        // existing database succeeds, while with false it fails because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Properties ordinals, since bind indices and cursor
        // offsets are positional. RECIPIENT is the only column declared NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'tab' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'X_POSITION' REAL," + // 1: xPosition
                "'Y_POSITION' REAL," + // 2: yPosition
                "'HEIGHT' REAL," + // 3: height
                "'WIDTH' REAL," + // 4: width
                "'TYPE' INTEGER," + // 5: type
                "'TAB_ID' TEXT," + // 6: tabId
                "'TAB_LABEL' TEXT," + // 7: tabLabel
                "'DOCUMENT_ID' INTEGER," + // 8: documentId
                "'PAGE_NUMBER' INTEGER," + // 9: pageNumber
                "'VALUE' TEXT," + // 10: value
                "'REQUIRED' INTEGER," + // 11: required
                "'ENVELOPE' INTEGER," + // 12: envelope
                "'TEMPLATE' INTEGER," + // 13: template
                "'SELECTED' INTEGER," + // 14: selected
                "'GROUP_NAME' TEXT," + // 15: groupName
                "'STAMP_TYPE' INTEGER," + // 16: stampType
                "'LOCKED' INTEGER," + // 17: locked
                "'VALIDATION_PATTERN' TEXT," + // 18: validationPattern
                "'VALIDATION_MESSAGE' TEXT," + // 19: validationMessage
                "'GROUP_LABEL' TEXT," + // 20: groupLabel
                "'MINIMUM_REQUIRED' INTEGER," + // 21: minimumRequired
                "'MAXIMUM_ALLOWED' INTEGER," + // 22: maximumAllowed
                "'GROUP_RULE' TEXT," + // 23: groupRule
                "'TAB_GROUP_LABEL' TEXT," + // 24: tabGroupLabel
                "'MAX_LENGTH' INTEGER," + // 25: maxLength
                "'RECIPIENT' INTEGER NOT NULL );"); // 26: recipient
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_tab_RECIPIENT ON tab" +
                " (RECIPIENT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails. SQLite removes the table's indexes
        // along with it, so IDX_tab_RECIPIENT needs no separate drop.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tab'";
        db.execSQL(sql);
    }

    @Override
    protected void attachEntity(TabModel entity) {
        super.attachEntity(entity);
        // Gives each entity the base class attaches a reference to the session so that TabModel's
        // own code can use it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TabModel entity) {
        // The statement is reused across entities, and null fields below skip binding. Without
        // clearing, a value from the previous entity would stay bound at that index. After
        // clearing, unbound parameters read as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL. For an INTEGER PRIMARY KEY column, SQLite then
            // assigns a rowid on insert, and updateKeyAfterInsert copies it back.
            stmt.bindLong(1, id);
        }
 
        Double xPosition = entity.getXPosition();
        if (xPosition != null) {
            // Parameter 2 corresponds to ordinal 1. Each field below follows the same rule, with
            // the index one higher than its Properties ordinal.
            stmt.bindDouble(2, xPosition);
        }
 
        Double yPosition = entity.getYPosition();
        if (yPosition != null) {
            stmt.bindDouble(3, yPosition);
        }
 
        Double height = entity.getHeight();
        if (height != null) {
            stmt.bindDouble(4, height);
        }
 
        Double width = entity.getWidth();
        if (width != null) {
            stmt.bindDouble(5, width);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // SQLite binds integers only as long, so Integer fields are widened here and narrowed
            // again by getInt on read.
            stmt.bindLong(6, type);
        }
 
        String tabId = entity.getTabId();
        if (tabId != null) {
            stmt.bindString(7, tabId);
        }
 
        String tabLabel = entity.getTabLabel();
        if (tabLabel != null) {
            stmt.bindString(8, tabLabel);
        }
 
        Integer documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindLong(9, documentId);
        }
 
        Integer pageNumber = entity.getPageNumber();
        if (pageNumber != null) {
            stmt.bindLong(10, pageNumber);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(11, value);
        }
 
        Boolean required = entity.getRequired();
        if (required != null) {
            // true binds 1 and false binds 0, while a null Boolean leaves the column NULL, which
            // is a third state distinct from false.
            stmt.bindLong(12, required ? 1L: 0L);
        }
 
        Long envelope = entity.getEnvelope();
        if (envelope != null) {
            stmt.bindLong(13, envelope);
        }
 
        Long template = entity.getTemplate();
        if (template != null) {
            stmt.bindLong(14, template);
        }
 
        Boolean selected = entity.getSelected();
        if (selected != null) {
            stmt.bindLong(15, selected ? 1L: 0L);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(16, groupName);
        }
 
        Integer stampType = entity.getStampType();
        if (stampType != null) {
            stmt.bindLong(17, stampType);
        }
 
        Boolean locked = entity.getLocked();
        if (locked != null) {
            stmt.bindLong(18, locked ? 1L: 0L);
        }
 
        String validationPattern = entity.getValidationPattern();
        if (validationPattern != null) {
            stmt.bindString(19, validationPattern);
        }
 
        String validationMessage = entity.getValidationMessage();
        if (validationMessage != null) {
            stmt.bindString(20, validationMessage);
        }
 
        String groupLabel = entity.getGroupLabel();
        if (groupLabel != null) {
            stmt.bindString(21, groupLabel);
        }
 
        Integer minimumRequired = entity.getMinimumRequired();
        if (minimumRequired != null) {
            stmt.bindLong(22, minimumRequired);
        }
 
        Integer maximumAllowed = entity.getMaximumAllowed();
        if (maximumAllowed != null) {
            stmt.bindLong(23, maximumAllowed);
        }
 
        String groupRule = entity.getGroupRule();
        if (groupRule != null) {
            stmt.bindString(24, groupRule);
        }
 
        String tabGroupLabel = entity.getTabGroupLabel();
        if (tabGroupLabel != null) {
            stmt.bindString(25, tabGroupLabel);
        }
 
        Integer maxLength = entity.getMaxLength();
        if (maxLength != null) {
            stmt.bindLong(26, maxLength);
        }
        // Bound last and unconditionally at index 27 (ordinal 26), which satisfies the NOT NULL
        // constraint on RECIPIENT.
        stmt.bindLong(27, entity.getRecipient());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's id sits, letting the same code read rows
        // whose entity columns start after other columns. A NULL id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TabModel readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow ordinal order. Each nullable column is tested with isNull
        // first, so SQL NULL becomes Java null instead of 0 or false. Booleans come from
        // getShort(...) != 0, so a stored 0 reads false and 1 reads true. Recipient at offset plus
        // 26 is read directly because the schema forbids NULL there.
        TabModel entity = new TabModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1), // xPosition
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // yPosition
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // height
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // width
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // tabId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // tabLabel
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // documentId
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // pageNumber
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // value
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // required
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // envelope
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // template
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // selected
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // groupName
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // stampType
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // locked
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // validationPattern
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // validationMessage
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // groupLabel
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // minimumRequired
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // maximumAllowed
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // groupRule
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // tabGroupLabel
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // maxLength
            cursor.getLong(offset + 26) // recipient
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TabModel entity, int offset) {
        // Applies the same column mapping as the constructor form, but overwrites all 27 fields of
        // an existing instance in place, including its id, instead of creating a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setXPosition(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setYPosition(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setHeight(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setWidth(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTabId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTabLabel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDocumentId(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setPageNumber(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setValue(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // A NULL REQUIRED column sets the field to null, leaving it unknown rather than false, and
        // any nonzero stored value sets it to true.
        entity.setRequired(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setEnvelope(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setTemplate(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setSelected(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setGroupName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setStampType(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setLocked(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setValidationPattern(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setValidationMessage(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setGroupLabel(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setMinimumRequired(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setMaximumAllowed(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setGroupRule(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setTabGroupLabel(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setMaxLength(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        // No isNull test is needed here because the RECIPIENT column is declared NOT NULL.
        entity.setRecipient(cursor.getLong(offset + 26));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TabModel entity, long rowId) {
        // rowId is the value SQLite assigned on insert, which for an INTEGER PRIMARY KEY column is
        // the _id itself. For example, inserting an entity with a null id that receives rowId 42
        // leaves getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TabModel entity) {
        // A null entity yields a null key instead of throwing. A non-null entity that has not yet
        // been inserted also returns null through its unset id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to update stored rows of this table in place.
        return true;
    }
    
    /** Internal query to resolve the "tabs" to-many relationship of RecipientModel. */
    public synchronized List<TabModel> _queryRecipientModel_Tabs(long recipient) {
        // The first call builds the query with that call's recipient as its only parameter. Later
        // calls reuse the built query and replace that parameter rather than rebuilding.
        if (recipientModel_TabsQuery == null) {
            QueryBuilder<TabModel> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.Recipient.eq(recipient));
            recipientModel_TabsQuery = queryBuilder.build();
        }
        // A query belongs to the thread that built it: each thread runs its own copy.
        de.greenrobot.dao.query.Query<TabModel> query = recipientModel_TabsQuery.forCurrentThread();
        // Parameter 0 is the value in the single where condition on RECIPIENT. For example, after
        // a first call with 5 built the query, a call with 9 sets it to 9 and lists only rows with
        // RECIPIENT 9.
        query.setParameter(0, recipient);
        // Runs the query and returns every matching row as a TabModel, with the RECIPIENT index
        // serving the lookup. A recipient with no tabs yields an empty list.
        return query.list();
    }

}
