/*
 * Stores document files on disk and keeps one database row per file, linked to an envelope, a
 * template or the library. The static createAndInsert methods stream a Document's data to a temp
 * file, rename it to its final path and insert or update the row whose uri equals that path;
 * getDocuments and getCombinedDocument read rows back as Document objects. A row is parcelled
 * either as a database name plus row id, to be re-queried on arrival, or as a full copy of its
 * fields. The nested DBDocument is a view whose getters and setters read and write this row's
 * fields, and pages are loaded lazily through the attached DaoSession.
 */
package com.dalvoza.db;

import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.MimeTypeMap;

import app.envelope.AppLog;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.FileDocument;
import com.dalvoza.bizobj.Page;
import com.dalvoza.bizobj.PagedDocument;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.dataaccess.DataProviderException;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DocumentModel implements Parcelable {

    private static final String TAG = DocumentModel.class.getSimpleName();
    /**
     * Sentinel criteria value: when passed to createAndInsert, the file goes to the per-database
     * library directory instead of an envelope or template documents directory.
     */
    public static final Long LIBRARY_ID = Long.MIN_VALUE;

    /**
     * Cached view built on the first getDocument call; it wraps this instance, so setters called
     * on it change this row's fields, which are only stored after update or insert.
     */
    private DBDocument m_Document;

    private Long id;
    private String documentId;
    private String name;
    private Integer docOrder;
    private String mimeType;
    private String uri;
    private Long size;
    private Integer display;
    private Date lastDownloadDateTime;
    private Integer pageCount;
    private Long envelope;
    private Long template;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DocumentModelDao myDao;

    /**
     * Cache for getPages; null until first access and again after resetPages.
     */
    private List<PageModel> pages;

    /**
     * Reads the layout writeToParcel produces: a leading byte of 1 means only the database name
     * and row id follow and the row is re-queried; otherwise the fields follow in write order,
     * each nullable one preceded by a presence byte of 1 or 0.
     */
    public static final Parcelable.Creator<DocumentModel> CREATOR = new Parcelable.Creator<DocumentModel>() {

        @Override
        public DocumentModel createFromParcel(Parcel source) {
            DocumentModel model;
            if (source.readByte() == 1) {
                String dbName = source.readString();
                long modelId = source.readLong();
                try {
                    DaoSession session = DocuSignDB.get(dbName).getSession();
                    // If the row is gone, uniqueOrThrow raises DaoException, which is not wrapped
                    // by the catch below.
                    return session.getDocumentModelDao()
                            .queryBuilder().where(DocumentModelDao.Properties.Id.eq(modelId))
                            .uniqueOrThrow();
                } catch (DataProviderException e) {
                    // DataProviderException from opening the named database is rethrown as
                    // BadParcelableException so the unparcel call fails.
                    throw new BadParcelableException(e);
                }
            }
            // Detached form: the id is never written, so the rebuilt model has a null id and no
            // session, and the entity operations on it throw until it is attached.
            model = new DocumentModel();
            model.setDocumentId(source.readString());
            model.setName(source.readString());
            if (source.readByte() == 1) {
                model.setDocOrder(source.readInt());
            }
            model.setMimeType(source.readString());
            model.setUri(source.readString());
            if (source.readByte() == 1) {
                model.setSize(source.readLong());
            }
            if (source.readByte() == 1) {
                model.setDisplay(source.readInt());
            }
            if (source.readByte() == 1) {
                model.setLastDownloadDateTime(new Date(source.readLong()));
            }
            if (source.readByte() == 1) {
                model.setPageCount(source.readInt());
            }
            if (source.readByte() == 1) {
                model.setEnvelope(source.readLong());
            }
            if (source.readByte() == 1) {
                model.setTemplate(source.readLong());
            }
            return model;
        }

        @Override
        public DocumentModel[] newArray(int size) {
            return new DocumentModel[size];
        }
    };

    public DocumentModel() {
    }

    public DocumentModel(Long id) {
        this.id = id;
    }

    public DocumentModel(Long id, String documentId, String name, Integer docOrder, String mimeType, String uri, Long size, Integer display, Date lastDownloadDateTime, Integer pageCount, Long envelope, Long template) {
        this.id = id;
        this.documentId = documentId;
        this.name = name;
        this.docOrder = docOrder;
        this.mimeType = mimeType;
        this.uri = uri;
        this.size = size;
        this.display = display;
        this.lastDownloadDateTime = lastDownloadDateTime;
        this.pageCount = pageCount;
        this.envelope = envelope;
        this.template = template;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession newSession) {
        daoSession = newSession;
        myDao = newSession != null ? newSession.getDocumentModelDao() : null;
    }

    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    DaoSession getDaoSession() {
        return daoSession;
    }

    public Integer getDisplay() {
        return display;
    }

    public Integer getDocOrder() {
        // Null reads as 0 here so DBDocument.getOrder can unbox safely; writeToParcel reads the
        // field directly and keeps a null as absent.
        return docOrder != null ? docOrder : 0;
    }

    public Document getDocument() {
        if (m_Document == null) {
            m_Document = new DBDocument(this);
        }
        return m_Document;
    }

    public String getDocumentId() {
        return documentId;
    }

    public Long getEnvelope() {
        return envelope;
    }

    public Long getId() {
        return id;
    }

    public Date getLastDownloadDateTime() {
        return lastDownloadDateTime;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }

    public Integer getPageCount() {
        // Same null-to-0 rule as getDocOrder, so DBDocument.getPageCount unboxes without a null
        // check.
        if (pageCount != null) {
            return pageCount;
        }
        return 0;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public synchronized List<PageModel> getPages() {
        // The query runs once per cache lifetime with this row's id; later calls return the same
        // list until resetPages.
        if (pages == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            pages = daoSession.getPageModelDao()._queryDocumentModel_Pages(id);
        }
        return pages;
    }

    public Long getSize() {
        return size;
    }

    public Long getTemplate() {
        return template;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPages() {
        pages = null;
    }

    public void setDisplay(Integer display) {
        this.display = display;
    }

    public void setDocOrder(Integer docOrder) {
        this.docOrder = docOrder;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setEnvelope(Long envelope) {
        this.envelope = envelope;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastDownloadDateTime(Date lastDownloadDateTime) {
        this.lastDownloadDateTime = lastDownloadDateTime;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPageCount(Integer pageCount) {
        // Null becomes 0, so a value set through this setter is never null; the full constructor
        // can still store null.
        this.pageCount = pageCount != null ? pageCount : 0;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setTemplate(Long template) {
        this.template = template;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reference form is used only when the row is attached, has a key and its database name
        // resolves; any other case writes the full field copy so the receiver needs no database.
        if (myDao == null || myDao.getKey(this) == null || daoSession == null || DocuSignDB.getDBName(daoSession.getDatabase()) == null) {
            dest.writeByte((byte) 0);
            dest.writeString(this.documentId);
            dest.writeString(this.name);
            dest.writeByte((byte) (this.docOrder == null ? 0 : 1));
            if (this.docOrder != null) {
                dest.writeInt(this.docOrder);
            }
            dest.writeString(this.mimeType);
            dest.writeString(this.uri);
            dest.writeByte((byte) (this.size == null ? 0 : 1));
            if (this.size != null) {
                dest.writeLong(this.size);
            }
            dest.writeByte((byte) (this.display == null ? 0 : 1));
            if (this.display != null) {
                dest.writeInt(this.display);
            }
            dest.writeByte((byte) (this.lastDownloadDateTime == null ? 0 : 1));
            if (this.lastDownloadDateTime != null) {
                dest.writeLong(this.lastDownloadDateTime.getTime());
            }
            dest.writeByte((byte) (this.pageCount == null ? 0 : 1));
            if (this.pageCount != null) {
                dest.writeInt(this.pageCount);
            }
            dest.writeByte((byte) (this.envelope == null ? 0 : 1));
            if (this.envelope != null) {
                dest.writeLong(this.envelope);
            }
            dest.writeByte((byte) (this.template == null ? 0 : 1));
            if (this.template != null) {
                dest.writeLong(this.template);
            }
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(DocuSignDB.getDBName(daoSession.getDatabase()));
            // id is unboxed here; this branch is reached only after getKey returned non-null
            // above.
            dest.writeLong(this.id);
        }

    }

    /**
     * Resolves <envelope or template dir>/documents and creates it if absent; envelopeOrTemplate 1
     * picks the template directory, e.g. 0 or 2 both pick the envelope one.
     */
    static File getDocumentsDir(DaoSession session, Long criteria, int envelopeOrTemplate, boolean cleanup) throws IOException {
        File envelopeDirectory;
        // 1 selects a template, any other value an envelope
        if (envelopeOrTemplate != 1) {
            envelopeDirectory = EnvelopeModel.getEnvelopeDir(session, criteria, cleanup);
        } else {
            envelopeDirectory = TemplateModel.getEnvelopeDir(session, criteria, cleanup);
        }
        File docDirectory = new File(envelopeDirectory, "documents");

        // mkdirs also returns false when the directory already exists, so isDirectory tells that
        // case apart from a real failure.
        if (!docDirectory.mkdirs() && !docDirectory.isDirectory()) {
            throw new FileNotFoundException("Unable to create documents directory.");
        }

        return docDirectory;
    }

    static void cleanupDirectories(String dataDirName) {
        // Deletes <files dir>/<dataDirName> and everything under it.
        DSUtil.deleteRecursively(new File(DSApplication.getFilesDirectory(), dataDirName));
    }

    /**
     * Returns null without touching disk or database when the document or its mime type is null. A
     * row already pointing at the destination path is reused and, because its uri is set, only its
     * metadata is updated; the file is written only for a new row. Pages of a PagedDocument are
     * then inserted under the row's id.
     */
    public static DocumentModel createAndInsert(Document document, Long criteria, int envelopeOrTemplate, DaoSession session) throws Exception {
        if (document == null || document.getMimeType() == null) {
            return null;
        }
        DocumentModel dm;
        // Document ID 42 gives "42"; Locale.ENGLISH keeps the digits ASCII regardless of device
        // locale.
        String dataName = String.format(Locale.ENGLISH, "%d", document.getID());
        File temp, dest;
        FileOutputStream os = null;
        InputStream is = null;
        if (DocumentModel.LIBRARY_ID.equals(criteria)) {
            // Library files carry no extension: ID 42 gives TEMP_db_42 and then db_42 in the
            // library directory.
            temp = new File(getLibraryDirectory(session), "TEMP_db_" + dataName);
            dest = new File(getLibraryDirectory(session), "db_" + dataName);
        } else {
            // With ID 42 and extension "pdf" the data is written to temp_42.pdf and then renamed
            // to 42.pdf.
            temp = new File(DocumentModel.getDocumentsDir(session, criteria, envelopeOrTemplate, false), "temp_" + dataName + "." + document.getFileExtension());
            dest = new File(DocumentModel.getDocumentsDir(session, criteria, envelopeOrTemplate, false), dataName + "." + document.getFileExtension());
        }
        Query<DocumentModel> query = session.getDocumentModelDao().queryBuilder().where(DocumentModelDao.Properties.Uri.eq(dest.getAbsolutePath())).build();
        try {
            // unique throws DaoException when more than one row has this uri.
            dm = query.unique();
        } catch (DaoException e) {
            // several rows point at the same file: drop them all and start over
            List<DocumentModel> models = query.list();
            for (DocumentModel m : models) {
                session.delete(m);
            }
            // After the duplicates are deleted a fresh row is created below, which rewrites the
            // file.
            dm = null;
        }

        if (dm == null) {
            dm = new DocumentModel();
        }

        // set correct envelope or template
        if (envelopeOrTemplate != 1) {
            dm.setEnvelope(criteria);
            dm.setTemplate(null);
        } else {
            dm.setTemplate(criteria);
            dm.setEnvelope(null);
        }

        dm.setDocumentId(dataName);
        dm.setName(document.getName());
        dm.setDocOrder(document.getOrder());
        dm.setMimeType(document.getMimeType());
        dm.setSize(document.getDataSize());
        if (document.getDisplay() != null) {
            dm.setDisplay(document.getDisplay().ordinal());
        } else {
            dm.setDisplay(null);
        }
        // A non-null uri means the row was found above, so its existing file is kept and only the
        // row is updated.
        if (dm.getUri() != null) {
            session.update(dm);
        } else {
            // The uri is set before the copy so the inserted row points at the final path, not the
            // temp file.
            dm.setUri(dest.getAbsolutePath());
            try {
                os = new FileOutputStream(temp);
                is = document.getDataStream();
                DSUtil.pipe(is, os);
            } finally {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            }
            // The data lands in the temp file first, so the destination name appears only after
            // the whole stream has been copied.
            temp.renameTo(dest);

            // insertOrReplace assigns the id for a new row, which the page loop below passes as
            // the parent document id.
            session.insertOrReplace(dm);
        }

        // Pages are created only for a PagedDocument whose page list is non-null.
        if (document instanceof PagedDocument) {
            PagedDocument pagedDocument = (PagedDocument) document;
            if (pagedDocument.getPages() != null) {
                for (Page page : pagedDocument.getPages()) {
                    PageModel.createAndInsert(page, criteria, dm.getId(), envelopeOrTemplate, session);
                }
            }
        }

        return dm;
    }

    /**
     * Stores the combined file for an envelope or template (type 1 means template). multiUse picks
     * the name: 1 combined_certificate, 2 combined_watermark, 3 combined_both, anything else plain
     * combined. The file is rewritten when the row is new, its file is missing, or forceUpdate is
     * true.
     */
    public static DocumentModel createAndInsertCombined(
            Document document, Long criteria, int multiUse, int type, Date lastDownloadDateTime, DaoSession session, boolean forceUpdate)
            throws Exception {
        String documentName = "combined";
        if (multiUse == 1) {
            documentName += "_certificate";
        } else if (multiUse == 2) {
            documentName += "_watermark";
        } else if (multiUse == 3) {
            documentName += "_both";
        }
        DocumentModel dm;
        File temp, dest;
        FileOutputStream os = null;
        InputStream is = null;
        temp = new File(DocumentModel.getDocumentsDir(session, criteria, type, false), "temp_" + documentName + "." + document.getFileExtension());
        dest = new File(DocumentModel.getDocumentsDir(session, criteria, type, false), documentName + "." + document.getFileExtension());

        QueryBuilder<DocumentModel> qb = session.getDocumentModelDao().queryBuilder();
        qb.where(DocumentModelDao.Properties.Uri.eq(dest.getAbsolutePath()));
        // Unlike createAndInsert, a DaoException from duplicate rows here is not caught and
        // reaches the caller.
        dm = qb.unique();

        if (dm == null) {
            dm = new DocumentModel();
        }

        // set correct envelope or template
        if (type != 1) {
            dm.setEnvelope(criteria);
            dm.setTemplate(null);
        } else {
            dm.setTemplate(criteria);
            dm.setEnvelope(null);
        }

        // Saved so getCombinedDocument can compare it with the caller's timestamp to decide
        // whether this file is still current.
        dm.setLastDownloadDateTime(lastDownloadDateTime);

        // The row's documentId holds the multiUse code, e.g. "2" for the watermark file, not a
        // document ID.
        dm.setDocumentId(String.format("%d", multiUse));
        dm.setName(document.getName());
        dm.setMimeType(document.getMimeType());
        dm.setSize(document.getDataSize());
        if (document.getDisplay() != null) {
            dm.setDisplay(document.getDisplay().ordinal());
        } else {
            dm.setDisplay(null);
        }

        // Keeps the existing file only when the row has a uri, that file exists and no forced
        // update was asked for.
        if (dm.getUri() != null && new File(dm.getUri()).exists() && !forceUpdate) {
            session.update(dm);
        } else {
            // On a forced update the previous file is deleted first; any failure there is ignored
            // and the new copy is written anyway.
            if (dm.getUri() != null && forceUpdate) {
                try {
                    File old = new File(dm.getUri());
                    if (old.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        old.delete();
                    }
                } catch (Exception ignored) {
                }
            }
            dm.setUri(dest.getAbsolutePath());
            try {
                os = new FileOutputStream(temp);
                is = document.getDataStream();
                DSUtil.pipe(is, os);
            } finally {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            }
            temp.renameTo(dest);

            session.insertOrReplace(dm);
        }
        return dm;
    }

    /**
     * Finds the combined row by the same path scheme as createAndInsertCombined but with a fixed
     * ".pdf" extension, so only rows stored under a pdf extension are found. The cached Document
     * is returned only when its stored timestamp equals lastDownloadDateTime and its file exists;
     * otherwise null.
     */
    public static Document getCombinedDocument(
	        Long criteria, int multiUse, int type, Date lastDownloadDateTime, DaoSession session) throws Exception {
        String documentName = "combined";
        if (multiUse == 1) {
            documentName += "_certificate";
        } else if (multiUse == 2) {
            documentName += "_watermark";
        } else if (multiUse == 3) {
            documentName += "_both";
        }
        DocumentModel dm;
        File dest;
        dest = new File(DocumentModel.getDocumentsDir(session, criteria, type, false), documentName + ".pdf");

        QueryBuilder<DocumentModel> qb = session.getDocumentModelDao().queryBuilder();
        qb.where(DocumentModelDao.Properties.Uri.eq(dest.getAbsolutePath()));
        dm = qb.unique();

        // Date.equals compares milliseconds, so any difference counts as stale; a null stored time
        // never matches, and a null argument never matches either because equals(null) is false.
        if (dm != null && dm.getLastDownloadDateTime() != null && dm.getLastDownloadDateTime().equals(lastDownloadDateTime) && dm.getDocument() != null &&
                dm.getDocument().getUri() != null && new File(dm.getDocument().getUri().toString()).exists()) {
            return dm.getDocument();
        } else {
            return null;
        }
    }

    /**
     * FileDocument view over one DocumentModel; every accessor delegates to the model's fields and
     * it parcels as the wrapped model.
     */
    private static class DBDocument extends FileDocument {

        DocumentModel mModel;
        public static final Parcelable.Creator<DBDocument> CREATOR = new Parcelable.Creator<DBDocument>() {

            @Override
            public DBDocument createFromParcel(Parcel source) {
                // Unparcels the model with its own CREATOR, then returns that model's cached view,
                // so the view and model stay paired after a round trip.
                DocumentModel model = source.readParcelable(this.getClass().getClassLoader());
                return (DBDocument) model.getDocument();

            }

            @Override
            public DBDocument[] newArray(int size) {
                return new DBDocument[size];
            }
        };

        public DBDocument(DocumentModel model) {
            mModel = model;
        }

        @Override
        protected String _getName() {
            return mModel.getName();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public Document.Display getDisplay() {
            // Maps the stored ordinal back to a Display; null or out-of-range ordinals give null.
            return EnumDaoHelper.getEnum(Document.Display.class, mModel.getDisplay());
        }

        @Override
        public File getFile() {
            return new File(mModel.getUri());
        }

        @Override
        public String getFileExtension() {
            String mimeType = getMimeType();
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            // Needs a non-null mime type; it is lower-cased before the lookup and an unknown type
            // yields null.
            return mimeTypeMap.getExtensionFromMimeType(mimeType.toLowerCase(Locale.ENGLISH));
        }

        @Override
        public int getID() {
            // Parses the stored documentId, so a combined row returns its multiUse code, e.g. 2; a
            // non-numeric value throws NumberFormatException.
            return Integer.parseInt(mModel.getDocumentId());
        }

        @Override
        public Date getLastUpdated() {
            return mModel.getLastDownloadDateTime();
        }

        @Override
        public String getMimeType() {
            return mModel.getMimeType();
        }

        @Override
        public int getOrder() {
            if (mModel == null) {
                return 0;
            }
            return mModel.getDocOrder();
        }

        @Override
        public int getPageCount() {
            return mModel.getPageCount();
        }

        @Override
        public List<Tab> getTabs() {
            // Tabs are not stored for these rows: each call returns a new empty list and setTabs
            // discards its input.
            return new ArrayList<Tab>();
        }

        @Override
        public Uri getUri() {
            return Uri.parse(mModel.getUri());
        }

        @Override
        public void setData(File data) {
            mModel.setUri(data.getAbsolutePath());
        }

        @Override
        public void setDisplay(Document.Display display) {
            mModel.setDisplay(EnumDaoHelper.setEnum(display));
        }

        @Override
        public void setID(int ID) {
            // Stores the decimal string form that getID parses back.
            mModel.setDocumentId(String.format("%d", ID));
        }

        @Override
        public void setLastUpdated(Date lastUpdated) {
            mModel.setLastDownloadDateTime(lastUpdated);
        }

        @Override
        public void setMimeType(String mimeType) {
            mModel.setMimeType(mimeType);
        }

        @Override
        public void setName(String name) {
            mModel.setName(name);
        }

        @Override
        public void setOrder(int order) {
            mModel.setDocOrder(order);
        }

        @Override
        public void setPageCount(int pageCount) {
            mModel.setPageCount(pageCount);
        }

        @Override
        public void setTabs(List<Tab> tabs) {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the model so the CREATOR above can read it back with readParcelable.
            dest.writeParcelable(mModel, 0);
        }
    }

    private static File getDataDirectory(DaoSession session) throws IOException {
        // Resolves the data directory from the database file's name, not its full path.
        return DocuSignDB.getDataDirectory(new File(session.getDatabase().getPath()).getName(), false);
    }

    private static File getLibraryDirectory(DaoSession session) throws IOException {
        File db = new File(session.getDatabase().getPath());
        return getLibraryDirectory(db.getName());
    }

    /**
     * Returns <files dir>/<dbName>/libraryData, creating it on first use.
     */
    static File getLibraryDirectory(String dbName) throws IOException {
        File dir = new File(new File(DSApplication.getFilesDirectory(), dbName), "libraryData");
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new FileNotFoundException("Unable to create Library data directory: " + dir.getAbsolutePath());
        }
        return dir;
    }

    /**
     * Returns detached PdfDocument copies for the envelope (or the template when
     * envelopeOrTemplate is 1). Rows whose file name starts with "combined" are skipped. The
     * result is empty when nothing matches and null on any error.
     */
    public static List<Document> getDocuments(Long criteria, int envelopeOrTemplate, DaoSession session) {
        try {
            DocumentModelDao dmDao = session.getDocumentModelDao();
            QueryBuilder<DocumentModel> qb = dmDao.queryBuilder();
            List<DocumentModel> models;
            if (envelopeOrTemplate != 1) {
                models = qb.where(DocumentModelDao.Properties.Envelope.eq(criteria)).list();
            } else {
                models = qb.where(DocumentModelDao.Properties.Template.eq(criteria)).list();
            }

            if (models != null) {
                List<Document> docs = new ArrayList<Document>();
                for (DocumentModel model : models) {
                    // Rows whose file name starts with "combined" are the outputs of
                    // createAndInsertCombined and are left out; getDocument only ever builds a
                    // DBDocument, so the instanceof test holds for every row with a document.
                    if (model != null && model.getDocument() != null && !new File(model.getUri()).getName().startsWith("combined") && model.getDocument() instanceof DBDocument) {
                        DBDocument dbDocument = (DBDocument) model.getDocument();
                        // Each result is a separate PdfDocument filled from the view's values, so
                        // changing it does not change the row.
                        DocumentTable.PdfDocument document = new DocumentTable.PdfDocument();
                        document.setData(dbDocument.getFile());
                        document.setID(dbDocument.getID());
                        document.setMimeType(dbDocument.getMimeType());
                        document.setName(dbDocument.getName());
                        document.setOrder(dbDocument.getOrder());

                        // Pages are fetched per row by its id and attached only when at least one
                        // is found.
                        List<Page> pages = PageModel.getPages(criteria, model.getId(), envelopeOrTemplate, session);
                        if (pages != null && pages.size() > 0) {
                            document.setPages(pages);
                        }
                        docs.add(document);
                    }
                }
                return docs;
            }
        } catch (Exception e) {
            AppLog.logErrorThrowable(TAG, "error fetching documents from db", e);
        }
        return null;
    }
}
