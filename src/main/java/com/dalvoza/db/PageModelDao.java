/*
 * Maps PageModel to the SQLite table page for greenDAO: it creates and drops the table, binds a
 * model's fields into insert and update statements, and reads cursor rows back into models. Column
 * order is fixed by the Properties ordinals, which the table definition, the statement bind
 * indexes and the cursor offsets all follow. Each model the DAO attaches is given the session,
 * which lets the model's own delete, refresh and update work. It also answers the
 * pages-of-a-document lookup with one lazily built query reused across calls.
 */
package com.dalvoza.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "page".
 */
public class PageModelDao extends de.greenrobot.dao.AbstractDao<PageModel, Long> {

    public static final String TABLENAME = "page";

    /**
     * Properties of entity PageModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position; true marks _id as the primary key. The third
         * argument is the model field name, the last the SQL column name.
         */
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property Uri = new de.greenrobot.dao.Property(1, String.class, "uri", false, "URI");
        public final static de.greenrobot.dao.Property Number = new de.greenrobot.dao.Property(2, Integer.class, "number", false, "NUMBER");
        public final static de.greenrobot.dao.Property Height = new de.greenrobot.dao.Property(3, Integer.class, "height", false, "HEIGHT");
        public final static de.greenrobot.dao.Property Width = new de.greenrobot.dao.Property(4, Integer.class, "width", false, "WIDTH");
        public final static de.greenrobot.dao.Property Envelope = new de.greenrobot.dao.Property(5, Long.class, "envelope", false, "ENVELOPE");
        public final static de.greenrobot.dao.Property Template = new de.greenrobot.dao.Property(6, Long.class, "template", false, "TEMPLATE");
        /**
         * long.class, not Long, matching the primitive field and the NOT NULL column.
         */
        public final static de.greenrobot.dao.Property Document = new de.greenrobot.dao.Property(7, long.class, "document", false, "DOCUMENT");
    }

    /**
     * Null when built with the one-argument constructor; attachEntity then gives models a null
     * session.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use and reused for every document.
     */
    private de.greenrobot.dao.query.Query<PageModel> documentModel_PagesQuery;

    public PageModelDao(DaoConfig config) {
        super(config);
    }

    public PageModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same IF NOT EXISTS clause is applied to both the table and its index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY makes it SQLite's rowid, so an insert with no id bound gets a
        // fresh one.
        db.execSQL("CREATE TABLE " + constraint + "'page' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'URI' TEXT," + // 1: uri
                "'NUMBER' INTEGER," + // 2: number
                "'HEIGHT' INTEGER," + // 3: height
                "'WIDTH' INTEGER," + // 4: width
                "'ENVELOPE' INTEGER," + // 5: envelope
                "'TEMPLATE' INTEGER," + // 6: template
                "'DOCUMENT' INTEGER NOT NULL );"); // 7: document
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_page_DOCUMENT" +
                " ON page" +
                " (DOCUMENT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops the DOCUMENT index together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'page'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PageModel entity) {
        // Clearing first matters because the statement is reused: null fields are skipped below,
        // and without this they would keep the previous row's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so each is the property position plus one; a null id
            // leaves _id unbound so SQLite assigns it.
            stmt.bindLong(1, id);
        }

        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(2, uri);
        }

        Integer number = entity.getNumber();
        if (number != null) {
            stmt.bindLong(3, number);
        }

        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(4, height);
        }

        Integer width = entity.getWidth();
        if (width != null) {
            stmt.bindLong(5, width);
        }

        Long envelope = entity.getEnvelope();
        if (envelope != null) {
            stmt.bindLong(6, envelope);
        }

        Long template = entity.getTemplate();
        if (template != null) {
            stmt.bindLong(7, template);
        }
        // Always bound, since the column is NOT NULL.
        stmt.bindLong(8, entity.getDocument());
    }

    @Override
    protected void attachEntity(PageModel entity) {
        super.attachEntity(entity);
        // Gives the model the session so its delete, refresh, update and DBPage document lookup
        // can reach the database.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so offset + 0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public PageModel readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first so a NULL stays null instead of
        // turning into a number; document is NOT NULL and read directly.
        PageModel entity = new PageModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uri
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // number
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // height
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // width
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // envelope
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // template
            cursor.getLong(offset + 7) // document
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PageModel entity, int offset) {
        // Same mapping as above, overwriting every field of an existing model.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUri(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNumber(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setHeight(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setWidth(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setEnvelope(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setTemplate(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setDocument(cursor.getLong(offset + 7));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PageModel entity, long rowId) {
        // Copies SQLite's new row id into the model, so a later update or parcel can use it.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(PageModel entity) {
        // Both a null entity and an unsaved one give null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Lets greenDAO write changes back into models it has attached.
        return true;
    }
    
    /** Internal query to resolve the "pages" to-many relationship of DocumentModel. */
    public synchronized List<PageModel> _queryDocumentModel_Pages(long document) {
        // synchronized, so two threads can't both build the query; the document given to eq here
        // is only the first value and is replaced below.
        if (documentModel_PagesQuery == null) {
            de.greenrobot.dao.query.QueryBuilder<PageModel> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.Document.eq(document));
            documentModel_PagesQuery = queryBuilder.build();
        }
        // A query belongs to the thread that built it: each thread runs its own copy.
        de.greenrobot.dao.query.Query<PageModel> query = documentModel_PagesQuery.forCurrentThread();
        // Parameter 0 is the only where value; setting it on each call lets the one cached query
        // serve any document.
        query.setParameter(0, document);
        return query.list();
    }

}
