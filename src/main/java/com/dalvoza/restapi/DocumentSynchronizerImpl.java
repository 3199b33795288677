/*
 * Moves envelope and template documents between the app and a REST service. It downloads whole
 * documents and single page images into the app's cache directory, uploads and deletes envelope
 * documents, posts or deletes prefilled tabs, and fetches suggested tabs and responsive HTML. Each
 * public manager method returns a ChainLoader whose doLoad does the blocking work, usually by
 * calling a private helper. The helpers build URLs with buildURL, add an edit-lock header when a
 * lock carries a token, send the call through request or processJson, and turn the JSON models
 * into business objects. The REST service name is instance state, set when a loader is created
 * rather than when it runs.
 */
package com.dalvoza.restapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.loader.content.Loader;

import app.analytics.EventType;
import app.config.FeatureFlag;
import app.envelope.AppLog;
import app.json.MapJsonKt;
import melvirex.MelviRexTelemetry;
import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeDocumentV21;
import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.bizobj.HtmlDefinition;
import com.dalvoza.bizobj.Page;
import com.dalvoza.bizobj.PagedDocument;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.bizobj.TempPage;
import com.dalvoza.bizobj.TempTab;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.dataaccess.DocumentManager;
import com.dalvoza.dataaccess.ProgressListener;
import com.dalvoza.envelope.domain.models.DocumentTabsModel;
import envelope.EnvelopeCustomFieldsProvider;
import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.forklift.ForkliftResults;
import com.dalvoza.ink.utils.BitmapUtils;
import com.dalvoza.restapi.models.DocumentModel;
import com.dalvoza.restapi.models.EnvelopeDocumentModel;
import com.dalvoza.restapi.models.ErrorDetailsModel;
import com.dalvoza.restapi.models.HtmlDefinitionsModel;
import com.dalvoza.restapi.models.RadioGroupTabModel;
import com.dalvoza.restapi.models.TabModel;
import com.dalvoza.restapi.models.TabsModel;
import com.dalvoza.restapi.util.DocumentConvertorUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Implements DocumentManager; every network call below is made through request,
 * requestWithCheckDownloadSize or processJson, and every JSON body goes through getGson().
 */
public class DocumentSynchronizerImpl extends RESTBase implements DocumentManager {

    /**
     * Passes the context, base URL and service name straight to RESTBase.
     */
    public DocumentSynchronizerImpl(final Context context, final URL baseURL, final String serviceName) {
        super(context, baseURL, serviceName);
    }


    /**
     * Loads all paged documents of an envelope at the top resolution of 240 dpi, with no edit
     * lock.
     */
    @Override
    public Loader<ChainResult<List<? extends Document>>> getAllDocuments(final User user, final Envelope env) {
        return this.getAllDocuments(user, env, false);
    }

    /**
     * Sets the service name as soon as the loader is built, then leaves the fetch to doLoad, which
     * returns the envelope's paged documents at 240 dpi.
     */
    private Loader<ChainResult<List<? extends Document>>> getAllDocuments(final User user, final Envelope env, final boolean checkDownloadSize) {
        this.setRestServiceName("GET Envelope Paged Documents");
        return new ChainLoader<List<? extends Document>>(this.getContext(), null) {
            @Override
            public List<? extends Document> doLoad() throws DataProviderException {
                return DocumentSynchronizerImpl.this.getPagedDocumentsForEnvelope(user, env, 240);
            }
        };
    }

    /**
     * Same as the two-argument form, but forwards envelopeLock so that the documents listing
     * request carries the edit-lock header.
     */
    @Override
    public Loader<ChainResult<List<? extends Document>>> getAllDocuments(final User user, final Envelope env, final EnvelopeLock envelopeLock) {
        return this.getAllDocuments(user, env, envelopeLock, false);
    }

    /**
     * This overload does not set the REST service name itself; the paged-documents helper sets it
     * when doLoad runs.
     */
    private Loader<ChainResult<List<? extends Document>>> getAllDocuments(final User user,
                                                                          final Envelope env,
                                                                          final EnvelopeLock envelopeLock,
                                                                          boolean checkDownloadSize) {

        return new ChainLoader<List<? extends Document>>(this.getContext(), null) {
            @Override
            public List<? extends Document> doLoad() throws DataProviderException {
                return DocumentSynchronizerImpl.this.getPagedDocumentsForEnvelope(user, env, envelopeLock, 240);
            }
        };
    }

    /**
     * Template documents take the same paged-document path; the helper treats the envelope as a
     * template when it has no ID but has a template definition.
     */
    @Override
    public Loader<ChainResult<List<? extends Document>>> getTemplateDocuments(final User user, final Envelope envelope) {
        return this.getAllDocuments(user, envelope, true);
    }

    /**
     * Library documents are not supported here; the call throws at once, before any loader is
     * created.
     */
    @Override
    public Loader<ChainResult<List<? extends Document>>> getLibraryDocuments(User user) {
        throw new UnsupportedOperationException("Not Implemented");
    }

    /**
     * Fetches paged documents at the caller's dpi, which the helper later clamps to the range
     * 1..240.
     */
    @Override
    public Loader<ChainResult<List<PagedDocument>>> getPagedDocumentsForEnvelope(final User user, final Envelope envelope, final int dpi, final ProgressListener listener) {
        return new ChainLoader<List<PagedDocument>>(this.getContext(), null) {
            @Override
            public List<PagedDocument> doLoad() throws ChainLoaderException {
                return DocumentSynchronizerImpl.this.getPagedDocumentsForEnvelope(user, envelope, dpi);
            }
        };
    }

    /**
     * Lock-aware variant: when the lock has a token, it is sent as an edit-lock header on the
     * documents listing request.
     */
    @Override
    public Loader<ChainResult<List<PagedDocument>>> getPagedDocumentsForEnvelope(final User user,
                                                                                 final Envelope envelope,
                                                                                 final int dpi,
                                                                                 final EnvelopeLock envelopeLock,
                                                                                 final ProgressListener listener) {
        return new ChainLoader<List<PagedDocument>>(this.getContext(), null) {
            @Override
            public List<PagedDocument> doLoad() throws ChainLoaderException {
                return getPagedDocumentsForEnvelope(user, envelope, envelopeLock, dpi);
            }
        };
    }


    /**
     * Converts arbitrary documents to paged PDFs through a temporary server envelope: it creates
     * the envelope, reads back its paged documents, then deletes it. Progress from envelope
     * creation is halved before it reaches the listener, so a reported 0.8 arrives as 0.4.
     */
    @Override
    public Loader<ChainResult<List<PagedDocument>>> convertDocumentsToPdf(final User user, final List<Document> documents, final boolean migrated, final ProgressListener listener, final EnvelopeCustomFieldsProvider customFieldsManager) {
        this.setRestServiceName("Convert Documents");
        return new ChainLoader<List<PagedDocument>>(this.getContext(), null) {

            @Override
            public List<PagedDocument> doLoad() throws ChainLoaderException {
                // A TempEnvelope in CREATED status carries the documents into createEnvelope; the
                // envelope returned from the server is the one used for the paged fetch and for
                // the delete.
                Envelope tempEnvelope = new TempEnvelope();
                tempEnvelope.setStatus(Envelope.Status.CREATED);
                tempEnvelope.setDocuments(documents);
                Envelope envelope = ForkliftResults.resultOf(DataAccessFactory.getFactory().envelopeManager(false).createEnvelope(tempEnvelope, user, new ProgressListener() {

                    @Override
                    public void madeProgress(double progress) {
                        // The listener is optional; a null listener just gets no progress.
                        if (listener != null) {
                            listener.madeProgress(progress / 2);
                        }
                    }
                }, customFieldsManager)).getValue();
                // Reuses the 240 dpi paged fetch; when migrated is true, every page image of each
                // downloaded document is fetched too.
                List<PagedDocument> pagedDocuments = getPagedDocumentsForEnvelope(user, envelope, 240, migrated);
                //This will throw an exception if problem
                ForkliftResults.resultOf(DataAccessFactory.getFactory()
                        .envelopeManager(false)
                        .deleteEnvelope(envelope, user)).getValue();
                // The paged documents are returned only after the temporary envelope has been
                // deleted; their PDF files stay in the local cache directory.
                return pagedDocuments;
            }

        };
    }

    /**
     * This method and the three below throw UnsupportedOperationException at once.
     */
    @Override
    public Loader<ChainResult<Void>> changeDocumentData(final User user, final Envelope env, final Document doc) {
        throw new UnsupportedOperationException("Not Implemented");
    }

    @Override
    public Loader<ChainResult<Void>> deleteDocument(final User user, final Envelope env, final Document doc) {
        throw new UnsupportedOperationException("Not Implemented");
    }

    @Override
    public Loader<ChainResult<Void>> deleteLibraryDocuments(final User user, final List<? extends Document> docs) {
        throw new UnsupportedOperationException("Not Implemented");
    }

    @Override
    public Loader<ChainResult<Void>> setLibraryDocuments(final User user, final List<? extends Document> docs) {
        throw new UnsupportedOperationException("Not Implemented");
    }

    /**
     * Uploads only the entries of docs whose ID equals doc's ID, after raising the order of every
     * entry in docs by one. The load fails with DataProviderException unless the server echoes
     * each uploaded ID without errorDetails.
     */
    @Override
    public Loader<ChainResult<Void>> addDocument(final User user, final Envelope env, final Document[] docs, final Document doc) {
        this.setRestServiceName("PUT Envelope Documents");
        return new ChainLoader<Void>(this.getContext(), null) {
            @Override
            public Void doLoad() throws DataProviderException {
                // The LinkedList holds the same Document objects as the caller's array, so the
                // order changes below are visible to the caller.
                LinkedList<Document> documents = new LinkedList<>();
                documents.addAll(Arrays.asList(docs));
                LinkedList<Document> remainingDocs = new LinkedList<>();
                for (Document thisDoc : documents) {
                    // Every document's order goes up by one, so 0 becomes 1, whether or not that
                    // document is the one uploaded.
                    thisDoc.setOrder(thisDoc.getOrder() + 1);
                    // IDs are ints compared by value; if several entries share doc's ID, all of
                    // them are queued for upload.
                    if (thisDoc.getID() == doc.getID()) {
                        remainingDocs.add(thisDoc);
                    }
                }

                // One PUT goes to the envelope's documents collection with remainingDocs as the
                // upload list; the anonymous subclass only adds request headers.
                InputStream response = DocumentSynchronizerImpl.this.request(
                        new EnvDefAndDocumentUpload(
                                DocumentSynchronizerImpl.this.getGson(),
                                DocumentSynchronizerImpl.this.buildURL(DocumentSynchronizerImpl.this.getRestVersion(), "accounts/%s/envelopes/%s/documents", user.getAccountID(), env.getID()),
                                RequestType.PUT,
                                user,
                                null,
                                env,
                                remainingDocs,
                                DocumentSynchronizerImpl.this) {
                            @Override
                            public Map<String, String> getRequestProperties() {
                                Map<String, String> properties = super.getRequestProperties();
                                // add our lock token along with token duration
                                if (env.getEnvelopeLock() != null && env.getEnvelopeLock().getLockToken() != null) {
                                    // The lock token and its duration go into an XML value under
                                    // the edit header, formatted with Locale.US so the numbers are
                                    // not localized.
                                    properties.put("X-DocuSign-Edit", String.format(
                                            Locale.US,
                                            "<DocuSignEdit><LockToken>%s</LockToken><LockDurationInSeconds>%s</LockDurationInSeconds></DocuSignEdit>",
                                            env.getEnvelopeLock().getLockToken(),
                                            env.getEnvelopeLock().getLockDurationInSeconds()
                                    ));
                                }
                                return properties;
                            }
                        });
                // The body is parsed before any cache cleanup or confirmation, so a body that
                // cannot be read fails the load before anything is evicted.
                PutDocumentsResponse responseModel;
                // try-with-resources closes the reader, and the response stream with it, even when
                // parsing fails; an IOException from reading or closing becomes a
                // DataProviderException.
                try (InputStreamReader reader = new InputStreamReader(response)) {
                    responseModel = DocumentSynchronizerImpl.this.getGson().fromJson(reader, PutDocumentsResponse.class);
                } catch (IOException e) {
                    throw new DataProviderException(e);
                }
                // A null model means the body parsed to nothing; this block and the confirmation
                // loop are then skipped, remainingDocs stays full, and the load fails.
                if (responseModel != null) {
                    for (PutDocumentsResponse.EnvelopeDocument envelopeDocument : responseModel.envelopeDocuments) {
                        // Only the response entry whose documentId is 1 is looked at for cache
                        // cleanup.
                        if (envelopeDocument.documentId == 1) {
                            AppLog.logDebug("REST", "docGuid" + envelopeDocument.documentIdGuid);
                            AppLog.logDebug("REST", "isExternallyAvailable" + envelopeDocument.isExternallyAvailable);
                            // The cached copy is evicted only when the cached envelope holds
                            // exactly one document and the server marks this document as
                            // externally available; a null isExternallyAvailable counts as not
                            // available.
                            if (DSApplication.getInstance().getEnvelopeCache().getCachedEnvelope() != null &&
                                    DSApplication.getInstance().getEnvelopeCache().getCachedEnvelope().getDocuments() != null &&
                                    DSApplication.getInstance().getEnvelopeCache().getCachedEnvelope().getDocuments().size() == 1 &&
                                    envelopeDocument.isExternallyAvailable != null && envelopeDocument.isExternallyAvailable) {
                                DSApplication.getInstance().getEnvelopeCache().removeCachedDocument(envelopeDocument.documentIdGuid);
                            }
                        }
                    }
                }


                // Each uploaded document is removed once the response lists its ID with no
                // errorDetails. Whatever remains was not confirmed by the server.
                for (Iterator<Document> thisDocIterator = remainingDocs.iterator(); responseModel != null && thisDocIterator.hasNext(); ) {
                    Document thisDoc = thisDocIterator.next();
                    for (PutDocumentsResponse.EnvelopeDocument envelopeDocument : responseModel.envelopeDocuments) {
                        // Both conditions must hold: an entry with a matching ID that carries
                        // errorDetails leaves the document in the list.
                        if (envelopeDocument.documentId == thisDoc.getID() && envelopeDocument.errorDetails == null) {
                            thisDocIterator.remove();
                        }
                    }
                }

                // Any document left over means the server did not confirm it, so the whole load
                // fails even if other documents were accepted.
                if (remainingDocs.size() > 0) {
                    //if we have docs left over, then we didn't get them back from the service without errors
                    throw new DataProviderException("Some documents failed to upload.");
                }
                // Success yields null, the only value a Void can hold.
                return null;
            }
        };
    }

    /**
     * Gson target for the PUT documents response; Gson maps JSON keys onto fields by name, so
     * field names must match the keys exactly.
     */
    public static class PutDocumentsResponse {
        public UUID envelopeId;
        /**
         * Per-document results; addDocument and addDocuments treat an entry with non-null
         * errorDetails as a failed upload.
         */
        public EnvelopeDocument[] envelopeDocuments;

        public static class EnvelopeDocument {

            public URI uri;
            public int documentId;
            public String type;
            public String name;
            public ErrorDetailsModel errorDetails;
            /**
             * Read only by addDocument for the cache eviction, together with
             * isExternallyAvailable, which is boxed so that a missing key stays null.
             */
            public String documentIdGuid;
            public Boolean isExternallyAvailable;
            public int order;
        }

    }

    /**
     * Uploads every document in doc after raising each one's order by one, and fails unless the
     * response confirms all of them.
     */
    @Override
    public Loader<ChainResult<Void>> addDocuments(final User user, final Envelope env, final Document[] doc) {
        this.setRestServiceName("PUT Envelope Documents");
        return new ChainLoader<Void>(this.getContext(), null) {
            @Override
            public Void doLoad() throws DataProviderException {
                LinkedList<Document> documents = new LinkedList<>();
                // The list is emptied by the confirmation loop below, so it holds the array's
                // elements rather than wrapping the array itself.
                documents.addAll(Arrays.asList(doc));
                for (Document thisDoc : documents) {
                    thisDoc.setOrder(thisDoc.getOrder() + 1);
                }

                // The whole list goes in one PUT to the envelope's documents collection, with the
                // edit-lock header when the envelope's lock carries a token.
                InputStream response = DocumentSynchronizerImpl.this.request(
                        new EnvDefAndDocumentUpload(
                                DocumentSynchronizerImpl.this.getGson(),
                                DocumentSynchronizerImpl.this.buildURL(DocumentSynchronizerImpl.this.getRestVersion(), "accounts/%s/envelopes/%s/documents", user.getAccountID(), env.getID()),
                                RequestType.PUT,
                                user,
                                null,
                                env,
                                documents,
                                DocumentSynchronizerImpl.this) {
                            @Override
                            public Map<String, String> getRequestProperties() {
                                Map<String, String> properties = super.getRequestProperties();
                                // add our lock token along with token duration
                                if (env.getEnvelopeLock() != null && env.getEnvelopeLock().getLockToken() != null) {
                                    properties.put("X-DocuSign-Edit", String.format(
                                            Locale.US,
                                            "<DocuSignEdit><LockToken>%s</LockToken><LockDurationInSeconds>%s</LockDurationInSeconds></DocuSignEdit>",
                                            env.getEnvelopeLock().getLockToken(),
                                            env.getEnvelopeLock().getLockDurationInSeconds()
                                    ));
                                }
                                return properties;
                            }
                        });
                PutDocumentsResponse responseModel;
                try (InputStreamReader reader = new InputStreamReader(response)) {
                    responseModel = DocumentSynchronizerImpl.this.getGson().fromJson(reader, PutDocumentsResponse.class);
                } catch (IOException e) {
                    throw new DataProviderException(e);
                }
                // Removes each document the server echoed without errorDetails. For example,
                // sending IDs 3 and 4 and getting back 3 clean and 4 with errorDetails leaves [4],
                // which triggers the exception below.
                for (Iterator<Document> thisDocIterator = documents.iterator(); responseModel != null && thisDocIterator.hasNext(); ) {
                    Document thisDoc = thisDocIterator.next();
                    for (PutDocumentsResponse.EnvelopeDocument envelopeDocument : responseModel.envelopeDocuments) {
                        if (envelopeDocument.documentId == thisDoc.getID() && envelopeDocument.errorDetails == null) {
                            thisDocIterator.remove();
                        }
                    }
                }

                if (documents.size() > 0) {
                    //if we have docs left over, then we didn't get them back from the service without errors
                    throw new DataProviderException("Some documents failed to upload.");
                }
                return null;
            }
        };
    }

    /**
     * The overloads all lead into the five-argument helper: a missing lock becomes null and a
     * missing migrated becomes false.
     */
    private List<PagedDocument> getPagedDocumentsForEnvelope(User user, Envelope envelope, int dpi) throws DataProviderException {
        return getPagedDocumentsForEnvelope(user, envelope, null, dpi);
    }

    private List<PagedDocument> getPagedDocumentsForEnvelope(User user, Envelope envelope, EnvelopeLock lock, int dpi) throws DataProviderException {
        return getPagedDocumentsForEnvelope(user, envelope, lock, dpi, false);
    }

    private List<PagedDocument> getPagedDocumentsForEnvelope(User user, Envelope envelope, int dpi, boolean migrated) throws DataProviderException {
        return getPagedDocumentsForEnvelope(user, envelope, null, dpi, migrated);
    }

    /**
     * Returns the envelope's documents sorted by order. It keeps every PagedDocument already on
     * the envelope and downloads the PDF of each content document not yet held. With migrated set,
     * it also fetches every page image of each newly downloaded document. Request or page failures
     * surface as DataProviderException.
     */
    private List<PagedDocument> getPagedDocumentsForEnvelope(User user, Envelope envelope, EnvelopeLock envelopeLock, int dpi, boolean migrated) throws DataProviderException {
        this.setRestServiceName("GET Envelope Paged Documents");
        // PagedDocument instances already on the envelope are kept as they are; other Document
        // kinds on the envelope do not appear in the result.
        final List<PagedDocument> pagedDocuments = new ArrayList<>();
        for (Document document : envelope.getDocuments()) {
            if (document instanceof PagedDocument) {
                pagedDocuments.add(((PagedDocument) document));
            }
        }
        // An envelope counts as a template only when it has no ID of its own but has a template
        // definition; the path segment and the entity ID follow from that choice.
        boolean isTemplate = envelope.getID() == null && envelope.getEnvelopeTemplateDefinition() != null;
        String entityName = isTemplate ? "templates" : "envelopes";
        // The clamp that follows maps, for example, 300 to 240 and 0 to 1.
        UUID entityID = isTemplate ? envelope.getEnvelopeTemplateDefinition().getID() : envelope.getID();

        //clamp the dpi to between 1 and 240
        dpi = Math.max(1, Math.min(240, dpi));
        // With the prefilled-tab editing flag on, the listing asks for tabs through
        // include_tabs=true; otherwise the plain documents listing is used.
        URL baseUrl;
        if (DSApplication.getInstance().getDsFeature().isEnabled(FeatureFlag.ENABLE_EDITING_PREFILLED_TABS)) {
            baseUrl = buildURL(getRestVersion(), "accounts/%s/%s/%s/documents?include_tabs=true", user.getAccountID(), entityName, entityID);
        } else {
            baseUrl = buildURL(getRestVersion(), "accounts/%s/%s/%s/documents", user.getAccountID(), entityName, entityID);
        }

        // The listing request carries the edit-lock header only when the lock argument has a
        // token; the envelope's own lock is not consulted here.
        Call documentCall = new Call(baseUrl, RequestType.GET, user) {
            @Override
            public Map<String, String> getRequestProperties() {
                Map<String, String> properties = super.getRequestProperties();
                // add our lock token along with token duration
                if (envelopeLock != null && envelopeLock.getLockToken() != null) {
                    properties.put("X-DocuSign-Edit", String.format(
                            Locale.US,
                            "<DocuSignEdit><LockToken>%s</LockToken><LockDurationInSeconds>%s</LockDurationInSeconds></DocuSignEdit>",
                            envelopeLock.getLockToken(),
                            envelopeLock.getLockDurationInSeconds()
                    ));
                }
                return properties;
            }
        };
        // Templates and REST version V2 parse the listing directly; other versions parse into the
        // domain EnvelopeDocumentsModel and convert it, so the code below always sees the same
        // model.
        EnvelopeDocumentsModel envelopeDocuments;
        if (isTemplate){
            envelopeDocuments = processJson(documentCall, EnvelopeDocumentsModel.class);
        }else {
            if (getRestVersion() == RestVersion.V2) {
                envelopeDocuments = processJson(documentCall, EnvelopeDocumentsModel.class);
            } else {
                envelopeDocuments = EnvelopeDocumentsModel.convertToEnvelopeDocumentsModel(processJson(documentCall, com.dalvoza.envelope.domain.models.EnvelopeDocumentsModel.class));
            }
        }
        // An empty listing returns only the PagedDocuments already on the envelope, before the
        // final sort.
        if (envelopeDocuments.envelopeDocuments == null) {
            return pagedDocuments;
        }

        // For users eligible for AI summaries, a single externally available document is evicted
        // from the envelope cache by its GUID.
        if (DSApplication.getInstance().getSendingRepository().isUserEligibleForAISummary() &&
                envelopeDocuments.envelopeDocuments != null && envelopeDocuments.envelopeDocuments.length==1 &&
                envelopeDocuments.envelopeDocuments[0].isExternallyAvailable){
            DSApplication.getInstance().getEnvelopeCache().removeCachedDocument(envelopeDocuments.envelopeDocuments[0].documentIdGuid);

        }

        // Arrays.asList writes through to the array, so this sort also reorders
        // envelopeDocuments.envelopeDocuments in place. Subtracting orders sorts ascending: orders
        // 3 and 1 compare as 2, so 1 comes first.
        List<DocumentModel> orderedDocuments = Arrays.asList(envelopeDocuments.envelopeDocuments);
        Collections.sort(orderedDocuments, new Comparator<DocumentModel>() {
            @Override
            public int compare(DocumentModel lhs, DocumentModel rhs) {
                return lhs.order - rhs.order;
            }
        });

        // neededDownload set to true means skip. A model is downloaded only when its type is
        // content and no held PagedDocument has its ID. With held IDs {1} and content models 1 and
        // 2, only 2 is fetched. With nothing held, the inner loop never runs, so every content
        // model is fetched.
        for (DocumentModel documentModel : orderedDocuments) {
            boolean neededDownload = false;
            for (PagedDocument pagedDocument : pagedDocuments) {
                // The type test short-circuits, so Integer.parseInt runs only for content models;
                // a non-numeric documentId would throw NumberFormatException.
                if (!"content".equals(documentModel.type) || pagedDocument.getID() == Integer.parseInt(documentModel.documentId)) {
                    neededDownload = true;
                    break;
                }
            }
            if (!neededDownload) {
                if ("content".equals(documentModel.type)) {
                    // Each content document's PDF comes from documents/{documentId} under the same
                    // entity path and REST version as the listing.
                    URL documentUrl = buildURL(getRestVersion(), "accounts/%s/%s/%s/documents/%s", user.getAccountID(), entityName, entityID, documentModel.documentId);
                    // Downloaded without size checking and without a lock; the result is cast to
                    // PagedDocument.
                    PagedDocument pagedDocument = (PagedDocument) generateDocumentData(envelope, documentModel, user, documentUrl, isTemplate, false);
                    // Page images are fetched only for migrated conversions; otherwise no pages
                    // are set on the document here.
                    if (migrated){
                        List<Page> pages = new ArrayList<>();
                        // Pages are numbered from 1 to documentModel.pages inclusive; a page count
                        // of zero gives an empty list.
                        for (int pageCounter = 1; pageCounter <= documentModel.pages; pageCounter++) {
                            try {
                                // The page request takes envelope.getID() as the entity ID, while
                                // entityName chooses between the envelopes and templates paths.
                                Page page = getDocumentPage(user, entityName, envelope.getID().toString(), documentModel.documentId, pageCounter, dpi);
                                pages.add(page);
                            } catch (IOException e) {
                                // An IOException on any page aborts the whole load.
                                throw new DataProviderException("Unable to retrieve page.");
                            }
                        }
                        pagedDocument.setPages(pages);
                    }
                    pagedDocuments.add(pagedDocument);
                }
            }

        }

        // The final sort merges held and newly downloaded documents by their own order values,
        // ascending.
        Collections.sort(pagedDocuments, new Comparator<PagedDocument>() {
            @Override
            public int compare(PagedDocument lhs, PagedDocument rhs) {
                return lhs.getOrder() - rhs.getOrder();
            }
        });
        return pagedDocuments;
    }

    /**
     * Downloads the combined PDF of an envelope, or of its template when it has no ID, with
     * optional certificate and watermark, using buildURL's default version and the envelopes path.
     * documentId is set from Envelope.getCombinedDocumentOptions(certificate, watermark) and
     * becomes part of the cache file name.
     */
    private com.dalvoza.bizobj.Document getDocument(User user, Envelope envelope, boolean certificate, boolean watermark) throws DataProviderException {
        this.setRestServiceName("GET Envelope Combined Document");
        boolean isTemplate = envelope.getID() == null && envelope.getEnvelopeTemplateDefinition() != null;
        UUID entityID = isTemplate ? envelope.getEnvelopeTemplateDefinition().getID() : envelope.getID();
        URL documentUrl = buildURL("accounts/%s/envelopes/%s/documents/combined?certificate=%s&watermark=%s", user.getAccountID(), entityID, certificate, watermark);
        DocumentModel documentModel = new DocumentModel();
        documentModel.documentId = String.valueOf(Envelope.getCombinedDocumentOptions(certificate, watermark));
        documentModel.name = envelope.getSubject();
        return generateDocumentData(envelope, documentModel, user, documentUrl, isTemplate, false);
    }

    /**
     * Template counterpart of getDocument: same kind of model, but the URL uses the templates path
     * with getRestVersion(), and checkDownloadSize chooses the size-checking request.
     */
    private com.dalvoza.bizobj.Document getTemplateDocument(User user, Envelope envelope, boolean certificate, boolean watermark, boolean checkDownloadSize) throws DataProviderException {
        boolean isTemplate = envelope.getID() == null && envelope.getEnvelopeTemplateDefinition() != null;
        UUID entityID = isTemplate ? envelope.getEnvelopeTemplateDefinition().getID() : envelope.getID();
        URL documentUrl = this.buildURL(this.getRestVersion(), "accounts/%s/templates/%s/documents/combined?certificate=%s&watermark=%s", user.getAccountID(), entityID, certificate, watermark);
        DocumentModel documentModel = new DocumentModel();
        documentModel.documentId = String.valueOf(Envelope.getCombinedDocumentOptions(certificate, watermark));
        documentModel.name = envelope.getSubject();
        return this.generateDocumentData(envelope, documentModel, user, documentUrl, isTemplate, checkDownloadSize);
    }

    /**
     * Downloads every document on the envelope through V2.1 URLs, forwarding checkDownloadSize and
     * the lock; with isTemplate false, the envelopes path and the envelope's own ID are used.
     */
    private List<com.dalvoza.bizobj.Document> getEnvelopeDocuments(final User user, final Envelope envelope, boolean checkDownloadSize, EnvelopeLock lock) throws DataProviderException {
        return getDocuments(user, envelope, checkDownloadSize, false, lock, true);
    }

    /**
     * Downloads every template document through V2 URLs; the templates path and template ID apply
     * only when the envelope has no ID and has a template definition.
     */
    private List<com.dalvoza.bizobj.Document> getTemplateDocuments(final User user, final Envelope envelope, boolean checkDownloadSize) throws DataProviderException {
        boolean isTemplate = envelope.getID() == null && envelope.getEnvelopeTemplateDefinition() != null;
        return this.getDocuments(user, envelope, checkDownloadSize, isTemplate, null, false);
    }

    /**
     * Downloads each listed document to the cache one at a time and returns them in envelope
     * order; a null or empty document list returns an empty list without any request. getV21Url
     * chooses REST version V21 or V2 for every URL.
     */
    private List<com.dalvoza.bizobj.Document> getDocuments(User user, Envelope envelope, boolean checkDownloadSize, boolean isTemplate, EnvelopeLock lock, boolean getV21Url) throws DataProviderException {
        List<com.dalvoza.bizobj.Document> retDocuments = new ArrayList<com.dalvoza.bizobj.Document>();
        List<? extends com.dalvoza.bizobj.Document> allDocuments = envelope.getDocuments();
        if (allDocuments == null || allDocuments.size() == 0) {
            return retDocuments;
        }
        UUID entityID = isTemplate ? envelope.getEnvelopeTemplateDefinition().getID() : envelope.getID();
        String type = isTemplate ? "templates" : "envelopes";
        for (com.dalvoza.bizobj.Document baseDocument : allDocuments) {
            // The model is built from each business document, so its documentId feeds both the URL
            // and the cache file name.
            DocumentModel document = new DocumentModel(baseDocument);
            URL documentUrl = getV21Url ?
                    this.buildURL(RestVersion.V21, "accounts/%s/%s/%s/documents/%s", user.getAccountID(), type, entityID, document.documentId)
                    : this.buildURL(RestVersion.V2, "accounts/%s/%s/%s/documents/%s", user.getAccountID(), type, entityID, document.documentId);
            retDocuments.add((PagedDocument) this.generateDocumentData(envelope, document, user, documentUrl, false, checkDownloadSize, lock));
        }
        return retDocuments;
    }

    /**
     * Downloads one page image into the cache, reads its pixel size without decoding the pixels,
     * and converts that size to points at 72 per inch: 1700 px wide at 240 dpi gives 1700 / 240 *
     * 72 = 510. The file is scaled in place only after the size is read, so the page keeps the
     * size of the image as served.
     */
    private Page getDocumentPage(User user, String type, String id, String documentId, int page, int dpi) throws DataProviderException, IOException {
        this.setRestServiceName("GET Envelope Document Page");
        // The name id_documentId_page has no extension; fetching the same page again overwrites
        // the file.
        File file = new File(RESTServerFactory.getCacheDir(this.getContext()), String.format("%s_%s_%d", id, documentId, page));
        InputStream input = null;
        FileOutputStream fileStream = null;
        try {
            fileStream = new FileOutputStream(file);
            // The page_image URL uses buildURL's default version and passes on the dpi it is
            // given.
            input = this.request(new Call(this.buildURL("accounts/%s/%s/%s/documents/%s/pages/%d/page_image?dpi=%d", user.getAccountID(), type, id, documentId, page, dpi), RequestType.GET, user));
            DSUtil.pipe(input, fileStream);
        } finally {
            // Both streams are closed in finally, so a failed request or copy still releases the
            // file; the IOException itself propagates to the caller.
            if (input != null) {
                input.close();
            }
            if (fileStream != null) {
                fileStream.close();
            }
        }
        BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without allocating a bitmap.
        bmpOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bmpOptions);
        Page returnPage = new TempPage();
        returnPage.setUri(Uri.fromFile(file).toString());
        returnPage.setDocumentId(Integer.parseInt(documentId));
        returnPage.setNumber(page);
        // The float cast avoids integer division; 480 px at 240 dpi is 2 inches, which gives 144
        // points.
        returnPage.setWidth((int) (((float) (bmpOptions.outWidth)) / dpi * 72));
        returnPage.setHeight((int) (((float) (bmpOptions.outHeight)) / dpi * 72));
        try {
            // A scaling failure becomes a DataProviderException, so no page is returned even
            // though the file was written.
            BitmapUtils.scaleFileInPlace(file);
        } catch (BitmapUtils.BitmapUtilsException e) {
            e.printStackTrace();
            throw new DataProviderException(e);
        }
        return returnPage;
    }

    /**
     * Gson body for deleteCorrectDocuments, serialized as {"documents":[{"documentId":n}, ...]}.
     */
    public static class DeleteDocumentRequestModel {
        public static class Document {
            public int documentId;
        }

        public Document[] documents;
    }

    /**
     * Shorthand for the download helper below, without an edit lock.
     */
    private com.dalvoza.bizobj.Document generateDocumentData(Envelope envelope, DocumentModel document, User user, URL url, boolean isTemplate, boolean checkDownloadSize) throws DataProviderException {
        return this.generateDocumentData(envelope, document, user, url, isTemplate, checkDownloadSize, null);
    }

    /**
     * Downloads one document's PDF to the cache file entityID_documentId and returns the business
     * document built from the model. A null model is replaced by one named after the envelope
     * subject. Any IOException, from opening the file, the request, the copy or closing, becomes a
     * DataProviderException.
     */
    private com.dalvoza.bizobj.Document generateDocumentData(Envelope envelope, DocumentModel document, User user, URL url, boolean isTemplate, boolean checkDownloadSize, EnvelopeLock lock) throws DataProviderException {
        this.setRestServiceName("GET Envelope Document");
        InputStream input = null;
        FileOutputStream fieldFileOutput = null;
        try {
            if (document == null) {
                document = new DocumentModel();
                document.name = envelope.getSubject();
            }
            // Every download here is labelled application/pdf whatever the server sends.
            document.mimeType = "application/pdf";
            UUID entityID = isTemplate ? envelope.getEnvelopeTemplateDefinition().getID() : envelope.getID();

            // The cache file name reuses the entity and document IDs, so downloading the same
            // document again overwrites the earlier copy; opening the stream empties the file
            // before the request is made.
            document.data = new File(RESTServerFactory.getCacheDir(this.getContext()), entityID.toString() + "_" + document.documentId);
            input = null;
            fieldFileOutput = null;
            try {
                fieldFileOutput = new FileOutputStream(document.data);
                // checkDownloadSize switches to requestWithCheckDownloadSize; both branches send
                // the same GET with the same optional lock header.
                if (checkDownloadSize) {
                    input = this.requestWithCheckDownloadSize(new Call(url, RequestType.GET, user) {
                        @Override
                        public Map<String, String> getRequestProperties() {
                            Map<String, String> properties = super.getRequestProperties();
                            // add our lock token along with token duration
                            if (lock != null && lock.getLockToken() != null) {
                                properties.put("X-DocuSign-Edit", String.format(
                                        Locale.US,
                                        "<DocuSignEdit><LockToken>%s</LockToken><LockDurationInSeconds>%s</LockDurationInSeconds></DocuSignEdit>",
                                        lock.getLockToken(),
                                        lock.getLockDurationInSeconds()
                                ));
                            }
                            return properties;
                        }
                    });
                } else {
                    input = this.request(new Call(url, RequestType.GET, user) {
                        @Override
                        public Map<String, String> getRequestProperties() {
                            Map<String, String> properties = super.getRequestProperties();
                            // add our lock token along with token duration
                            if (lock != null && lock.getLockToken() != null) {
                                properties.put("X-DocuSign-Edit", String.format(
                                        Locale.US,
                                        "<DocuSignEdit><LockToken>%s</LockToken><LockDurationInSeconds>%s</LockDurationInSeconds></DocuSignEdit>",
                                        lock.getLockToken(),
                                        lock.getLockDurationInSeconds()
                                ));
                            }
                            return properties;
                        }
                    });
                }

                // DSUtil.pipe copies the response into the file; the finally below closes both
                // streams even if the copy throws.
                DSUtil.pipe(input, fieldFileOutput);
            } finally {
                if (input != null) {
                    input.close();
                }
                if (fieldFileOutput != null) {
                    fieldFileOutput.close();
                }
            }
        } catch (IOException e) {
            throw new DataProviderException(e);
        }
        return document.getDocument();
    }

    /**
     * Combined-document download without download-size checking.
     */
    @Override
    public Loader<ChainResult<com.dalvoza.bizobj.Document>> getCombinedDocument(final User user, final Envelope env, final boolean certificate, final boolean watermark) {
        return this.getCombinedDocument(user, env, certificate, watermark, false);
    }

    /**
     * Each call builds a new loader; the download itself happens in doLoad through getDocument.
     */
    @Override
    public Loader<ChainResult<com.dalvoza.bizobj.Document>> getCombinedDocument(final User user, final Envelope env, final boolean certificate, final boolean watermark, final boolean checkDownloadSize) {

        return new ChainLoader<com.dalvoza.bizobj.Document>(this.getContext(), null) {
            @Override
            public com.dalvoza.bizobj.Document doLoad() throws DataProviderException {
                return DocumentSynchronizerImpl.this.getDocument(user, env, certificate, watermark);
            }
        };
    }

    /**
     * Downloads the combined PDF of each envelope in turn and maps each envelope to its document;
     * the first failure aborts the whole load and drops the documents already fetched. Envelopes
     * are HashMap keys, so their equals and hashCode decide whether two envelopes share one entry.
     */
    @Override
    public Loader<ChainResult<Map<Envelope, com.dalvoza.bizobj.Document>>> getCombinedDocumentForEach(final User user, final List<Envelope> envs, final boolean certificate, final boolean watermark) {
        return new ChainLoader<Map<Envelope, com.dalvoza.bizobj.Document>>(this.getContext(), null) {
            @Override
            public Map<Envelope, com.dalvoza.bizobj.Document> doLoad() throws DataProviderException {
                Map<Envelope, com.dalvoza.bizobj.Document> documents = new HashMap<>();
                for (Envelope env : envs) {
                    com.dalvoza.bizobj.Document document = DocumentSynchronizerImpl.this.getDocument(user, env, certificate, watermark);
                    documents.put(env, document);
                }
                return documents;
            }
        };
    }

    /**
     * Combined template download; checkDownloadSize is forwarded to the download helper.
     */
    @Override
    public Loader<ChainResult<com.dalvoza.bizobj.Document>> getCombinedTemplateDocument(final User user, final Envelope env, final boolean certificate, final boolean watermark, final boolean checkDownloadSize) {
        return new ChainLoader<com.dalvoza.bizobj.Document>(this.getContext(), null) {
            @Override
            public com.dalvoza.bizobj.Document doLoad() throws DataProviderException {
                return DocumentSynchronizerImpl.this.getTemplateDocument(user, env, certificate, watermark, checkDownloadSize);
            }
        };
    }

    /**
     * Returns no loader; callers get null.
     */
    @Override
    public Loader<ChainResult<Void>> deleteCachedDocument(final User user, String documentGuid, final int documentId) {
        return null;
    }

    /**
     * Posts the document's tabs to its V2.1 tabs endpoint, but only when the envelope holds a
     * lock; without a lock the loader completes with null and sends nothing. Per-tab errors in the
     * response are raised as exceptions.
     */
    @Override
    public Loader<ChainResult<Void>> addPrefilledTabs(final User user, final Envelope envelope, final com.dalvoza.bizobj.Document document) {
        this.setRestServiceName("POST Prefilled Tabs");
        return new ChainLoader<Void>(this.getContext(), null) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                if (envelope.getEnvelopeLock() != null) {
                    URL url = DocumentSynchronizerImpl.this.buildURL(RestVersion.V21, "accounts/%s/envelopes/%s/documents/%d/tabs", user.getAccountID(), envelope.getID(), document.getID());
                    TabsModel responseModel = DocumentSynchronizerImpl.this.processJson(
                            new Call(url, RequestType.POST, user) {

                                @Override
                                public String getMessage() {
                                    // The body is built inside getMessage from document.getTabs()
                                    // as they are when it is called.
                                    DocumentTabsModel documentTabsModel = new DocumentConvertorUtil().buildDocumentTabsModel(document.getTabs());
                                    return DocumentSynchronizerImpl.this.getGson().toJson(documentTabsModel);
                                }

                                @Override
                                public Map<String, String> getRequestProperties() {
                                    Map<String, String> properties = super.getRequestProperties();
                                    // add our lock token along with token duration
                                    if (envelope.getEnvelopeLock() != null && envelope.getEnvelopeLock().getLockToken() != null) {
                                        properties.put("X-DocuSign-Edit", String.format(
                                                Locale.US,
                                                "<DocuSignEdit><LockToken>%s</LockToken><LockDurationInSeconds>%s</LockDurationInSeconds></DocuSignEdit>",
                                                envelope.getEnvelopeLock().getLockToken(),
                                                envelope.getEnvelopeLock().getLockDurationInSeconds()
                                        ));
                                    }
                                    return properties;
                                }
                            }
                            , TabsModel.class);
                    // The first tab in the response that has errorDetails fails the load.
                    DocumentSynchronizerImpl.this.checkTabsModelForErrorsAndThrow(responseModel);
                }
                return null;
            }
        };
    }

    /**
     * Deletes the given documents from the envelope with one DELETE whose body lists their IDs;
     * nothing is sent when the envelope has no lock.
     */
    @Override
    public Loader<ChainResult<Void>> deleteCorrectDocuments(final User user, final Envelope env, final List<com.dalvoza.bizobj.Document> documents) {
        return new ChainLoader<Void>(this.getContext(), null) {
            @Override
            public Void doLoad() throws DataProviderException {
                if (env.getEnvelopeLock() != null) {
                    URL url = DocumentSynchronizerImpl.this.buildURL(DocumentSynchronizerImpl.this.getRestVersion(), "accounts/%s/envelopes/%s/documents", user.getAccountID(), env.getID());
                    DocumentSynchronizerImpl.this.request(
                            new Call(url, RequestType.DELETE, user) {

                                @Override
                                public String getMessage() {
                                    DeleteDocumentRequestModel deleteDocumentRequest = new DeleteDocumentRequestModel();
                                    // The array is sized to the list and filled index by index; an
                                    // empty list sends an empty documents array.
                                    deleteDocumentRequest.documents = new DeleteDocumentRequestModel.Document[documents.size()];
                                    for (int counter = 0; counter < documents.size(); counter++) {
                                        DeleteDocumentRequestModel.Document deleteDocument = new DeleteDocumentRequestModel.Document();
                                        deleteDocument.documentId = documents.get(counter).getID();
                                        deleteDocumentRequest.documents[counter] = deleteDocument;
                                    }
                                    return DocumentSynchronizerImpl.this.getGson().toJson(deleteDocumentRequest);
                                }

                                @Override
                                public Map<String, String> getRequestProperties() {
                                    Map<String, String> properties = super.getRequestProperties();
                                    // add our lock token along with token duration
                                    if (env.getEnvelopeLock() != null && env.getEnvelopeLock().getLockToken() != null) {
                                        properties.put("X-DocuSign-Edit", String.format(
                                                Locale.US,
                                                "<DocuSignEdit><LockToken>%s</LockToken><LockDurationInSeconds>%s</LockDurationInSeconds></DocuSignEdit>",
                                                env.getEnvelopeLock().getLockToken(),
                                                env.getEnvelopeLock().getLockDurationInSeconds()
                                        ));
                                    }
                                    return properties;
                                }
                            }
                    );
                }
                return null;

            }
        };
    }

    /**
     * Deletes the given tabs from one document through the V2.1 tabs endpoint, with the tab list
     * as the DELETE body; nothing is sent without an envelope lock.
     */
    @Override
    public Loader<ChainResult<Void>> deletePrefilledTabs(final User user, final Envelope envelope, final int documentId, final List<Tab> tabList) {
        this.setRestServiceName("Delete Prefilled Tabs");
        return new ChainLoader<Void>(this.getContext(), null) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                // The URL is built before the lock check, but no request is made unless a lock is
                // present.
                URL url = DocumentSynchronizerImpl.this.buildURL(RestVersion.V21, "accounts/%s/envelopes/%s/documents/%d/tabs", user.getAccountID(), envelope.getID(), documentId);
                if (envelope.getEnvelopeLock() != null) {
                    DocumentSynchronizerImpl.this.request(
                            new Call(url, RequestType.DELETE, user) {

                                @Override
                                public String getMessage() {
                                    DocumentTabsModel documentTabModelList = new DocumentConvertorUtil().buildDocumentTabsModel(tabList);
                                    return DocumentSynchronizerImpl.this.getGson().toJson(documentTabModelList);
                                }

                                @Override
                                public Map<String, String> getRequestProperties() {
                                    Map<String, String> properties = super.getRequestProperties();
                                    // add our lock token along with token duration
                                    if (envelope.getEnvelopeLock() != null && envelope.getEnvelopeLock().getLockToken() != null) {
                                        properties.put("X-DocuSign-Edit", String.format(
                                                Locale.US,
                                                "<DocuSignEdit><LockToken>%s</LockToken><LockDurationInSeconds>%s</LockDurationInSeconds></DocuSignEdit>",
                                                envelope.getEnvelopeLock().getLockToken(),
                                                envelope.getEnvelopeLock().getLockDurationInSeconds()
                                        ));
                                    }
                                    return properties;
                                }
                            }
                    );
                }
                return null;
            }
        };
    }

    /**
     * Asks the server for suggested tabs at the given dpi, converts every returned tab to a
     * TempTab with a newly generated ID, then sends a telemetry event that contains the raw
     * response.
     */
    @Override
    @SuppressLint("StaticFieldLeak")
    public Loader<ChainResult<List<Tab>>> getSuggestTabsForDocument(final User user, final Envelope envelope, final int documentId, final int dpi) {

        return new ChainLoader<List<Tab>>(this.getContext(), null) {
            @Override
            public List<Tab> doLoad() throws DataProviderException {
                URL url = DocumentSynchronizerImpl.this.buildURL(RestVersion.V2, "accounts/%s/envelopes/%s/documents/%d/suggested_tabs?dpi=%d", user.getAccountID(), envelope.getID(), documentId, dpi);
                // The response is a JSON object that maps each tab-type key to a list of tabs; the
                // TypeToken keeps the generic type for Gson.
                Map<String, List<TabModel>> modelList = DocumentSynchronizerImpl.this.processJson(
                        new Call(url, RequestType.GET, user)
                        , new TypeToken<Map<String, List<TabModel>>>() {
                        }.getType());

                List<Tab> tabList = new ArrayList<>();
                for (String tabTypeKey : modelList.keySet()) {
                    for (TabModel tabModel : modelList.get(tabTypeKey)) {
                        TempTab tab;
                        // Sign-here and initial-here keys map to fixed types and are compared
                        // ignoring case; any other key uses the tab's own name as an enum
                        // constant, and Tab.Type.valueOf throws IllegalArgumentException when no
                        // constant matches.
                        if (tabTypeKey.equalsIgnoreCase("signHereTabs")) {
                            tab = tabModel.buildTab(Tab.Type.Signature, false, true);
                        } else if (tabTypeKey.equalsIgnoreCase("initialHereTabs")) {
                            tab = tabModel.buildTab(Tab.Type.Initials, false, true);
                        } else {
                            tab = tabModel.buildTab(Tab.Type.valueOf(tabModel.name), false, true);
                        }
                        // The generated ID is written into the model as well as the tab, so the
                        // telemetry data serialized below carries the same IDs as the returned
                        // tabs.
                        tabModel.tabId = UUID.randomUUID().toString();
                        tab.setTabId(tabModel.tabId);
                        tabList.add(tab);
                    }
                }

                boolean isSelfSigning = false;
                HashMap<String, String> eventMap = new HashMap<>();
                // This local user hides the parameter: telemetry uses the app's current user, and
                // the user, account and envelope IDs are added only when a user is signed in.
                User user = DSApplication.getInstance().getCurrentUser();
                if (user != null) {
                    eventMap.put("userId", user.getUserID().toString());
                    eventMap.put("accountId", user.getAccountID().toString());
                    eventMap.put("envelopeId", envelope.getID().toString());
                }

                // The API category key records the full request URL.
                eventMap.put(EventType.API.getCategory(), url.toString());
                eventMap.put("self_signing", Boolean.toString(isSelfSigning));
                eventMap.put("app", "Android");
                eventMap.put("data", MapJsonKt.toJson(modelList));
                MelviRexTelemetry.sendTelemetryEvent(eventMap);

                return tabList;
            }
        };
    }

    /**
     * Fetches the envelope's responsive HTML definitions through V2.1;
     * include_anchor_tab_locations is written into the query as true or false.
     */
    @Override
    public Loader<ChainResult<List<HtmlDefinition>>> getResponsiveDocuments(final User user, final String envelopeId, final boolean include_anchor_tab_locations) {

        this.setRestServiceName("GET Responsive Documents");
        return new ChainLoader<List<HtmlDefinition>>(this.getContext(), null) {
            @Override
            public List<HtmlDefinition> doLoad() throws ChainLoaderException {
                URL url = DocumentSynchronizerImpl.this.buildURL(RestVersion.V21, "accounts/%s/envelopes/%s/responsive_html?include_anchor_tab_locations=%s", user.getAccountID(), envelopeId, include_anchor_tab_locations);
                HtmlDefinitionsModel htmlDefinitionsModel = DocumentSynchronizerImpl.this.processJson(new Call(url, RequestType.GET, user), HtmlDefinitionsModel.class);
                return htmlDefinitionsModel.buildHtmlDefinition();
            }
        };
    }

    /**
     * Checks checkbox, text, radio group and tab-group results in that order and throws the first
     * errorDetails found, built with the app context; missing lists are skipped and a clean
     * response returns normally.
     */
    private void checkTabsModelForErrorsAndThrow(TabsModel tabsModel) throws DataProviderException {
        if (tabsModel.checkboxTabs != null) {
            for (TabModel resultModel : tabsModel.checkboxTabs) {
                if (resultModel.errorDetails != null) {
                    throw resultModel.errorDetails.buildException(getContext());
                }
            }
        }
        if (tabsModel.textTabs != null) {
            for (TabModel resultModel : tabsModel.textTabs) {
                if (resultModel.errorDetails != null) {
                    throw resultModel.errorDetails.buildException(getContext());
                }
            }
        }
        if (tabsModel.radioGroupTabs != null) {
            for (RadioGroupTabModel resultModel : tabsModel.radioGroupTabs) {
                if (resultModel.errorDetails != null) {
                    throw resultModel.errorDetails.buildException(getContext());
                }
            }
        }
        if (tabsModel.tabGroups != null) {
            for (TabModel resultModel : tabsModel.tabGroups) {
                if (resultModel.errorDetails != null) {
                    throw resultModel.errorDetails.buildException(getContext());
                }
            }
        }
    }

    /**
     * Downloads every envelope document through V2.1 URLs, forwarding checkDownloadSize and the
     * lock.
     */
    @Override
    public Loader<ChainResult<List<? extends com.dalvoza.bizobj.Document>>> getAllEnvelopeDocuments(final User user,
                                                                                                     final Envelope env,
                                                                                                     boolean checkDownloadSize,
                                                                                                     EnvelopeLock lock) {
        return new ChainLoader<List<? extends com.dalvoza.bizobj.Document>>(this.getContext(), null) {
            @Override
            public List<? extends com.dalvoza.bizobj.Document> doLoad() throws DataProviderException {
                return DocumentSynchronizerImpl.this.getEnvelopeDocuments(user, env, checkDownloadSize, lock);
            }
        };
    }

    /**
     * With the V2.1 template download flag on, builds V2.1 templates URLs here; otherwise it hands
     * over to the V2 template helper.
     */
    @Override
    public Loader<ChainResult<List<? extends com.dalvoza.bizobj.Document>>> getAllTemplateDocuments(final User user,
                                                                                                     final Envelope env,
                                                                                                     boolean checkDownloadSize) {
        return new ChainLoader<List<? extends com.dalvoza.bizobj.Document>>(this.getContext(), null) {
            @Override
            public List<? extends com.dalvoza.bizobj.Document> doLoad() throws DataProviderException {
                if (DSApplication.getInstance().getDsFeature().isEnabled(FeatureFlag.ENABLE_V21_API_TEMPLATE_ENVELOPE_DOWNLOAD)) {
                    List<com.dalvoza.bizobj.Document> retDocuments = new ArrayList<>();

                    List<? extends com.dalvoza.bizobj.Document> allDocuments = env.getDocuments();
                    if (allDocuments == null || allDocuments.size() == 0) {
                        return retDocuments;
                    }

                    // Uses the template definition's ID when there is one and the envelope ID
                    // otherwise.
                    UUID entityID = env.getEnvelopeTemplateDefinition() != null
                            ? env.getEnvelopeTemplateDefinition().getID() : env.getID();

                    for (com.dalvoza.bizobj.Document baseDocument : allDocuments) {
                        DocumentModel document = new DocumentModel(baseDocument);
                        URL url = DocumentSynchronizerImpl.this.buildURL(RestVersion.V21, "accounts/%s/%s/%s/documents/%s", user.getAccountID(), "templates", entityID, document.documentId);

                        // Each downloaded document is cast to PagedDocument; no lock is sent on
                        // this path.
                        retDocuments.add((PagedDocument) DocumentSynchronizerImpl.this.generateDocumentData(env, document, user, url, false, checkDownloadSize));
                    }
                    return retDocuments;
                }

                return DocumentSynchronizerImpl.this.getTemplateDocuments(user, env, checkDownloadSize);
            }

        };
    }

    /**
     * Lists the envelope's documents through V2.1 without downloading them, keeps only those of
     * type content and marks each as application/pdf; a result with no documents gives an empty
     * list.
     */
    @Override
    public Loader<ChainResult<List<EnvelopeDocumentV21>>> getAllDocumentsLiteV21(final User user, final Envelope env) {
        this.setRestServiceName("GET V2 Envelope Documents Info");

        return new ChainLoader<List<EnvelopeDocumentV21>>(this.getContext(), null) {
            @Override
            public List<EnvelopeDocumentV21> doLoad() throws DataProviderException {
                List<EnvelopeDocumentV21> retDocuments = new ArrayList<>();
                URL url = DocumentSynchronizerImpl.this.buildURL(RestVersion.V21, "accounts/%s/envelopes/%s/documents", user.getAccountID(), env.getID());
                Call call = new Call(url, RequestType.GET, user);
                EnvelopeDocumentsModelV21 result = DocumentSynchronizerImpl.this.processJson(call, EnvelopeDocumentsModelV21.class);
                if (result.getEnvelopeDocuments() == null) {
                    return new ArrayList<>();
                }

                for (EnvelopeDocumentModel baseDocument : result.getEnvelopeDocuments()) {
                    if ("content".equals(baseDocument.getType())) {
                        baseDocument.setMimeType("application/pdf");
                        retDocuments.add(baseDocument.getDocument());
                    }
                }
                return retDocuments;
            }
        };
    }


    /**
     * Lists envelope documents through buildURL's default version without downloading them. When
     * the response has no documents it returns the envelope's own list instead of an empty one;
     * otherwise only content entries are kept, each marked as application/pdf.
     */
    @Override
    public Loader<ChainResult<List<? extends com.dalvoza.bizobj.Document>>> getAllDocumentsLite(final User user, final Envelope env) {
        this.setRestServiceName("GET Envelope Documents Info");

        return new ChainLoader<List<? extends com.dalvoza.bizobj.Document>>(this.getContext(), null) {
            @Override
            public List<? extends com.dalvoza.bizobj.Document> doLoad() throws DataProviderException {
                List<com.dalvoza.bizobj.Document> retDocuments = new ArrayList<>();
                URL url = DocumentSynchronizerImpl.this.buildURL("accounts/%s/envelopes/%s/documents", user.getAccountID(), env.getID());
                Call call = new Call(url, RequestType.GET, user);

                DocumentModel[] allDocuments = DocumentSynchronizerImpl.this.processJson(call, EnvelopeDocumentsModel.class).envelopeDocuments;
                if (allDocuments == null) {
                    return env.getDocuments();
                }
                for (DocumentModel baseDocument : Arrays.asList(allDocuments)) {
                    if (CONTENT.equals(baseDocument.type)) {
                        baseDocument.mimeType = "application/pdf";
                        retDocuments.add(baseDocument.getDocument());
                    }
                }
                return retDocuments;
            }
        };
    }

    /**
     * Returns the index in sourceArray where matchArray starts, searching from startPos, or -1
     * when no match is found.
     */
    private int bytesIndexOf(byte[] sourceArray, byte[] matchArray, int startPos) {
        boolean foundMatch = false;
        int iter = startPos;
        // Start positions run from startPos up to sourceArray.length - matchArray.length - 1,
        // which keeps iter + iterB inside sourceArray.
        for (; iter < sourceArray.length - matchArray.length; iter++) {
            // Only positions whose first byte matches are checked in full; every byte is compared
            // even after a mismatch, and any mismatch leaves foundMatch false.
            if (sourceArray[iter] == matchArray[0]) {

                //it's either found or not
                foundMatch = true;
                for (int iterB = 0; iterB < matchArray.length; iterB++) {
                    if (sourceArray[iter + iterB] != matchArray[iterB]) {
                        foundMatch = false;
                    }
                }
            }
            if (foundMatch) {
                break;
            }
        }
        // On a match, iter still holds the start because break skips the increment. With source
        // {5,7,9,7,9,1}, match {7,9} and startPos 2, the loop tries 2, then 3, and returns 3.
        return !foundMatch ? -1 : iter;
    }

    /**
     * Type value that marks a document as content; getAllDocumentsLite compares against it, and
     * the other methods use the same literal directly.
     */
    private static final String CONTENT = "content";
}
