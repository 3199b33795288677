/*
 * Adds a local-database layer over another DocumentManager. Most methods build a
 * DatabaseAsyncChainLoader that may answer from the user's cached EnvelopeModel, TemplateModel and
 * DocumentModel rows, and that is otherwise handed the loader m_Fallback returns for the same
 * call. Where an onFallbackDelivered override exists, the fallback's result is mirrored into the
 * cache before it is returned, by inserting, replacing or deleting DocumentModel rows and their
 * files. Library documents share the same table under DocumentModel.LIBRARY_ID and have no
 * fallback. Valid PDF inputs are converted locally into PdfDocument objects, which are file-backed
 * and parcelable, under a "conversions" directory, and generatePages renders page images for such
 * a document.
 */
package com.dalvoza.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.MimeTypeMap;

import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeDocumentV21;
import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.bizobj.HtmlDefinition;
import com.dalvoza.bizobj.Page;
import com.dalvoza.bizobj.PagedDocument;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.TempPage;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.dataaccess.DocumentManager;
import com.dalvoza.dataaccess.ProgressListener;
import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.forklift.ChainResult.ChainLoaderResultSource;
import com.dalvoza.ink.offline.OfflineSigningHelper;
import com.dalvoza.ink.pspdfkit.DSPSPDFWrapper;
import com.dalvoza.ink.utils.PDFHelper;
import com.dalvoza.restapi.util.DocumentConvertorUtil;

import com.pspdfkit.document.PSPDFDocument;

import envelope.EnvelopeCustomFieldsProvider;
import app.envelope.AppLog;
import app.envelope.ListUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Access documents in the database on the local system
 */
public class DocumentTable
        extends BaseTable<DocumentManager>
        implements DocumentManager {
    /**
     * Log tag for the debug message written when the envelope lookup fails in getCombinedDocument,
     * and for PdfDocument's error logs.
     */
    private static final String TAG = DocumentTable.class.getSimpleName();

    /**
     * Passes the context, the wrapped manager and the cache flag to BaseTable. The methods below
     * read m_Context, m_Fallback and m_AllowReadCached, which are inherited from it.
     */
    public DocumentTable(Context context, DocumentManager mgr, boolean allowCache) {
        super(context, mgr, allowCache);
    }

    /**
     * Converts locally only when every document is a PDF that passes PDFHelper.validatePdf. The
     * first document whose MIME type does not end in "/pdf", or that fails validation, sends the
     * whole list to m_Fallback with false for convertTabs. For example, with [valid.pdf,
     * letter.docx] the first passes and the second hands both to the fallback. These checks run on
     * the caller's thread when this method is called, before any loader starts. An empty list
     * skips them and yields a loader that returns an empty list.
     */
    @Override
    public Loader<ChainResult<List<PagedDocument>>> convertDocumentsToPdf(final User user, final List<Document> documents, boolean convertTabs, final ProgressListener listener, final EnvelopeCustomFieldsProvider customFieldsProvider) {
        for (final Document document : documents) {
            if (document.getMimeType().endsWith("/pdf")) {
                try {
                    PDFHelper.validatePdf(document);
                } catch (Exception ex) {
                    return m_Fallback.convertDocumentsToPdf(user, documents, false, listener, customFieldsProvider);
                }
            } else {
                return m_Fallback.convertDocumentsToPdf(user, documents, false, listener,customFieldsProvider);
            }
        }

        // Built with a null fallback, so the conversion in doLoad is the only source of this
        // loader's result.
        return new DatabaseAsyncChainLoader<List<PagedDocument>>(m_Context, null) {

            @Override
            public List<PagedDocument> doLoad() throws ChainLoaderException {
                File d = getFileDir();
                // mkdirs returns false when the directory already exists, so isDirectory decides
                // that case. The loader reports no result only when the path is still not a
                // directory.
                if (!(d.mkdirs() || d.isDirectory())) throw ChainLoader.NO_RESULT;

                List<PagedDocument> result = new ArrayList<>();
                try {
                    for (final Document document : documents) {
                        // A fresh random "<uuid>.pdf" name for each document keeps conversions in
                        // the shared directory from overwriting each other, even when two
                        // documents have the same name.
                        String docName = getDocumentName();
                        // The PdfDocument constructor copies the source document's bytes into this
                        // file, along with its id, order, page count, name, display, date and
                        // tabs. A failed copy is only logged, so page building then sees whatever
                        // was written.
                        PdfDocument pdf = new PdfDocument(document, new File(d, docName));
                        try {
                            // The pages built from the copied file replace the new document's
                            // empty page list. A failure is wrapped and ends the whole conversion,
                            // and documents already converted in this call are not returned.
                            pdf.setPages(PDFHelper.buildPages(pdf, d, docName));
                        } catch (Exception e) {
                            throw new DataProviderException(e);
                        }
                        result.add(pdf);
                    }
                } catch (Exception e) {
                    throw new DataProviderException(e);
                }
                return result;
            }
        };
    }

    /**
     * m_Fallback.addDocument is invoked here, when this method is called, not when the loader
     * runs. The local side answers nothing itself and only mirrors the added documents once the
     * fallback has delivered. The response document goes only to the fallback.
     */
    @Override
    public Loader<ChainResult<Void>> addDocument(final User user, final Envelope env, final Document[] document, final Document response) {
        return new DatabaseAsyncChainLoader<Void>(m_Context, m_Fallback.addDocument(user, env, document, response)) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                // Gives no local answer, so the result comes from the fallback loader.
                throw ChainLoader.NO_RESULT;
            }

            @Override
            protected Void onFallbackDelivered(Void response, ChainLoaderResultSource source) throws ChainLoaderException {
                // Envelope rows are found by env.getID(). greenDAO's unique() gives null when no
                // row matches and throws when more than one does.
                de.greenrobot.dao.query.QueryBuilder<EnvelopeModel> qb = UserDB.INSTANCE.getDBSession(user).getEnvelopeModelDao().queryBuilder();
                EnvelopeModel em = qb.where(EnvelopeModelDao.Properties.EnvelopeId.eq(env.getID())).unique();
                // An envelope that was never cached gets no document rows, and the call still
                // completes with a null Void result.
                if (em != null) {
                    for (Document doc : document) {
                        try {
                            // Each added document becomes a DocumentModel row under the local
                            // envelope row's primary key, em.getId(), not the envelope's own id.
                            DocumentModel.createAndInsert(
                                    doc,
                                    em.getId(),
                                    2,
                                    UserDB.INSTANCE.getDBSession(user));
                        } catch (Exception e) {
                            // Inserts are not rolled back. A failure on the third document leaves
                            // the first two rows in place and reports the error.
                            throw new DataProviderException(e);
                        }
                    }
                }
                return null;
            }
        };
    }

    /**
     * Follows the same flow as addDocument without a response document: the fallback adds the
     * documents, then each one is mirrored into the cached envelope if that envelope has a row.
     */
    @Override
    public Loader<ChainResult<Void>> addDocuments(final User user, final Envelope env, final Document[] document) {
        return new DatabaseAsyncChainLoader<Void>(m_Context, m_Fallback.addDocuments(user, env, document)) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                throw ChainLoader.NO_RESULT;
            }

            @Override
            protected Void onFallbackDelivered(Void response, ChainLoaderResultSource source) throws ChainLoaderException {
                de.greenrobot.dao.query.QueryBuilder<EnvelopeModel> qb = UserDB.INSTANCE.getDBSession(user).getEnvelopeModelDao().queryBuilder();
                EnvelopeModel em = qb.where(EnvelopeModelDao.Properties.EnvelopeId.eq(env.getID())).unique();
                if (em != null) {
                    for (Document doc : document) {
                        try {
                            DocumentModel.createAndInsert(doc, em.getId(), 2, UserDB.INSTANCE.getDBSession(user));
                        } catch (Exception e) {
                            throw new DataProviderException(e);
                        }
                    }
                }
                return null;
            }
        };
    }

    /**
     * Purely delegated. doLoad gives no result and there is no onFallbackDelivered, so prefilled
     * tabs are never written to the local tables.
     */
    @Override
    public Loader<ChainResult<Void>> addPrefilledTabs(final User user, Envelope envelope, Document document) {
        return new DatabaseAsyncChainLoader<Void>(m_Context, m_Fallback.addPrefilledTabs(user, envelope, document)) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                throw ChainLoader.NO_RESULT;
            }
        };
    }

    /**
     * The local copy is refreshed only after the fallback has applied the change, and only when
     * both the envelope row and this document's row are cached. Otherwise nothing local changes.
     */
    @Override
    public Loader<ChainResult<Void>> changeDocumentData(final User user, final Envelope env, final Document doc) {
        return new DatabaseAsyncChainLoader<Void>(m_Context, m_Fallback.changeDocumentData(user, env, doc)) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                throw ChainLoader.NO_RESULT;
            }

            @Override
            protected Void onFallbackDelivered(Void response, ChainLoaderResultSource source) throws ChainLoaderException {
                EnvelopeModel em = UserDB.INSTANCE.getDBSession(user).getEnvelopeModelDao().queryBuilder().where(EnvelopeModelDao.Properties.EnvelopeId.eq(env.getID())).unique();
                if (em == null) return null;
                DocumentModel dm = UserDB.INSTANCE.getDBSession(user).getDocumentModelDao().queryBuilder()
                        .where(DocumentModelDao.Properties.Envelope.eq(em.getId()),
                                DocumentModelDao.Properties.DocumentId.eq(doc.getID()))
                        .unique();
                if (dm == null) return null;

                FileOutputStream out = null;
                InputStream in = null;
                try {
                    try {
                        // The row's URI string is used as a plain file path. FileOutputStream
                        // truncates the existing file before the new bytes are piped in.
                        out = new FileOutputStream(dm.getUri());
                        in = doc.getDataStream();
                        DSUtil.pipe(in, out);
                    } finally {
                        if (out != null)
                            out.close();
                        if (in != null)
                            in.close();
                    }
                } catch (Exception ex) {
                    // Opening, reading or writing may have failed partway, so the row and the file
                    // are both removed and the error says so. No row is left pointing at a
                    // half-written file.
                    UserDB.INSTANCE.getDBSession(user).getDocumentModelDao().delete(dm);
                    new File(dm.getUri()).delete();
                    throw new DataProviderException("Document has been deleted locally.", ex);
                }
                return null;
            }
        };
    }

    /**
     * Unlike the other deletes, this one works in doLoad, so the cached row and file are removed
     * as soon as the loader runs, without waiting for the fallback. The envelope is identified by
     * its id string and the document by number.
     */
    @Override
    public Loader<ChainResult<Void>> deleteCachedDocument(final User user, final String env, final int docID) {
        return new DatabaseAsyncChainLoader<Void>(m_Context, m_Fallback.deleteCachedDocument(user, env, docID)) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                EnvelopeModel em = UserDB.INSTANCE.getDBSession(user).getEnvelopeModelDao().
                        queryBuilder().where(EnvelopeModelDao.Properties.EnvelopeId.eq(env))
                        .unique();
                if (em == null) {
                    return null;
                }
                DocumentModel dm = UserDB.INSTANCE.getDBSession(user).getDocumentModelDao().queryBuilder()
                        .where(DocumentModelDao.Properties.Envelope.eq(em.getId()),
                                DocumentModelDao.Properties.DocumentId.eq(docID))
                        .unique();
                if (dm == null) {
                    return null;
                }

                // The row is removed before the file, and the boolean returned by File.delete is
                // not checked.
                UserDB.INSTANCE.getDBSession(user).getDocumentModelDao().delete(dm);
                new File(dm.getUri()).delete();
                return null;
            }
        };
    }

    /**
     * After the fallback delivers, each listed document's cached row and file are removed.
     * Documents with no cached row are skipped, and an uncached envelope leaves the cache
     * untouched.
     */
    @Override
    public Loader<ChainResult<Void>> deleteCorrectDocuments(final User user, final Envelope env, final List<Document> docs) {
        return new DatabaseAsyncChainLoader<Void>(m_Context, m_Fallback.deleteCorrectDocuments(user, env, docs)) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                throw ChainLoader.NO_RESULT;
            }

            @Override
            protected Void onFallbackDelivered(Void response, ChainLoaderResultSource source) throws ChainLoaderException {
                EnvelopeModel em = UserDB.INSTANCE.getDBSession(user)
                        .getEnvelopeModelDao().queryBuilder()
                        .where(EnvelopeModelDao.Properties.EnvelopeId.eq(env.getID())).unique();
                if (em == null) return null;
                for (Document doc : docs) {
                    DocumentModel dm = UserDB.INSTANCE.getDBSession(user)
                            .getDocumentModelDao()
                            .queryBuilder()
                            .where(DocumentModelDao.Properties.Envelope.eq(em.getId()),
                                    DocumentModelDao.Properties.DocumentId.eq(doc.getID()))
                            .unique();
                    if (dm == null) continue;
                    UserDB.INSTANCE.getDBSession(user).getDocumentModelDao().delete(dm);
                    new File(dm.getUri()).delete();
                }
                return null;
            }
        };
    }

    /**
     * Performs the same single-document removal as each step of deleteCorrectDocuments, and only
     * after the fallback delivers.
     */
    @Override
    public Loader<ChainResult<Void>> deleteDocument(final User user, final Envelope env, final Document doc) {
        return new DatabaseAsyncChainLoader<Void>(m_Context, m_Fallback.deleteDocument(user, env, doc)) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                throw ChainLoader.NO_RESULT;
            }

            @Override
            protected Void onFallbackDelivered(Void response, ChainLoaderResultSource source) throws ChainLoaderException {
                EnvelopeModel em = UserDB.INSTANCE.getDBSession(user).getEnvelopeModelDao().queryBuilder().where(EnvelopeModelDao.Properties.EnvelopeId.eq(env.getID())).unique();
                if (em == null) return null;
                DocumentModel dm = UserDB.INSTANCE.getDBSession(user).getDocumentModelDao().queryBuilder()
                        .where(DocumentModelDao.Properties.Envelope.eq(em.getId()),
                                DocumentModelDao.Properties.DocumentId.eq(doc.getID()))
                        .unique();
                if (dm == null) return null;

                UserDB.INSTANCE.getDBSession(user).getDocumentModelDao().delete(dm);
                new File(dm.getUri()).delete();
                return null;
            }
        };
    }

    /**
     * Library documents are handled only locally here, since there is no fallback loader. Each is
     * looked up by DocumentModel.LIBRARY_ID in place of an envelope key, plus its document id, and
     * ids with no row are skipped.
     */
    @Override
    public Loader<ChainResult<Void>> deleteLibraryDocuments(final User user, final List<? extends Document> docs) {
        return new DatabaseAsyncChainLoader<Void>(m_Context, null) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                for (Document doc : docs) {
                    DocumentModel dm = UserDB.INSTANCE.getDBSession(user).getDocumentModelDao().queryBuilder()
                            .where(DocumentModelDao.Properties.Envelope.eq(DocumentModel.LIBRARY_ID),
                                    DocumentModelDao.Properties.DocumentId.eq(doc.getID()))
                            .unique();
                    if (dm == null) {
                        continue;
                    }

                    UserDB.INSTANCE.getDBSession(user).getDocumentModelDao().delete(dm);
                    new File(dm.getUri()).delete();
                }
                return null;
            }
        };
    }

    /**
     * Delegated with no local mirror, as in addPrefilledTabs.
     */
    @Override
    public Loader<ChainResult<Void>> deletePrefilledTabs(final User user, final Envelope envelope, final int documentId, final List<Tab> tabs) {
        return new DatabaseAsyncChainLoader<Void>(m_Context, m_Fallback.deletePrefilledTabs(user, envelope, documentId, tabs)) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                throw ChainLoader.NO_RESULT;
            }
        };
    }

    /**
     * Reads come from the cache only when m_AllowReadCached is set and the envelope row exists.
     * Otherwise the fallback list is used and then stored, if the envelope is cached.
     */
    @Override
    public Loader<ChainResult<List<? extends Document>>> getAllDocuments(final User user, final Envelope env) {
        return new DatabaseAsyncChainLoader<List<? extends Document>>(m_Context, m_Fallback.getAllDocuments(user, env)) {
            @Override
            public List<? extends Document> doLoad() throws ChainLoaderException {
                if (!m_AllowReadCached) throw ChainLoader.NO_RESULT;
                EnvelopeModel em = UserDB.INSTANCE.getDBSession(user).getEnvelopeModelDao()
                        .queryBuilder()
                        .where(EnvelopeModelDao.Properties.EnvelopeId.eq(env.getID()))
                        .unique();
                if (em == null) {
                    throw ChainLoader.NO_RESULT;
                }
                return em.getEnvelope().getDocuments();
            }

            @Override
            protected List<? extends Document> onFallbackDelivered(List<? extends Document> result, ChainLoaderResultSource source) throws ChainLoaderException {

                EnvelopeModel em = UserDB.INSTANCE.getDBSession(user).getEnvelopeModelDao()
                        .queryBuilder()
                        .where(EnvelopeModelDao.Properties.EnvelopeId.eq(env.getID())).unique();


                if (em == null) return result;
                // The list is copied so it can be sorted, but the Document objects are shared, so
                // the renumbering below also changes the documents in the fallback's own result.
                List<Document> docs = new ArrayList<>(result);
                // Renumbers the documents 1..n in ascending order of their current ids. For
                // example, ids [5, 2, 9] become 2→1, 5→2 and 9→3, so the stored ids are dense and
                // keep their old relative order.
                Collections.sort(docs, (o1, o2) -> o1.getID() - o2.getID());
                int docId = 0;
                for(Document doc : docs){
                    doc.setID(++docId);
                }

                // All rows for this envelope are deleted before the new ones are inserted, so
                // documents absent from the fallback list disappear from the cache. Only rows are
                // removed here, not files.
                de.greenrobot.dao.AbstractDao dmDao = UserDB.INSTANCE.getDBSession(user).getDocumentModelDao();
                List<DocumentModel> dms = dmDao.queryBuilder()
                        .where(DocumentModelDao.Properties.Envelope.eq(em.getId()))
                        .list();

                for (DocumentModel dm : dms)
                    dmDao.delete(dm);

                // An insert failure leaves the envelope with only the documents inserted so far,
                // because the old rows are already gone.
                for (Document doc : docs) {
                    try {
                        DocumentModel.createAndInsert(doc, em.getId(), 2, UserDB.INSTANCE.getDBSession(user));
                    } catch (Exception e) {
                        throw new DataProviderException(e);
                    }
                }



                // Returns the documents read back through the envelope row, not the fallback list,
                // so callers see what the cache now holds.
                return em.getEnvelope().getDocuments();
            }
        };
    }

    /**
     * Delegated. The lite list is neither read from nor written to the cache.
     */
    @Override
    public Loader<ChainResult<List<? extends Document>>> getAllDocumentsLite(User user, Envelope envelope) {
        return new DatabaseAsyncChainLoader<List<? extends Document>>(m_Context, m_Fallback.getAllDocumentsLite(user, envelope)) {
            @Override
            public List<? extends Document> doLoad() throws ChainLoaderException {
                throw ChainLoader.NO_RESULT;
            }
        };
    }

    /**
     * Same as getAllDocumentsLite, for the V21 document type.
     */
    @Override
    public Loader<ChainResult<List<EnvelopeDocumentV21>>> getAllDocumentsLiteV21(User user, Envelope envelope) {
        return new DatabaseAsyncChainLoader<List<EnvelopeDocumentV21>>(m_Context, m_Fallback.getAllDocumentsLiteV21(user, envelope)) {
            @Override
            public List<EnvelopeDocumentV21> doLoad() throws ChainLoaderException {
                throw ChainLoader.NO_RESULT;
            }
        };
    }

    /**
     * A cache-only read with no onFallbackDelivered, so the fallback's result is not stored. A
     * null envelope or id, disabled cached reads, a missing envelope row or a null document list
     * each defer to the fallback. isOfflineEntity and lock reach only the fallback.
     */
    @Override
    public Loader<ChainResult<List<? extends Document>>> getAllEnvelopeDocuments(final User user, final Envelope env, boolean isOfflineEntity, EnvelopeLock lock) {
        return new DatabaseAsyncChainLoader<List<? extends Document>>(m_Context, m_Fallback.getAllEnvelopeDocuments(user, env, isOfflineEntity, lock)) {
            @Override
            public List<? extends Document> doLoad() throws ChainLoaderException {
                if (env == null || env.getID() == null) throw ChainLoader.NO_RESULT;
                if (!m_AllowReadCached) throw ChainLoader.NO_RESULT;
                EnvelopeModel em = UserDB.INSTANCE.getDBSession(user).getEnvelopeModelDao()
                        .queryBuilder()
                        .where(EnvelopeModelDao.Properties.EnvelopeId.eq(env.getID()))
                        .unique();
                if (em == null) {
                    throw ChainLoader.NO_RESULT;
                }
                List<? extends Document> documents = em.getEnvelope().getDocuments();
                if (documents == null) throw ChainLoader.NO_RESULT;
                return documents;
            }
        };
    }

    /**
     * Same as getAllEnvelopeDocuments but for templates. It also needs a template definition, and
     * it reads a TemplateModel row whose template id equals env.getID().
     */
    @Override
    public Loader<ChainResult<List<? extends Document>>> getAllTemplateDocuments(final User user, final Envelope env, boolean isOfflineEntity) {
        return new DatabaseAsyncChainLoader<List<? extends Document>>(m_Context, m_Fallback.getAllTemplateDocuments(user, env, isOfflineEntity)) {
            @Override
            public List<? extends Document> doLoad() throws ChainLoaderException {
                if (env == null || env.getID() == null || env.getEnvelopeTemplateDefinition() == null) throw ChainLoader.NO_RESULT;
                if (!m_AllowReadCached) throw ChainLoader.NO_RESULT;
                TemplateModel em = UserDB.INSTANCE.getDBSession(user).getTemplateModelDao()
                        .queryBuilder()
                        .where(TemplateModelDao.Properties.TemplateId.eq(env.getID()))
                        .unique();
                if (em == null) {
                    throw ChainLoader.NO_RESULT;
                }
                List<? extends Document> documents = em.getTemplate().getDocuments();
                if (documents == null) throw ChainLoader.NO_RESULT;
                return documents;
            }
        };
    }

    @Override
    public Loader<ChainResult<Map<Envelope, Document>>> getCombinedDocumentForEach(final User user, final List<Envelope> envs, final boolean withCert, final boolean withWatermark) {
        // Created once, outside the loader, and shared by doLoad and onFallbackDelivered, so
        // entries found in the cache stay in it if the fallback is used afterwards.
        final Map<Envelope, Document> result = new HashMap<>();
        return new DatabaseAsyncChainLoader<Map<Envelope, Document>>(m_Context, m_Fallback.getCombinedDocumentForEach(user, envs, withCert, withWatermark)) {
            @Override
            public Map<Envelope, Document> doLoad() throws ChainLoaderException {
                if (!m_AllowReadCached) {
                    throw ChainLoader.NO_RESULT;
                }
                // Cached envelopes are removed from envs through the iterator, which changes the
                // caller's list. This is the same list object that was given to m_Fallback above.
                final Iterator<Envelope> iter = envs.iterator();
                while (iter.hasNext()) {
                    final Envelope env = iter.next();
                    // A template with no envelope id is skipped, so it stays in the list and
                    // forces the fallback.
                    if (env.getID() == null && env.getEnvelopeTemplateDefinition() != null) continue;
                    EnvelopeModel em = UserDB.INSTANCE.getDBSession(user).getEnvelopeModelDao()
                            .queryBuilder()
                            .where(EnvelopeModelDao.Properties.EnvelopeId.eq(env.getID()))
                            .unique();
                    if (em == null) continue;
                    Document combinedDocument = em.getEnvelope()
                            .getCombinedDocument(withCert, withWatermark);
                    if (combinedDocument != null) {
                        result.put(env, combinedDocument);
                        iter.remove();
                    }
                }
                // Any envelope left unresolved means no local result for the whole call, even if
                // some were found. For example, with [A cached, B not], A is removed and kept in
                // result, envs becomes [B], its size is 1, and the loader reports no result.
                if (envs.size() > 0) {
                    throw ChainLoader.NO_RESULT;
                }
                return result;
            }

            // For each fallback entry, the combined document is stored against its cached envelope
            // and the stored copy is put into result. At the first entry whose envelope is not
            // cached, the loop stops and the fallback map is returned as is, though entries stored
            // before that stay in the database. An empty fallback map returns result, which may
            // still hold documents doLoad found.
            @Override
            protected Map<Envelope, Document> onFallbackDelivered(Map<Envelope, Document> fromFallback, ChainLoaderResultSource source) throws ChainLoaderException {
                boolean notPresentInCache = false;
                for (Map.Entry<Envelope, Document> entry : fromFallback.entrySet()) {
                    EnvelopeModel em = UserDB.INSTANCE.getDBSession(user).getEnvelopeModelDao()
                            .queryBuilder()
                            .where(EnvelopeModelDao.Properties.EnvelopeId.eq(entry.getKey().getID()))
                            .unique();
                    if (em != null) {
                        // Uses the overload without forceUpdate, so forceUpdate is false here,
                        // unlike in getCombinedDocument.
                        result.put(entry.getKey(), DocumentTable.this.updateAndGetCombinedDocument(user, entry.getKey(), entry.getValue(), withCert, withWatermark));
                    } else {
                        notPresentInCache = true;
                        break;
                    }
                }
                return notPresentInCache ? fromFallback : result;
            }
        };
    }

    @Override
    public Loader<ChainResult<Document>> getCombinedDocument(User user, Envelope env, boolean withCert, boolean withWatermark) {
        // This form never checks the envelope's download state, because checkEnvelopeDownload is
        // passed as false.
        return getCombinedDocument(user, env, withCert, withWatermark, false);
    }

    /**
     * Requires an envelope id and a template definition. It reads an EnvelopeModel row, not a
     * TemplateModel row, and passes showChanges and withCert as the two flags of
     * getCombinedDocument. withWatermark reaches only the fallback, and with no
     * onFallbackDelivered the fallback's document is not cached.
     */
    @Override
    public Loader<ChainResult<Document>> getCombinedTemplateDocument(final User user, final Envelope env, final boolean showChanges, final boolean withCert, boolean withWatermark) {
        return new DatabaseAsyncChainLoader<Document>(m_Context, m_Fallback.getCombinedTemplateDocument(user, env, showChanges, withCert, withWatermark)) {
            @Override
            public Document doLoad() throws ChainLoaderException {
                if (env == null || env.getID() == null || env.getEnvelopeTemplateDefinition() == null) throw ChainLoader.NO_RESULT;
                if (!m_AllowReadCached) throw ChainLoader.NO_RESULT;
                EnvelopeModel em = UserDB.INSTANCE.getDBSession(user).getEnvelopeModelDao()
                        .queryBuilder()
                        .where(EnvelopeModelDao.Properties.EnvelopeId.eq(env.getID()))
                        .unique();
                if (em == null) throw ChainLoader.NO_RESULT;
                Document combinedDocument = em.getEnvelope()
                        .getCombinedDocument(showChanges, withCert);
                if (combinedDocument == null) throw ChainLoader.NO_RESULT;
                return combinedDocument;
            }
        };
    }

    /**
     * Lists, locally only, every row stored under DocumentModel.LIBRARY_ID. An empty table gives
     * an empty list, and a null query result is also turned into an empty list.
     */
    @Override
    public Loader<ChainResult<List<? extends Document>>> getLibraryDocuments(final User user) {
        return new DatabaseAsyncChainLoader<List<? extends Document>>(m_Context, null) {
            @Override
            public List<? extends Document> doLoad() throws ChainLoaderException {
                List<DocumentModel> dms = UserDB.INSTANCE.getDBSession(user).getDocumentModelDao().queryBuilder()
                        .where(DocumentModelDao.Properties.Envelope.eq(DocumentModel.LIBRARY_ID))
                        .build()
                        .list();
                ArrayList<Document> result = new ArrayList<>();
                if (dms == null) {
                    return result;
                }
                for (DocumentModel dm : dms) {
                    result.add(dm.getDocument());
                }
                return result;
            }
        };
    }

    /**
     * Delegated entirely, so paged documents are never built from the cache here.
     */
    @Override
    public Loader<ChainResult<List<PagedDocument>>> getPagedDocumentsForEnvelope(User user, Envelope env, int number, ProgressListener listener) {
        return new DatabaseAsyncChainLoader<List<PagedDocument>>(m_Context, m_Fallback.getPagedDocumentsForEnvelope(user, env, number, listener)) {
            @Override
            public List<PagedDocument> doLoad() throws ChainLoaderException {
                throw ChainLoader.NO_RESULT;
            }
        };
    }

    /**
     * Tab suggestions come only from the fallback.
     */
    @Override
    public Loader<ChainResult<List<Tab>>> getSuggestTabsForDocument(User user, Envelope envelope, int documentId, int pageNumber) {
        return new DatabaseAsyncChainLoader<List<Tab>>(m_Context, m_Fallback.getSuggestTabsForDocument(user, envelope, documentId, pageNumber)) {
            @Override
            public List<Tab> doLoad() throws ChainLoaderException {
                throw ChainLoader.NO_RESULT;
            }
        };
    }

    /**
     * Responsive HTML definitions come only from the fallback, and envelopId is passed through
     * unchanged.
     */
    @Override
    public Loader<ChainResult<List<HtmlDefinition>>> getResponsiveDocuments(User user, String envelopId, boolean includeAllTabs) {
        return new DatabaseAsyncChainLoader<List<HtmlDefinition>>(m_Context, m_Fallback.getResponsiveDocuments(user, envelopId, includeAllTabs)) {
            @Override
            public List<HtmlDefinition> doLoad() throws ChainLoaderException {
                throw ChainLoader.NO_RESULT;
            }
        };
    }

    /**
     * Template documents come only from the fallback. getAllTemplateDocuments, by contrast, can
     * read the cache.
     */
    @Override
    public Loader<ChainResult<List<? extends Document>>> getTemplateDocuments(User user, Envelope env) {
        return new DatabaseAsyncChainLoader<List<? extends Document>>(m_Context, m_Fallback.getTemplateDocuments(user, env)) {
            @Override
            public List<? extends Document> doLoad() throws ChainLoaderException {
                throw ChainLoader.NO_RESULT;
            }
        };
    }

    /**
     * Replaces the whole library. Every existing library row is deleted through the session, then
     * each given document is inserted under DocumentModel.LIBRARY_ID. A failed insert stops the
     * loop after the old rows are already gone, so the library holds only the documents inserted
     * before it. An empty docs list clears the library.
     */
    @Override
    public Loader<ChainResult<Void>> setLibraryDocuments(final User user, final List<? extends Document> docs) {
        return new DatabaseAsyncChainLoader<Void>(m_Context, null) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                List<DocumentModel> dms = UserDB.INSTANCE.getDBSession(user).getDocumentModelDao().queryBuilder()
                        .where(DocumentModelDao.Properties.Envelope.eq(DocumentModel.LIBRARY_ID))
                        .build()
                        .list();
                for (DocumentModel dm : dms) {
                    UserDB.INSTANCE.getDBSession(user).delete(dm);
                }

                for (Document doc : docs) {
                    try {
                        DocumentModel.createAndInsert(
                                doc, DocumentModel.LIBRARY_ID, 2,
                                UserDB.INSTANCE.getDBSession(user));
                    } catch (Exception e) {
                        throw new DataProviderException(e);
                    }
                }
                return null;
            }
        };
    }

    /**
     * Stores the document without forcing an update, for mirroring results from
     * getCombinedDocumentForEach.
     */
    private Document updateAndGetCombinedDocument(final User user, final Envelope env, final Document doc, final boolean withCert, final boolean withWatermark) throws DataProviderException {
        return updateAndGetCombinedDocument(user, env, doc, withCert, withWatermark, false);
    }

    /**
     * Stores doc as the envelope's combined document for the option value built from withCert and
     * withWatermark, stamped with env.getLastUpdated(), and returns the document read back from
     * the stored model. When env is null, is a template with no id, or has no cached row, doc is
     * returned untouched and nothing is written. forceUpdate is passed through to
     * createAndInsertCombined.
     */
    private Document updateAndGetCombinedDocument(final User user, final Envelope env, final Document doc, final boolean withCert, final boolean withWatermark, boolean forceUpdate) throws DataProviderException {
        if (env == null) return doc;
        if (env.getID() == null && env.getEnvelopeTemplateDefinition() != null) return doc;
        EnvelopeModel em = UserDB.INSTANCE.getDBSession(user).getEnvelopeModelDao()
                .queryBuilder()
                .where(EnvelopeModelDao.Properties.EnvelopeId.eq(env.getID()))
                .unique();
        if (em == null) {
            return doc;
        }
        try {
            return DocumentModel.createAndInsertCombined(
                    doc, em.getId(),
                    Envelope.getCombinedDocumentOptions(withCert, withWatermark),
                    2, env.getLastUpdated(),
                    UserDB.INSTANCE.getDBSession(user), forceUpdate).getDocument();
        } catch (Exception e) {
            throw new DataProviderException(e);
        }
    }

    @Override
    public Loader<ChainResult<Document>> getCombinedDocument(final User user, final Envelope env, final boolean withCert, final boolean withWatermark, boolean checkEnvelopeDownload) {
        // The fallback loader is built with the four-argument call, so checkEnvelopeDownload only
        // affects whether this layer stores the fallback's document.
        return new DatabaseAsyncChainLoader<Document>(m_Context, m_Fallback.getCombinedDocument(user, env, withCert, withWatermark)) {
            @Override
            public Document doLoad() throws ChainLoaderException {
                if (env == null || (env.getID() == null && env.getEnvelopeTemplateDefinition() != null))
                    throw ChainLoader.NO_RESULT;
                if (!m_AllowReadCached) throw ChainLoader.NO_RESULT;
                EnvelopeModel em = UserDB.INSTANCE.getDBSession(user).getEnvelopeModelDao()
                        .queryBuilder()
                        .where(EnvelopeModelDao.Properties.EnvelopeId.eq(env.getID()))
                        .unique();
                if (em == null) {
                    throw ChainLoader.NO_RESULT;
                }

                Document result;
                try {
                    // The lookup uses the same envelope row key, option value and
                    // env.getLastUpdated() that updateAndGetCombinedDocument stores with.
                    result = DocumentModel.getCombinedDocument(
                            em.getId(),
                            Envelope.getCombinedDocumentOptions(withCert, withWatermark),
                            2, env.getLastUpdated(),
                            UserDB.INSTANCE.getDBSession(user));
                } catch (Exception e) {
                    // Any lookup error counts as a cache miss, not a failure, so the fallback is
                    // tried instead.
                    throw ChainLoader.NO_RESULT;
                }
                if (result == null) {
                    throw ChainLoader.NO_RESULT;
                }

                return result;
            }

            @Override
            protected Document onFallbackDelivered(Document fromFallback, ChainLoaderResultSource resultSource) throws ChainLoaderException {
                try {
                    // When checkEnvelopeDownload is set and the envelope has an id,
                    // OfflineSigningHelper.canWriteToDb decides whether the cache may be written,
                    // and a false answer returns the fallback's document without storing it. The
                    // looked-up row may be null and is passed on as it is.
                    if (checkEnvelopeDownload && env != null && env.getID() != null) {
                        EnvelopeModel envModel = UserDB.INSTANCE.getDBSession(user).getEnvelopeModelDao()
                                .queryBuilder()
                                .where(EnvelopeModelDao.Properties.EnvelopeId.eq(env.getID()))
                                .unique();
                        if (!OfflineSigningHelper.canWriteToDb(envModel)) {
                            return fromFallback;
                        }
                    }
                } catch (Exception ex) {
                    // A failure during the check is only logged, and the document is then stored
                    // as though the check had allowed it.
                    AppLog.logDebug(TAG, "Error while retrieving envelope Model " + ex.getMessage());
                }

                // Store the fallback's document in the cache
                return DocumentTable.this.updateAndGetCombinedDocument(user, env, fromFallback, withCert, withWatermark, true);
            }
        };
    }

    @Override
    public Loader<ChainResult<List<PagedDocument>>> getPagedDocumentsForEnvelope(User user, Envelope env, int number, EnvelopeLock envLock, ProgressListener listener) {
        // Delegated overload that takes an envelope lock.
        return new DatabaseAsyncChainLoader<List<PagedDocument>>(m_Context, m_Fallback.getPagedDocumentsForEnvelope(user, env, number, envLock, listener)) {
            @Override
            public List<PagedDocument> doLoad() throws ChainLoaderException {
                throw ChainLoader.NO_RESULT;
            }
        };
    }

    @Override
    public Loader<ChainResult<List<? extends Document>>> getAllDocuments(final User user, final Envelope env, final EnvelopeLock envLock) {
        // Delegated. Unlike the two-argument getAllDocuments, this overload neither reads nor
        // writes the cache.
        return new DatabaseAsyncChainLoader<List<? extends Document>>(m_Context, m_Fallback.getAllDocuments(user, env, envLock)) {
            @Override
            public List<? extends Document> doLoad() throws ChainLoaderException {
                throw ChainLoader.NO_RESULT;
            }
        };
    }

    /**
     * A PagedDocument backed by a local file whose MIME type is fixed to application/pdf. It is
     * built either from another Document, whose bytes are copied into the file, or from a Parcel.
     * writeToParcel and the Parcel constructor must keep the same field order.
     */
    public static class PdfDocument extends PagedDocument {
        private Document.Display mDisplay;
        private String mName;
        /**
         * Package-private, unlike the other fields. getFile, getUri and setData all read or
         * replace it.
         */
        File mData;
        private int mId;
        /**
         * Reported by getPageCount only while no pages are attached.
         */
        private int mPageCount;
        private int mOrder;
        private List<Page> mPages = new ArrayList<>();
        private List<Tab> mTabs = new ArrayList<>();
        private Date mLastUpdateDateTime;

        PdfDocument() {
        }

        /**
         * The data file is written first. A copy failure is logged, and the object is still filled
         * with the source's metadata, so its file may be empty or partial. setID runs while the
         * page list is still empty, so no pages are renumbered here, and the name goes through
         * setName's cleanup.
         */
        PdfDocument(Document doc, File data) {
            this();
            mData = data;
            InputStream in = null;
            FileOutputStream out = null;
            try {
                try {
                    out = new FileOutputStream(getFile());
                    in = doc.getDataStream();
                    DSUtil.pipe(in, out);
                } finally {
                    if (in != null)
                        in.close();
                    if (out != null)
                        out.close();
                }
            } catch (Exception e) {
                AppLog.logErrorThrowable(TAG, "error creating PdfDocument instance", e);
            }

            setID(doc.getID());
            setOrder(doc.getOrder());
            setPageCount(doc.getPageCount());
            setName(doc.getName());
            setDisplay(doc.getDisplay());
            setLastUpdated(doc.getLastUpdated());
            setTabs(new DocumentConvertorUtil().cloneTabs(doc.getTabs()));
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. The MIME string is read
         * only to stay aligned, since setMimeType ignores it. The name is assigned directly,
         * skipping setName's cleanup, and -1 marks a null display and a null date. If any read
         * throws, the error is logged and the remaining fields keep their defaults.
         */
        PdfDocument(Parcel source) {
            this();
            try {
                mData = new File(source.readString());
                setMimeType(source.readString());
                setID(source.readInt());
                mName = source.readString();
                setOrder(source.readInt());
                setPageCount(source.readInt());
                ArrayList<Page> pages = new ArrayList<>();
                // Page and Tab elements are read with this class's class loader into a temporary
                // list, then appended to the object's own list.
                source.readList(pages, getClass().getClassLoader());
                mPages.addAll(pages);
                int ordinal = source.readInt();
                // Maps the ordinal back through Display.values(), so the enum's order must be the
                // same when writing and reading.
                setDisplay(ordinal == -1 ? null : Display.values()[ordinal]);
                long ts = source.readLong();
                setLastUpdated(ts != -1 ? new Date(ts) : null);
                ArrayList<Tab> tabs = new ArrayList<>();
                source.readList(tabs, getClass().getClassLoader());
                mTabs.addAll(tabs);
            } catch (Exception e) {
                AppLog.logErrorThrowable(TAG, "error creating PdfDocument", e);
            }
        }

        /**
         * Required by Parcelable. It builds each instance through the Parcel constructor.
         */
        public static final Parcelable.Creator<PdfDocument> CREATOR = new Parcelable.Creator<PdfDocument>() {
            public PdfDocument createFromParcel(Parcel in) {
                return new PdfDocument(in);
            }

            public PdfDocument[] newArray(int size) {
                return new PdfDocument[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the path, MIME type, id, name, order, page count, pages, display ordinal,
            // time and tabs, in that order; the Parcel constructor reads the same sequence.
            dest.writeString(getFile().getAbsolutePath());
            dest.writeString(getMimeType());
            dest.writeInt(getID());
            dest.writeString(getName());
            dest.writeInt(getOrder());
            dest.writeInt(getPageCount());
            dest.writeList(mPages);
            dest.writeInt(getDisplay() == null ? -1 : getDisplay().ordinal());
            // -1 stands for a null date; any other value is milliseconds since the epoch.
            dest.writeLong(getLastUpdated() == null ? -1 : getLastUpdated().getTime());
            dest.writeList(mTabs);
        }

        @Override
        protected String _getName() {
            return mName;
        }

        @Override
        public Display getDisplay() {
            return mDisplay;
        }

        @Override
        public File getFile() {
            return mData;
        }

        /**
         * getMimeType always returns "application/pdf", so MimeTypeMap's extension for that type
         * is used whenever Android knows one. The text after the last dot of the name is used only
         * if the map gives null. For example, with no map entry, "report.v2.PDF" gives "PDF", and
         * a name with no dot gives null.
         */
        @Override
        public String getFileExtension() {

            String extensionFromMimeType = getMimeType() != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(getMimeType().toLowerCase(Locale.ENGLISH)) : null;
            String extension = null;

            int dotIndex = mName.lastIndexOf(".");
            char dot = '.';
            if (dotIndex > -1 && dotIndex < mName.length()) {
                extension = mName.substring(mName.lastIndexOf(dot) + 1);
            }

            if (extensionFromMimeType == null) {
                extensionFromMimeType = extension;
            }

            return extensionFromMimeType;
        }

        @Override
        public int getID() {
            return mId;
        }

        @Override
        public Date getLastUpdated() {
            return mLastUpdateDateTime;
        }

        @Override
        public String getMimeType() {
            return "application/pdf";
        }

        @Override
        public int getOrder() {
            return mOrder;
        }

        /**
         * Attached pages take precedence over the stored count. setPageCount(5) alone reports 5,
         * and after three pages are set it reports 3.
         */
        @Override
        public int getPageCount() {
            if (ListUtils.isNullOrEmpty(mPages)) {
                return mPageCount;
            }

            return mPages.size();
        }

        @Override
        public List<Page> getPages() {
            return mPages;
        }

        @Override
        public List<Tab> getTabs() {
            return mTabs;
        }

        /**
         * Parses the absolute path as a URI, so the result has no "file" scheme, unlike the page
         * URIs made by generatePages.
         */
        @Override
        public Uri getUri() {
            if (mData != null) {
                return Uri.parse(mData.getAbsolutePath());
            }
            return null;
        }

        @Override
        public void setData(File data) {
            mData = data;
        }

        @Override
        public void setDisplay(Display display) {
            mDisplay = display;
        }

        /**
         * Keeps each already-attached page's document id equal to this document's id. Pages
         * attached later by setPages are not updated.
         */
        @Override
        public void setID(int id) {
            mId = id;
            for (Page page : getPages()) {
                page.setDocumentId(id);
            }
        }

        @Override
        public void setLastUpdated(Date lastUpdated) {
            mLastUpdateDateTime = lastUpdated;
        }

        @Override
        public void setMimeType(String mimeType) {
            // the MIME type is always PDF
        }

        @Override
        public void setName(String name) {
            // A null name becomes "Document". "&#", "<" and ">" are each replaced by "_", in that
            // order. For example, "a<b>.pdf" becomes "a_b_.pdf" and "x&#60;" becomes "x_60;".
            mName = name;
            if (mName == null) {
                mName = "Document";
            }
            mName = mName.replace("&#", "_");
            mName = mName.replace("<", "_");
            mName = mName.replace(">", "_");
        }

        @Override
        public void setOrder(int order) {
            mOrder = order;
        }

        @Override
        public void setPageCount(int pageCount) {
            mPageCount = pageCount;
        }

        /**
         * Keeps the given list itself, so later changes to that list show through getPages and
         * getPageCount.
         */
        @Override
        public void setPages(List<Page> pages) {
            mPages = pages;
        }

        @Override
        public void setTabs(List<Tab> tabs) {
            mTabs = tabs;
        }
    }

    /**
     * Renders each page of the PDF into an image file in pageDir (named after the document name,
     * the document's id and the page index, as PDFHelper names them) and gives the pages, numbered
     * from 1, with their images' sizes.
     */
    public static List<Page> generatePages(Context context, PSPDFDocument pdf, PagedDocument document,
                                           File pageDir, String documentName) throws Exception {
        List<Page> pages = new ArrayList<>();
        for (int pageIndex = 0; pageIndex < pdf.getPageCount(); pageIndex++) {
            Bitmap bitmap = DSPSPDFWrapper.createPageBitmap(context, pdf, pageIndex);
            // The file name joins documentName, the document id and the zero-based page index, so
            // "a.pdf" with id 3 gives "a.pdf_3_0" for the first page. Locale.US keeps the digits
            // ASCII.
            File pageFile = new File(pageDir, String.format(Locale.US, "%s_%d_%d",
                    documentName, document.getID(), pageIndex));
            FileOutputStream out = new FileOutputStream(pageFile);
            try {
                // PNG is lossless, so the quality value 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            TempPage page = new TempPage();
            page.setDocumentId(document.getID());
            // Page files use zero-based indices, while page numbers start at 1.
            page.setNumber(pageIndex + 1);
            page.setWidth(bitmap.getWidth());
            page.setHeight(bitmap.getHeight());
            page.setUri(Uri.fromFile(pageFile).toString());
            // The bitmap is recycled only after its width and height have been copied into the
            // page.
            bitmap.recycle();
            pages.add(page);
        }
        return pages;
    }

    /**
     * A random UUID followed by ".pdf", so separate calls practically never give the same name.
     */
    public static String getDocumentName() {
        return UUID.randomUUID().toString() + ".pdf";
    }

    /**
     * Creates only the last directory level and ignores mkdir's result. convertDocumentsToPdf
     * checks again with mkdirs before writing.
     */
    public static File getFileDir() {
        final File d = new File(DSApplication.getFilesDirectory(), "conversions");
        if (!d.exists()) {
            d.mkdir();
        }
        return d;
    }
}
