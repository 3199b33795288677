/*
 * Declares the loaders for envelope, template and library documents and nests ready-made loader
 * callbacks around them. Each callback stores its arguments in its constructor. When the
 * LoaderManager asks, the callback picks a DocumentManager from the factory it is handed and
 * returns that manager's loader. It chooses the mirror either from its useCache flag or from a
 * fixed value. RotatePageInDocument is the exception: it builds its own ChainLoader that turns the
 * page on the device without any manager.
 */
package com.dalvoza.dataaccess;

import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeDocumentV21;
import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.bizobj.HtmlDefinition;
import com.dalvoza.bizobj.PagedDocument;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.pspdfkit.DSPSPDFWrapper;

import envelope.EnvelopeCustomFieldsProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The documents of envelopes and templates, the user's document library, and their conversion to
 * paged PDF documents.
 */
public interface DocumentManager {

    /** The direction in which a page is turned. */
    enum Rotation {
        CLOCKWISE,
        COUNTER_CLOCKWISE
    }

    Loader<ChainResult<Void>> addDocument(User user, Envelope env, Document[] document, Document response);

    Loader<ChainResult<Void>> addDocuments(User user, Envelope env, Document[] document);

    Loader<ChainResult<Void>> addPrefilledTabs(User user, Envelope envelope, Document document);

    Loader<ChainResult<Void>> changeDocumentData(User user, Envelope env, Document doc);

    /**
     * convertTabs chooses whether tabs are converted as well; ConvertDocumentsToPdf below always
     * passes true.
     */
    Loader<ChainResult<List<PagedDocument>>> convertDocumentsToPdf(User user, List<Document> documents, boolean convertTabs, ProgressListener listener, EnvelopeCustomFieldsProvider customFieldsProvider);

    /**
     * Names the envelope by its id string and the document by its numeric id instead of taking the
     * objects.
     */
    Loader<ChainResult<Void>> deleteCachedDocument(User user, String env, int docID);

    Loader<ChainResult<Void>> deleteCorrectDocuments(User user, Envelope envelope, List<Document> documents);

    Loader<ChainResult<Void>> deleteDocument(User user, Envelope env, Document doc);

    Loader<ChainResult<Void>> deleteLibraryDocuments(User user, List<? extends Document> docs);

    Loader<ChainResult<Void>> deletePrefilledTabs(User user, Envelope envelope, int documentId, List<Tab> tabs);

    Loader<ChainResult<List<? extends Document>>> getAllDocuments(User user, Envelope env);

    Loader<ChainResult<List<? extends Document>>> getAllDocuments(User user, Envelope env, EnvelopeLock envLock);

    Loader<ChainResult<List<? extends Document>>> getAllDocumentsLite(User user, Envelope envelope);

    Loader<ChainResult<List<EnvelopeDocumentV21>>> getAllDocumentsLiteV21(User user, Envelope envelope);

    Loader<ChainResult<List<? extends Document>>> getAllEnvelopeDocuments(User user, Envelope env, boolean isOfflineEntity, EnvelopeLock lock);

    Loader<ChainResult<List<? extends Document>>> getAllTemplateDocuments(User user, Envelope env, boolean isOfflineEntity);

    /**
     * GetCombinedDocument uses this four-argument form; the five-argument overload adds the
     * checkEnvelopeDownload flag.
     */
    Loader<ChainResult<Document>> getCombinedDocument(User user, Envelope env, boolean withCert, boolean withWatermark);

    Loader<ChainResult<Document>> getCombinedDocument(User user, Envelope env, boolean withCert, boolean withWatermark, boolean checkEnvelopeDownload);

    /**
     * The result maps each envelope to its combined document; GetCombinedDocumentForEach calls it
     * with both certificate and watermark off.
     */
    Loader<ChainResult<Map<Envelope, Document>>> getCombinedDocumentForEach(User user, List<Envelope> envs, boolean withCert, boolean withWatermark);

    Loader<ChainResult<Document>> getCombinedTemplateDocument(User user, Envelope env, boolean showChanges, boolean withCert, boolean withWatermark);

    Loader<ChainResult<List<? extends Document>>> getLibraryDocuments(User user);

    Loader<ChainResult<List<PagedDocument>>> getPagedDocumentsForEnvelope(User user, Envelope env, int number, EnvelopeLock envLock, ProgressListener listener);

    Loader<ChainResult<List<PagedDocument>>> getPagedDocumentsForEnvelope(User user, Envelope env, int number, ProgressListener listener);

    Loader<ChainResult<List<HtmlDefinition>>> getResponsiveDocuments(User user, String envelopId, boolean includeAllTabs);

    /**
     * Asks for the tabs of one page, identified by document id and page number rather than by a
     * Document object.
     */
    Loader<ChainResult<List<Tab>>> getSuggestTabsForDocument(User user, Envelope envelope, int documentId, int pageNumber);

    Loader<ChainResult<List<? extends Document>>> getTemplateDocuments(User user, Envelope env);

    Loader<ChainResult<Void>> setLibraryDocuments(User user, List<? extends Document> docs);

    /** Converts documents (with their tabs) to paged PDF documents for tagging. */
    abstract class ConvertDocumentsToPdf extends DataAccessFactory.DAFLoaderCallback<List<PagedDocument>> {
        private final User mCallUser;
        /**
         * Held as List<Document> so it can be passed to convertDocumentsToPdf, whose parameter is
         * not a wildcard list.
         */
        private final List<Document> mCallDocuments;
        private final ProgressListener mCallListener;
        private final EnvelopeCustomFieldsProvider mCallCustomFieldsProvider;

        /**
         * Without a custom fields provider; null goes to the manager in its place.
         */
        public ConvertDocumentsToPdf(User user, List<? extends Document> documents, ProgressListener listener) {
            this(user, documents, listener, null);
        }

        public ConvertDocumentsToPdf(User user, List<? extends Document> documents, ProgressListener listener, EnvelopeCustomFieldsProvider customFieldsProvider) {
            mCallUser = user;
            // A new ArrayList is built even when a list is given. It turns List<? extends
            // Document> into List<Document> and detaches the callback from later changes to the
            // caller's list, though the documents themselves are shared. It also replaces null
            // with an empty list, so the manager never gets null from here.
            mCallDocuments = documents != null ? new ArrayList<Document>(documents) : new ArrayList<Document>();
            mCallListener = listener;
            mCallCustomFieldsProvider = customFieldsProvider;
        }

        @Override
        protected Loader<ChainResult<List<PagedDocument>>> createLoader(DataAccessFactory factory) {
            // Always the non-mirror manager and convertTabs true; a new loader is made each time
            // onCreateLoader runs.
            return factory.documentManager(false).convertDocumentsToPdf(mCallUser, mCallDocuments, true, mCallListener, mCallCustomFieldsProvider);
        }
    }

    /** Loads an envelope's documents combined into one, optionally with the certificate. */
    abstract class GetCombinedDocument extends DataAccessFactory.DAFLoaderCallback<Document> {
        private final Envelope mCallEnvelope;
        private final User mCallUser;
        private final boolean mCallUseCache;
        private final boolean mCallWithCert;
        private final boolean mCallWithWatermark;

        public GetCombinedDocument(Envelope envelope, User user, boolean useCache) {
            // Shorthand with certificate and watermark both off.
            this(envelope, user, useCache, false, false);
        }

        public GetCombinedDocument(Envelope envelope, User user, boolean useCache, boolean withCert, boolean withWatermark) {
            mCallEnvelope = envelope;
            mCallUser = user;
            mCallUseCache = useCache;
            mCallWithCert = withCert;
            mCallWithWatermark = withWatermark;
        }

        @Override
        protected Loader<ChainResult<Document>> createLoader(DataAccessFactory factory) {
            // useCache picks the mirror manager. The four-argument getCombinedDocument is called,
            // so checkEnvelopeDownload is never set from here.
            return factory.documentManager(mCallUseCache).getCombinedDocument(mCallUser, mCallEnvelope, mCallWithCert, mCallWithWatermark);
        }
    }

    /** Loads the combined document of each of several envelopes. */
    abstract class GetCombinedDocumentForEach extends DataAccessFactory.DAFLoaderCallback<Map<Envelope, Document>> {
        private final List<Envelope> mCallEnvelopes;
        private final User mCallUser;
        private final boolean mCallUseCache;

        public GetCombinedDocumentForEach(List<Envelope> envelopes, User user, boolean useCache) {
            // Stores the caller's list itself, not a copy, so changes made to it before the loader
            // is created reach the manager.
            mCallEnvelopes = envelopes;
            mCallUser = user;
            mCallUseCache = useCache;
        }

        @Override
        protected Loader<ChainResult<Map<Envelope, Document>>> createLoader(DataAccessFactory factory) {
            // Certificate and watermark are fixed to false here, unlike GetCombinedDocument, which
            // lets the caller choose.
            return factory.documentManager(mCallUseCache).getCombinedDocumentForEach(mCallUser, mCallEnvelopes, false, false);
        }
    }

    /** Loads the user's document library (kept on the device). */
    abstract class GetLibraryDocuments extends DataAccessFactory.DAFLoaderCallback<List<? extends Document>> {
        private final User mCallUser;

        public GetLibraryDocuments(User user) {
            mCallUser = user;
        }

        @Override
        protected Loader<ChainResult<List<? extends Document>>> createLoader(DataAccessFactory factory) {
            // Always asks the mirror manager (true); this callback has no useCache switch.
            return factory.documentManager(true).getLibraryDocuments(mCallUser);
        }
    }

    /** Loads the list of an envelope's documents, without their content. */
    abstract class LoadEnvelopeDocumentsLite extends DataAccessFactory.DAFLoaderCallback<List<? extends Document>> {
        private final Envelope mCallEnvelope;
        private final User mCallUser;
        private final boolean mCallUseCache;

        public LoadEnvelopeDocumentsLite(Envelope envelope, User user, boolean useCache) {
            mCallEnvelope = envelope;
            mCallUser = user;
            mCallUseCache = useCache;
        }

        @Override
        protected Loader<ChainResult<List<? extends Document>>> createLoader(DataAccessFactory factory) {
            // useCache chooses whether the manager may answer from the local copy first, as in
            // GetCombinedDocument.
            return factory.documentManager(mCallUseCache).getAllDocumentsLite(mCallUser, mCallEnvelope);
        }
    }

    /** Loads the list of an envelope's documents in the v2.1 form, without their content. */
    abstract class LoadEnvelopeDocumentsLiteV21 extends DataAccessFactory.DAFLoaderCallback<List<EnvelopeDocumentV21>> {
        private final Envelope mCallEnvelope;
        private final User mCallUser;
        private final boolean mCallUseCache;

        public LoadEnvelopeDocumentsLiteV21(Envelope envelope, User user, boolean useCache) {
            mCallEnvelope = envelope;
            mCallUser = user;
            mCallUseCache = useCache;
        }

        @Override
        protected Loader<ChainResult<List<EnvelopeDocumentV21>>> createLoader(DataAccessFactory factory) {
            // Same choice of manager as LoadEnvelopeDocumentsLite; only the result type differs,
            // EnvelopeDocumentV21 instead of a wildcard Document list.
            return factory.documentManager(mCallUseCache).getAllDocumentsLiteV21(mCallUser, mCallEnvelope);
        }
    }

    /**
     * Turns one page of a paged document a quarter turn; gives the document with its new file and
     * pages. The turn is made on the device.
     */
    abstract class RotatePageInDocument extends DataAccessFactory.DAFLoaderCallback<PagedDocument> {
        private final PagedDocument mCallDocument;
        private final int mCallPageIndex;
        private final Rotation mCallDirection;

        public RotatePageInDocument(User user, Envelope envelope, PagedDocument document, int pageIndex, Rotation direction) {
            mCallDocument = document;
            mCallPageIndex = pageIndex;
            mCallDirection = direction;
        }

        @Override
        protected Loader<ChainResult<PagedDocument>> createLoader(DataAccessFactory factory) {
            // The factory is not consulted: the loader is a ChainLoader on the application
            // instance, and the turn happens inside its doLoad.
            return new ChainLoader<PagedDocument>(DSApplication.getInstance()) {
                @Override
                public PagedDocument doLoad() throws ChainLoaderException {
                    try {
                        // getContext() is the loader's own context, passed to the wrapper along
                        // with the document, page index and direction.
                        DSPSPDFWrapper.rotate(getContext(), mCallDocument, mCallPageIndex, mCallDirection);
                    } catch (Exception e) {
                        // Any exception from the wrapper, checked or runtime, is rewrapped so that
                        // doLoad, which declares only ChainLoaderException, hands it on as the
                        // loader's error.
                        throw new ChainLoaderException(e);
                    }
                    // Returns the same instance it was given, so the caller sees whatever rotate
                    // changed on it rather than a new document.
                    return mCallDocument;
                }
            };
        }
    }
}
