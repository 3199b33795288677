/*
 * Maps ListTabItemModel entities to the listTabItem table for greenDAO's AbstractDao. bindValues
 * writes an entity into a reused statement, readKey and readEntity rebuild entities from cursor
 * columns, and updateKeyAfterInsert stores the row id SQLite assigns. Property ordinals, column
 * order, bind indexes and cursor offsets share one order, and the Boolean selected field is kept
 * as an INTEGER 1 or 0.
 */
package com.dalvoza.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "listTabItem".
*/
public class ListTabItemModelDao extends de.greenrobot.dao.AbstractDao<ListTabItemModel, Long> {

    /**
     * The SQL in createTable and dropTable repeats this name, so all of them must change together.
     */
    public static final String TABLENAME = "listTabItem";

    /**
     * Properties of entity ListTabItemModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property TabId = new de.greenrobot.dao.Property(1, String.class, "tabId", false, "TAB_ID");
        public final static de.greenrobot.dao.Property Text = new de.greenrobot.dao.Property(2, String.class, "text", false, "TEXT");
        public final static de.greenrobot.dao.Property Value = new de.greenrobot.dao.Property(3, String.class, "value", false, "VALUE");
        /**
         * Boolean in the entity over an INTEGER column; bindValues and readEntity convert between
         * the two.
         */
        public final static de.greenrobot.dao.Property Selected = new de.greenrobot.dao.Property(4, Boolean.class, "selected", false, "SELECTED");
        public final static de.greenrobot.dao.Property OptionId = new de.greenrobot.dao.Property(5, String.class, "optionId", false, "OPTION_ID");
    };

    /**
     * Given to each entity by attachEntity; null after the one-argument constructor.
     */
    private DaoSession daoSession;

    public ListTabItemModelDao(DaoConfig config) {
        super(config);
    }
    
    public ListTabItemModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, both the table and its TAB_ID index are skipped if they already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TAB_ID gets only a plain index below, so many rows may share one tab id.
        db.execSQL("CREATE TABLE " + constraint + "'listTabItem' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'TAB_ID' TEXT," + // 1: tabId
                "'TEXT' TEXT," + // 2: text
                "'VALUE' TEXT," + // 3: value
                "'SELECTED' INTEGER," + // 4: selected
                "'OPTION_ID' TEXT );"); // 5: optionId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_listTabItem_TAB_ID ON listTabItem" +
                " (TAB_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'listTabItem'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ListTabItemModel entity) {
        // Clears the reused statement, so a field skipped below because it is null goes in as NULL
        // rather than a previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A NULL _id lets SQLite assign the row id, which updateKeyAfterInsert then stores.
            stmt.bindLong(1, id);
        }

        String tabId = entity.getTabId();
        if (tabId != null) {
            stmt.bindString(2, tabId);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }

        Boolean selected = entity.getSelected();
        if (selected != null) {
            // true binds 1 and false binds 0; a null Boolean leaves the column NULL.
            stmt.bindLong(5, selected ? 1L: 0L);
        }

        String optionId = entity.getOptionId();
        if (optionId != null) {
            stmt.bindString(6, optionId);
        }
    }

    @Override
    protected void attachEntity(ListTabItemModel entity) {
        super.attachEntity(entity);
        // Hands the DAO's session to the entity after the base class attaches it.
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
    public ListTabItemModel readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+5 in Property order; selected is true for any nonzero
        // value, so a stored 2 reads as true, and a NULL stays null rather than false.
        ListTabItemModel entity = new ListTabItemModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tabId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // text
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // value
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // selected
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // optionId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ListTabItemModel entity, int offset) {
        // Overwrites every field of the given instance, so NULL columns clear fields in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTabId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSelected(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setOptionId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ListTabItemModel entity, long rowId) {
        // Stores the assigned row id in the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ListTabItemModel entity) {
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

}
