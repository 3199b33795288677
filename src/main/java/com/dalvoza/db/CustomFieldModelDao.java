/*
 * Maps CustomFieldModel objects to rows of the customfield table through greenDAO. The static
 * createTable and dropTable manage the schema, bindValues writes an entity's fields into an insert
 * or update statement, and readKey plus the two readEntity methods turn cursor rows back into
 * entities. All of these share one column layout, so the Properties ordinals, the CREATE TABLE
 * column order, the 1-based bind indexes and the cursor offsets must stay in step. Two cached,
 * parameterised queries fetch the custom fields of one envelope or one template, and two delete
 * helpers remove those rows and reset the owner's cached list.
 */
package com.dalvoza.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/** 
 * DAO for table "customfield".
*/
public class CustomFieldModelDao extends de.greenrobot.dao.AbstractDao<CustomFieldModel, Long> {

    /**
     * Must match the table name written literally in createTable, dropTable and the index
     * statements.
     */
    public static final String TABLENAME = "customfield";

    /**
     * Properties of entity CustomFieldModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table and its cursor offset in readEntity;
         * the bind index in bindValues is that ordinal plus one, so Show is ordinal 3, read at
         * offset + 3 and bound at index 4.
         */
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property Name = new de.greenrobot.dao.Property(1, String.class, "name", false, "NAME");
        public final static de.greenrobot.dao.Property Value = new de.greenrobot.dao.Property(2, String.class, "value", false, "VALUE");
        /**
         * Show and Required are Boolean in Java but live in INTEGER columns as 1 or 0.
         */
        public final static de.greenrobot.dao.Property Show = new de.greenrobot.dao.Property(3, Boolean.class, "show", false, "SHOW");
        public final static de.greenrobot.dao.Property Required = new de.greenrobot.dao.Property(4, Boolean.class, "required", false, "REQUIRED");
        public final static de.greenrobot.dao.Property ListItems = new de.greenrobot.dao.Property(5, String.class, "listItems", false, "LIST_ITEMS");
        public final static de.greenrobot.dao.Property FieldId = new de.greenrobot.dao.Property(6, Long.class, "fieldId", false, "FIELD_ID");
        /**
         * Envelope and Template hold the owner's row id; the relationship queries and delete
         * helpers filter on them, and createTable indexes both.
         */
        public final static de.greenrobot.dao.Property Envelope = new de.greenrobot.dao.Property(7, Long.class, "envelope", false, "ENVELOPE");
        public final static de.greenrobot.dao.Property Template = new de.greenrobot.dao.Property(8, Long.class, "template", false, "TEMPLATE");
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
    private de.greenrobot.dao.query.Query<CustomFieldModel> envelopeModel_CustomfieldsQuery;
    private de.greenrobot.dao.query.Query<CustomFieldModel> templateModel_CustomfieldsQuery;

    public CustomFieldModelDao(DaoConfig config) {
        super(config);
    }
    
    public CustomFieldModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix guards the table and both indexes, so with ifNotExists a second run over
        // an existing schema does not throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' as INTEGER PRIMARY KEY makes it an alias of SQLite's rowid; booleans are stored in
        // INTEGER columns.
        db.execSQL("CREATE TABLE " + constraint + "'customfield' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'VALUE' TEXT," + // 2: value
                "'SHOW' INTEGER," + // 3: show
                "'REQUIRED' INTEGER," + // 4: required
                "'LIST_ITEMS' TEXT," + // 5: listItems
                "'FIELD_ID' INTEGER," + // 6: fieldId
                "'ENVELOPE' INTEGER," + // 7: envelope
                "'TEMPLATE' INTEGER );"); // 8: template
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_customfield_ENVELOPE ON customfield" +
                " (ENVELOPE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_customfield_TEMPLATE ON customfield" +
                " (TEMPLATE);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'customfield'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CustomFieldModel entity) {
        // The statement is reused across entities and null fields are simply left unbound, so
        // without this clear a null field would keep the previous entity's value instead of
        // becoming SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves index 1 unbound, so on insert SQLite picks a new rowid for the primary
        // key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }

        Boolean show = entity.getShow();
        if (show != null) {
            // Written as 1 or 0; readEntity reads any nonzero value back as true.
            stmt.bindLong(4, show ? 1L: 0L);
        }

        Boolean required = entity.getRequired();
        if (required != null) {
            stmt.bindLong(5, required ? 1L: 0L);
        }

        String listItems = entity.getListItems();
        if (listItems != null) {
            stmt.bindString(6, listItems);
        }

        Long fieldId = entity.getFieldId();
        if (fieldId != null) {
            stmt.bindLong(7, fieldId);
        }

        Long envelope = entity.getEnvelope();
        if (envelope != null) {
            stmt.bindLong(8, envelope);
        }

        Long template = entity.getTemplate();
        if (template != null) {
            stmt.bindLong(9, template);
        }
    }

    @Override
    protected void attachEntity(CustomFieldModel entity) {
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
    public CustomFieldModel readEntity(Cursor cursor, int offset) {
        // Every column is null-checked before reading, so SQL NULL becomes a Java null rather than
        // 0 or false; a SHOW of 2 reads as true, a NULL SHOW as null.
        CustomFieldModel entity = new CustomFieldModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // show
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // required
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // listItems
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // fieldId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // envelope
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // template
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CustomFieldModel entity, int offset) {
        // Refreshes an existing entity in place with the same column mapping as the constructor
        // path, overwriting every field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShow(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setRequired(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setListItems(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFieldId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setEnvelope(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setTemplate(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CustomFieldModel entity, long rowId) {
        // Because '_id' aliases the rowid, the row id returned by the insert is the new _id, and
        // it is written back into the entity.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(CustomFieldModel entity) {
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

    /** Internal query to resolve the "customfields" to-many relationship of EnvelopeModel. */
    public synchronized List<CustomFieldModel> _queryEnvelopeModel_Customfields(Long envelope) {
        // Synchronized keeps two threads from both building the query; the value passed on this
        // first call is only the initial parameter of the built query.
        if (envelopeModel_CustomfieldsQuery == null) {
            de.greenrobot.dao.query.QueryBuilder<CustomFieldModel> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.Envelope.eq(envelope));
            envelopeModel_CustomfieldsQuery = queryBuilder.build();
        }
        // A query belongs to the thread that built it: each thread runs its own copy.
        de.greenrobot.dao.query.Query<CustomFieldModel> query = envelopeModel_CustomfieldsQuery.forCurrentThread();
        // Parameter 0 is the single where condition, so the compiled query serves any envelope:
        // built with 5 on the first call, a later call with 9 sets it to 9 and lists envelope 9's
        // fields.
        query.setParameter(0, envelope);
        return query.list();
    }

    /** Internal query to resolve the "customfields" to-many relationship of TemplateModel. */
    public synchronized List<CustomFieldModel> _queryTemplateModel_Customfields(Long template) {
        if (templateModel_CustomfieldsQuery == null) {
            de.greenrobot.dao.query.QueryBuilder<CustomFieldModel> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.Template.eq(template));
            templateModel_CustomfieldsQuery = queryBuilder.build();
        }
        // A query belongs to the thread that built it: each thread runs its own copy.
        de.greenrobot.dao.query.Query<CustomFieldModel> query = templateModel_CustomfieldsQuery.forCurrentThread();
        query.setParameter(0, template);
        return query.list();
    }

    /** Deletes the custom fields of an envelope; its cached list is loaded afresh next time. */
    public void deleteCustomFieldsForEnvelope(EnvelopeModel envelope) {
        // Matching rows are loaded first, then deleted together inside one transaction, so a
        // failure part way leaves none of them removed.
        deleteInTx(queryBuilder().where(Properties.Envelope.eq(envelope.getId())).list());
        // The reset follows the delete so a list loaded again no longer holds the removed rows.
        envelope.resetCustomfields();
    }

    /** Deletes the custom fields of a template; its cached list is loaded afresh next time. */
    public void deleteCustomFieldsForTemplate(TemplateModel template) {
        // Same steps as the envelope case, filtered on the TEMPLATE column instead.
        deleteInTx(queryBuilder().where(Properties.Template.eq(template.getId())).list());
        template.resetCustomfields();
    }

}
