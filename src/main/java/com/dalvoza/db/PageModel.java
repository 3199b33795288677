/*
 * Stores page rows for envelope or template documents and copies each page image into a
 * per-document pages folder. createAndInsert finds an existing row by owner, document and page
 * number, or makes a new one, then copies the image in and writes the row. getPages reads the rows
 * back as Page objects. Each PageModel hands out one cached DBPage whose number, uri, width and
 * height read and write straight through to the model's fields. Parceling sends only the database
 * name and id for stored, attached rows, and the full field set otherwise; delete, refresh and
 * update need a session set first through __setDaoSession.
 */
package com.dalvoza.db;

import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalvoza.bizobj.Page;
import com.dalvoza.dataaccess.DataProviderException;
import com.google.common.io.Files;

import app.envelope.AppLog;
import de.greenrobot.dao.DaoException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Entity mapped to table "page".
 */
public class PageModel implements Parcelable {
    public static final String TAG = "PageModel";

    /**
     * Primary key; null until the row is inserted, then filled from the new row id.
     */
    private Long id;
    private String uri;
    private Integer number;
    private Integer height;
    private Integer width;
    /**
     * createAndInsert sets only one of envelope and template on a new row, chosen by envelopeType;
     * the other stays null.
     */
    private Long envelope;
    private Long template;
    /**
     * Primitive, so it can't be null, which matches the NOT NULL DOCUMENT column.
     */
    private long document;

    /**
     * Built on the first getPage call and reused after, so each model has one wrapper.
     */
    private DBPage mPage;

    /** Used to resolve relations */
    private transient DaoSession daoSession;
    /** Used for active entity operations. */
    private transient PageModelDao myDao;

    public PageModel() {
    }

    public PageModel(Long id) {
        this.id = id;
    }

    public PageModel(Long id, String uri, Integer number, Integer height, Integer width,
                     Long envelope, Long template, long document) {
        this.id = id;
        this.uri = uri;
        this.number = number;
        this.height = height;
        this.width = width;
        this.envelope = envelope;
        this.template = template;
        this.document = document;
    }

    /**
     * Rows are matched on owner, document and page number, so calling this again for the same page
     * reuses its row instead of adding a second one. Throws IOException when the pages folder
     * can't be made or the copy fails.
     */
    public static PageModel createAndInsert(Page p, Long envelopeOrTemplate,
                                            Long documentId,
                                            int envelopeType,
                                            DaoSession daoSession) throws IOException
    {

        PageModel page;
        de.greenrobot.dao.query.QueryBuilder<PageModel> qb = daoSession.getPageModelDao().queryBuilder();
        // type 1 addresses template pages, anything else envelope pages
        if (envelopeType != 1) {

            page = qb.where(PageModelDao.Properties.Envelope.eq(envelopeOrTemplate),
                    PageModelDao.Properties.Document.eq(documentId),
                    PageModelDao.Properties.Number.eq(p.getNumber())).unique();
            // unique() gives null when no row matches; the new model is unsaved and has only its
            // owner set so far.
            if (page == null) {
                page = new PageModel();
                page.envelope = envelopeOrTemplate;
            }
        }
        else {
            page = qb.where(PageModelDao.Properties.Template.eq(envelopeOrTemplate),
                    PageModelDao.Properties.Document.eq(documentId),
                    PageModelDao.Properties.Number.eq(p.getNumber())).unique();
            if (page == null) {
                page = new PageModel();
                page.template = envelopeOrTemplate;
            }
        }
        // Metadata is refreshed from p on both paths, so an existing row picks up a new width or
        // height.
        page.document = documentId;
        page.number = p.getNumber();
        page.width = p.getWidth();
        page.height = p.getHeight();
        // A found row whose uri is null falls through to the copy path just like a new one.
        if (page.uri != null) {
            // If the page exists and has a uri then we just need to update the meta data
            daoSession.update(page);
        } else {
            File file = new File(Uri.parse(p.getUri()).getPath());

            // false leaves files already there; the name is the page number, so page 3 lands at
            // <documents folder>/<documentId>/pages/3.png, and a later copy for the same number
            // overwrites it.
            File newfile = new File(getPagesDir(daoSession, envelopeOrTemplate, documentId, envelopeType, false),
                    String.format(Locale.getDefault(), "%d.png", p.getNumber()));

            // uri is set before the file step. If that step fails, the failure is logged and thrown,
            // and no row is written with this path.
            page.uri = newfile.getAbsolutePath();

            try {
                Files.copy(file, newfile);
                // The source is removed only when it sat directly in DocumentTable's file folder;
                // images from anywhere else are kept. A failed delete is only logged and does not
                // stop the row from being written.
                if (DocumentTable.getFileDir().getPath().equals(file.getParent())) {
                    if (!file.delete()) {
                        AppLog.logError(TAG, "error deleting originalFile: " + file.getPath());
                    }
                }
            } catch (Exception e) {
                AppLog.logErrorThrowable(TAG, "error copying files", e);
                throw e;
            }

            // A new model has a null id and is inserted, with the new id written back into it; a
            // found row keeps its id and its row is replaced.
            daoSession.insertOrReplace(page);
        }

        return page;
    }

    /**
     * Returns null, not an empty list, when no row matches or the query throws, so callers must
     * check for null. Rows come in the order the query returns them; nothing here sorts by page
     * number.
     */
    public static List<Page> getPages(Long envelopeOrTemplate,
                                      Long documentId,
                                      int envelopeType,
                                      DaoSession daoSession)
    {
        try {

            de.greenrobot.dao.query.QueryBuilder<PageModel> qb = daoSession.getPageModelDao().queryBuilder();

            List<PageModel> pageList;
            // type 1 addresses template pages, anything else envelope pages
            if (envelopeType != 1) {
                pageList = qb
                        .where(PageModelDao.Properties.Envelope.eq(envelopeOrTemplate),
                                PageModelDao.Properties.Document.eq(documentId)).list();
            }
            else {
                pageList = qb
                        .where(PageModelDao.Properties.Template.eq(envelopeOrTemplate),
                                PageModelDao.Properties.Document.eq(documentId)).list();
            }

            if (pageList != null && pageList.size() > 0) {
                List<Page> dbPages = new ArrayList<Page>();
                for (PageModel pm : pageList) {
                    // Each entry is the model's cached DBPage, so edits through it change the
                    // model fields only; nothing here writes them back to the table.
                    dbPages.add(pm.getPage());
                }
                return dbPages;
            }

        } catch (Exception e) {
            AppLog.logErrorThrowable(TAG, "error fetching pages from db", e);
        }

        return null;
    }

    // create pages directory if does not exist
    static File getPagesDir(DaoSession daoSession,
                            Long envelopeOrTemplate,
                            Long documentId,
                            int envelopeType,
                            boolean clean) throws IOException
    {
        // clean is passed through unchanged; createAndInsert always passes false.
        File documentsDir = DocumentModel.getDocumentsDir(daoSession, envelopeOrTemplate, envelopeType, clean);
        File pagesRoot = new File(documentsDir, documentId.toString());
        // mkdirs returns false when the folder already exists, so isDirectory lets an existing
        // folder pass; both false means it couldn't be made, for example because a plain file has
        // that name.
        if (pagesRoot.mkdirs() || pagesRoot.isDirectory()) {
            File pagesDir = new File(pagesRoot, "pages");
            if (pagesDir.mkdirs() || pagesDir.isDirectory()) {
                return pagesDir;
            }
        }
        throw new FileNotFoundException("Unable to create pages directory.");
    }

    public long getDocument() {
        return document;
    }

    public void setDocument(long document) {
        this.document = document;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Long getEnvelope() {
        return envelope;
    }

    public void setEnvelope(Long envelope) {
        this.envelope = envelope;
    }

    public Long getTemplate() {
        return template;
    }

    public void setTemplate(Long template) {
        this.template = template;
    }

    /**
     * Lazily wraps this model; the wrapper shares the model's state instead of copying it.
     */
    public Page getPage() {
        if (mPage == null) mPage = new DBPage(this);
        return mPage;
    }

    // convenient way to insure there is only one dbpage per pagemodel
    private static class DBPage extends Page {

        /**
         * All reads and writes go through this model, so the wrapper never holds its own copy of
         * the page data.
         */
        private final PageModel mModel;

        private DBPage(PageModel model) {
            mModel = model;
        }

        /**
         * Reads back the nested PageModel that writeToParcel wrote and returns that model's cached
         * wrapper, which is why the cast to DBPage holds.
         */
        public static final Parcelable.Creator<DBPage> CREATOR
                = new Parcelable.Creator<DBPage>()
        {
            @Override
            public DBPage createFromParcel(Parcel in) {
                return (DBPage)((PageModel) in.readParcelable(getClass().getClassLoader())).getPage();
            }

            @Override
            public DBPage[] newArray(int size) {
                return new DBPage[size];
            }
        };

        @Override
        public int getNumber() {
            return mModel.getNumber();
        }

        @Override
        public void setNumber(int number) {
            mModel.setNumber(number);
        }

        /**
         * Looks up the document row whose id is this page's document and whose owner matches the
         * envelope or, failing that, the template, then parses that row's document id string as an
         * int. Any failure, including no owner set or no match (dm stays null) or a non-numeric
         * id, is logged and gives -1.
         */
        @Override
        public int getDocumentId() {
            try {
                DaoSession daoSession = mModel.getDaoSession();
                de.greenrobot.dao.query.QueryBuilder<DocumentModel> qb = daoSession.getDocumentModelDao().queryBuilder();

                DocumentModel dm = null;
                if (mModel.envelope != null) {
                    dm = qb.where(DocumentModelDao.Properties.Id
                                            .eq(mModel.document),
                            DocumentModelDao.Properties.Envelope
                                            .eq(mModel.envelope)).unique();
                }
                else if (mModel.template != null) {
                    dm = qb.where(DocumentModelDao.Properties.Id
                                            .eq(mModel.document),
                            DocumentModelDao.Properties.Template
                                            .eq(mModel.template)).unique();
                }

                return Integer.parseInt(dm.getDocumentId());
            } catch (Exception e) {
                AppLog.logErrorThrowable(TAG, "error fetching document id", e);
            }
            return -1;
        }

        /**
         * Ignored: the document id comes from the database in getDocumentId and is never stored
         * here.
         */
        @Override
        public void setDocumentId(int id) {
            // ignore
        }

        /**
         * Scale is fixed at 1, and setScale leaves nothing to change.
         */
        @Override
        public float getScale() {
            return 1.0f;
        }

        @Override
        public void setScale(float scale) {
            // ignore
        }

        @Override
        public String getUri() {
            return mModel.getUri();
        }

        @Override
        public void setUri(String s) {
            mModel.setUri(s);
        }

        /**
         * Unboxes the model's Integer, so width, height and number must be set before they are
         * read through this wrapper.
         */
        @Override
        public int getWidth() {
            return mModel.getWidth();
        }

        @Override
        public void setWidth(int width) {
            mModel.setWidth(width);
        }

        @Override
        public int getHeight() {
            return mModel.getHeight();
        }

        @Override
        public void setHeight(int height) {
            mModel.setHeight(height);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the whole model, so reading it back goes through PageModel.CREATOR.
            dest.writeParcelable(mModel, 0);
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session detaches the entity: myDao becomes null, and delete, refresh and update
        // then throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPageModelDao() : null;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Package-private so DBPage can run its document lookup; null while the model is detached.
     */
    DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The short form needs both a key and a named database, because the reader looks the row
        // up again by that name and id; a new or detached model, or one whose database has no
        // name, uses the full form.
        if ((myDao != null && myDao.getKey(this) != null) &&
            (daoSession != null && DocuSignDB.getDBName(daoSession.getDatabase()) != null)) {

            dest.writeByte((byte) (1));
            dest.writeString(DocuSignDB.getDBName(daoSession.getDatabase()));
            dest.writeLong(id);
        }
        else {
            dest.writeByte((byte) (0));
            dest.writeString(uri);
            // Each nullable field gets a presence byte, 1 followed by the value or 0 alone; e.g.
            // number 2 with height null writes 1, 2, 0. document is primitive and always goes
            // last.
            dest.writeByte((byte)(number == null ? 0 : 1));
            if (number != null) dest.writeInt(number);
            dest.writeByte((byte)(height == null ? 0 : 1));
            if (height != null) dest.writeInt(height);
            dest.writeByte((byte)(width == null ? 0 : 1));
            if (width != null) dest.writeInt(width);
            dest.writeByte((byte)(envelope == null ? 0 : 1));
            if (envelope != null) dest.writeLong(envelope);
            dest.writeByte((byte)(template == null ? 0 : 1));
            if (template != null) dest.writeLong(template);
            dest.writeLong(document);
        }
    }

    public static final Parcelable.Creator<PageModel> CREATOR
            = new Parcelable.Creator<PageModel>()
    {
        public PageModel createFromParcel(Parcel in) {
            // Reads must follow the write order exactly; the first byte picks the form.
            if (in.readByte() == (byte)(1))
            {
                try {
                    // The short form returns the row as it is stored now, not the sender's
                    // in-memory values; uniqueOrThrow throws if the row is gone, and a
                    // DataProviderException from the lookup is rethrown as BadParcelableException.
                    return DocuSignDB.get(in.readString())
                            .getSession()
                            .getPageModelDao().queryBuilder()
                            .where(PageModelDao.Properties.Id.eq(in.readLong())).uniqueOrThrow();
                } catch (DataProviderException e) {
                    throw new BadParcelableException(e);
                }
            }
            else {
                // The full form builds a detached model with no id and no session, so delete,
                // refresh and update on it throw until it is attached.
                PageModel model = new PageModel();
                model.uri = in.readString();
                if (in.readByte() == (byte)(1)) model.number = in.readInt();
                if (in.readByte() == (byte)(1)) model.height = in.readInt();
                if (in.readByte() == (byte)(1)) model.width = in.readInt();
                if (in.readByte() == (byte)(1)) model.envelope = in.readLong();
                if (in.readByte() == (byte)(1)) model.template = in.readLong();
                model.document = in.readLong();
                return model;
            }
        }

        public PageModel[] newArray(int size) {
            return new PageModel[size];
        }
    };
}
