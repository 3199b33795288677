/*
 * Stores DocumentModel objects in the document table through greenDAO, mapping twelve columns
 * between entity fields, statement bind indexes and cursor offsets. createTable and dropTable
 * manage the schema; bindValues feeds inserts and updates, readKey and the two readEntity methods
 * rebuild entities from query rows, and updateKeyAfterInsert copies the new row id back into the
 * entity. Dates are kept as epoch milliseconds in INTEGER columns. Two cached, parameterised
 * queries list the documents of one envelope or one template, sorted by DOC_ORDER.
 */
package com.dalvoza.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/** 
 * DAO for table "document".
*/
public class DocumentModelDao extends de.greenrobot.dao.AbstractDao<DocumentModel, Long> {

    /**
     * Must match the table name written literally in createTable, dropTable and the index
     * statements.
     */
    public static final String TABLENAME = "document";

    /**
     * Properties of entity DocumentModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal equals the cursor offset in readEntity and the bind index minus one;
         * LastDownloadDateTime is ordinal 8, read at offset + 8 and bound at index 9.
         */
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property DocumentId = new de.greenrobot.dao.Property(1, String.class, "documentId", false, "DOCUMENT_ID");
        public final static de.greenrobot.dao.Property Name = new de.greenrobot.dao.Property(2, String.class, "name", false, "NAME");
        /**
         * The sort key used by both relationship queries.
         */
        public final static de.greenrobot.dao.Property DocOrder = new de.greenrobot.dao.Property(3, Integer.class, "docOrder", false, "DOC_ORDER");
        public final static de.greenrobot.dao.Property MimeType = new de.greenrobot.dao.Property(4, String.class, "mimeType", false, "MIME_TYPE");
        public final static de.greenrobot.dao.Property Uri = new de.greenrobot.dao.Property(5, String.class, "uri", false, "URI");
        public final static de.greenrobot.dao.Property Size = new de.greenrobot.dao.Property(6, Long.class, "size", false, "SIZE");
        public final static de.greenrobot.dao.Property Display = new de.greenrobot.dao.Property(7, Integer.class, "display", false, "DISPLAY");
        /**
         * A Date in Java, stored as an INTEGER of milliseconds since the epoch.
         */
        public final static de.greenrobot.dao.Property LastDownloadDateTime = new de.greenrobot.dao.Property(8, java.util.Date.class, "lastDownloadDateTime", false, "LAST_DOWNLOAD_DATE_TIME");
        public final static de.greenrobot.dao.Property PageCount = new de.greenrobot.dao.Property(9, Integer.class, "pageCount", false, "PAGE_COUNT");
        /**
         * Envelope and Template hold the owner's row id; both are indexed and the relationship
         * queries filter on them.
         */
        public final static de.greenrobot.dao.Property Envelope = new de.greenrobot.dao.Property(10, Long.class, "envelope", false, "ENVELOPE");
        public final static de.greenrobot.dao.Property Template = new de.greenrobot.dao.Property(11, Long.class, "template", false, "TEMPLATE");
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
    private de.greenrobot.dao.query.Query<DocumentModel> envelopeModel_DocumentsQuery;
    private de.greenrobot.dao.query.Query<DocumentModel> templateModel_DocumentsQuery;

    public DocumentModelDao(DaoConfig config) {
        super(config);
    }
    
    public DocumentModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix guards the table and both indexes, so with ifNotExists a second run does
        // not throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' as INTEGER PRIMARY KEY aliases the rowid; LAST_DOWNLOAD_DATE_TIME is INTEGER
        // because bindValues writes Date.getTime() into it.
        db.execSQL("CREATE TABLE " + constraint + "'document' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'DOCUMENT_ID' TEXT," + // 1: documentId
                "'NAME' TEXT," + // 2: name
                "'DOC_ORDER' INTEGER," + // 3: docOrder
                "'MIME_TYPE' TEXT," + // 4: mimeType
                "'URI' TEXT," + // 5: uri
                "'SIZE' INTEGER," + // 6: size
                "'DISPLAY' INTEGER," + // 7: display
                "'LAST_DOWNLOAD_DATE_TIME' INTEGER," + // 8: lastDownloadDateTime
                "'PAGE_COUNT' INTEGER," + // 9: pageCount
                "'ENVELOPE' INTEGER," + // 10: envelope
                "'TEMPLATE' INTEGER );"); // 11: template
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_document_ENVELOPE ON document" +
                " (ENVELOPE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_document_TEMPLATE ON document" +
                " (TEMPLATE);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'document'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DocumentModel entity) {
        // The statement is reused and null fields are left unbound, so clearing first is what
        // turns them into SQL NULL instead of the previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves index 1 unbound, so on insert SQLite assigns a new rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindString(2, documentId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        Integer docOrder = entity.getDocOrder();
        if (docOrder != null) {
            // Integer values widen to long for binding; a null DOC_ORDER stays NULL, and SQLite
            // sorts NULLs ahead of numbers in the ascending relationship queries.
            stmt.bindLong(4, docOrder);
        }

        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(5, mimeType);
        }

        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(6, uri);
        }

        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(7, size);
        }

        Integer display = entity.getDisplay();
        if (display != null) {
            stmt.bindLong(8, display);
        }

        java.util.Date lastDownloadDateTime = entity.getLastDownloadDateTime();
        if (lastDownloadDateTime != null) {
            // Written as getTime() milliseconds; readEntity rebuilds it with new Date(long), so
            // the instant round-trips exactly while a null date stays NULL.
            stmt.bindLong(9, lastDownloadDateTime.getTime());
        }

        Integer pageCount = entity.getPageCount();
        if (pageCount != null) {
            stmt.bindLong(10, pageCount);
        }

        Long envelope = entity.getEnvelope();
        if (envelope != null) {
            stmt.bindLong(11, envelope);
        }

        Long template = entity.getTemplate();
        if (template != null) {
            stmt.bindLong(12, template);
        }
    }

    @Override
    protected void attachEntity(DocumentModel entity) {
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
    public DocumentModel readEntity(Cursor cursor, int offset) {
        // Each column is null-checked before reading so SQL NULL becomes Java null, not 0; INTEGER
        // columns backed by Integer fields use getInt, those backed by Long use getLong, and the
        // date column is wrapped back into a Date.
        DocumentModel entity = new DocumentModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // documentId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // docOrder
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mimeType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // uri
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // size
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // display
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // lastDownloadDateTime
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // pageCount
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // envelope
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // template
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DocumentModel entity, int offset) {
        // Refreshes an existing entity in place with the same mapping as the constructor path,
        // overwriting every field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDocumentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDocOrder(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setMimeType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUri(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSize(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setDisplay(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        // Same millisecond-to-Date conversion as the constructor path.
        entity.setLastDownloadDateTime(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setPageCount(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setEnvelope(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setTemplate(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DocumentModel entity, long rowId) {
        // Because '_id' aliases the rowid, the row id returned by the insert is the new _id, and
        // it is written back into the entity.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DocumentModel entity) {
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

    /** Internal query to resolve the "documents" to-many relationship of EnvelopeModel. */
    public synchronized List<DocumentModel> _queryEnvelopeModel_Documents(Long envelope) {
        // Synchronized keeps two threads from both building the query; the first call's value is
        // only the initial parameter.
        if (envelopeModel_DocumentsQuery == null) {
            de.greenrobot.dao.query.QueryBuilder<DocumentModel> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.Envelope.eq(envelope));
            // The raw order names the column as created in createTable, so renaming DOC_ORDER
            // there requires changing this string too.
            queryBuilder.orderRaw("DOC_ORDER ASC");
            envelopeModel_DocumentsQuery = queryBuilder.build();
        }
        // A query belongs to the thread that built it: each thread runs its own copy.
        de.greenrobot.dao.query.Query<DocumentModel> query = envelopeModel_DocumentsQuery.forCurrentThread();
        // Parameter 0 is the single where condition: built with 5, a later call with 9 sets it to
        // 9 and lists envelope 9's documents in DOC_ORDER order.
        query.setParameter(0, envelope);
        return query.list();
    }

    /** Internal query to resolve the "documents" to-many relationship of TemplateModel. */
    public synchronized List<DocumentModel> _queryTemplateModel_Documents(Long template) {
        if (templateModel_DocumentsQuery == null) {
            de.greenrobot.dao.query.QueryBuilder<DocumentModel> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.Template.eq(template));
            // Same ascending DOC_ORDER sort as the envelope query.
            queryBuilder.orderRaw("DOC_ORDER ASC");
            templateModel_DocumentsQuery = queryBuilder.build();
        }
        // A query belongs to the thread that built it: each thread runs its own copy.
        de.greenrobot.dao.query.Query<DocumentModel> query = templateModel_DocumentsQuery.forCurrentThread();
        // Replaces the initial parameter so the one compiled query serves every template.
        query.setParameter(0, template);
        return query.list();
    }

}
