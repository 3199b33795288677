/*
 * Shows an envelope's documents as one PDF in a child viewer fragment, choosing the source by
 * connectivity, a template argument and an offline-templates feature flag. setEnvelope and
 * onResume call loadDocument, which routes to one of four loaders: combined template, combined
 * document through loader 0, cached template, or local merge. Each path builds a DSMPDFDoc off the
 * main thread, then on the main thread stores it in viewModel.pdfDoc and calls showPdfViewer, or
 * shows the error text on failure. setupViews clears cached files, and onDestroyView stops loader
 * 0, clears tiles and destroys the viewer.
 */
package com.dalvoza.ink;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.dalvoza.androidsdk.DocuSign;
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException;
import com.dalvoza.androidsdk.dsmodels.DSDocument;
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition;
import com.dalvoza.androidsdk.exceptions.DSTemplateException;
import com.dalvoza.androidsdk.listeners.DSGetCachedTemplateListener;
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFRenderListener;
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc;
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage;
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFViewerSettings;
import com.dalvoza.androidsdk.pdf.domain.utils.PdfUtils;
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment;
import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.DocumentFactory;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.dataaccess.DocumentManager;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.forklift.ForkliftResults;
import com.dalvoza.forklift.LoadCancelledException;
import com.dalvoza.ink.utils.PDFHelper;
import com.dalvoza.restapi.RESTServerFactory;

import app.config.FeatureFlag;
import app.envelope.AppLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import kotlinx.coroutines.Dispatchers;

import rx.Completable;
import rx.CompletableSubscriber;
import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EnvelopeSummaryFragment extends EnvelopePreviewFragment {
    private View rootView;
    /**
     * Index of a cached document, with -1 meaning none; only a value above -1 lets setupViews
     * delete a cached document. It is saved in onSaveInstanceState and restored in onCreate.
     */
    private int documentIndex = -1;
    private ProgressBar progressBar;
    private TextView errorText;
    private FragmentContainerView pdfViewContainer;

    /**
     * Only reveals the error text; the progress bar's visibility is left as it is.
     */
    private void showLoadError() {
        errorText.setText(R.string.Signing_UnableToLoadDocument);
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the cached template by the envelope ID's string form and hands its documents to
     * mergeAndRenderDocuments. An exception thrown by the lookup call itself, not just one
     * reported to onError, also ends in the error text.
     */
    private void loadCachedTemplate() {
        try {
            DocuSign.getInstance().getTemplateDelegate().
                retrieveCachedTemplate(getEnvelope().getID().toString(), new DSGetCachedTemplateListener() {
                    @Override
                    public void onComplete(DSTemplateDefinition templateDefinition) {
                        mergeAndRenderDocuments(templateDefinition.getDocuments());
                    }
                    @Override
                    public void onError(DSTemplateException e) {
                        showLoadError();
                    }
                });
        }
        catch (Exception e) {
            showLoadError();
        }
    }

    /**
     * Compares doc2 to doc1, so sorting gives descending order: orders 1, 3, 2 sort to 3, 2, 1.
     */
    private static int compareByOrder(DSDocument doc1, DSDocument doc2) {
        return doc2.getOrder().compareTo(doc1.getOrder());
    }

    /**
     * The Single completes only when SingleDocBuilderListener is called back from the build on
     * Dispatchers.getIO(), not when this method returns. A null URI or any exception thrown while
     * starting the build goes straight to the subscriber's onError.
     */
    private void loadPdfFromUri(Document document, SingleSubscriber subscriber) {
        try {
            if (document.getUri() != null) {
                new DSMPDFDoc
                    .Builder(new File(document.getUri().toString()))
                    .build(new SingleDocBuilderListener(this, subscriber), Dispatchers.getIO());
            } else {
                subscriber.onError(new Exception("Document has no URI"));
            }
        }
        catch (Exception e) {
            AppLog.logErrorThrowable(TAG, "Exception in getting template documents", e);
            subscriber.onError(e);
        }
    }

    /**
     * Blocks on the document manager's result through get(), so it must run off the main thread;
     * loadTemplateDocuments subscribes it on Schedulers.io(). The built PDF reaches the subscriber
     * through CombinedDocBuilderListener.
     */
    private void loadCombinedTemplate(Envelope envelope, SingleSubscriber subscriber) {
        try {
            final Document document = ForkliftResults.getResult(DataAccessFactory.getFactory().documentManager(true)
                .getCombinedTemplateDocument(getCurrentUser(), envelope, false, false, false)).get();
            if (document.getUri() != null) {
                new DSMPDFDoc
                    .Builder(new File(document.getUri().toString()))
                    .build(new CombinedDocBuilderListener(this, subscriber), Dispatchers.getIO());
            } else {
                subscriber.onError(new Exception("Document has no URI"));
            }
        }
        catch (Exception e) {
            AppLog.logErrorThrowable(TAG,"Exception in getting template documents", e);
            subscriber.onError(e);
        }
    }

    /**
     * Runs on the main thread from every success path. The viewer fragment is added only when the
     * container holds none; an existing viewer is reused and the settings built here are not
     * applied to it.
     */
    private void showPdfViewer(final DSMPDFDoc doc) {
        progressBar.setVisibility(View.GONE);
        pdfViewContainer.setVisibility(View.VISIBLE);

        final DSMPDFViewerSettings resultDSMPDFViewerSettings = PDFHelper.createViewerSettings(getContext());
        DSMPdfViewerFragment dsMPdfViewerFragment = new DSMPdfViewerFragment();
        dsMPdfViewerFragment.setDSMPDFViewerSettings(resultDSMPDFViewerSettings);
        // Skips all fragment work when the fragment has no activity or the activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (getChildFragmentManager().findFragmentById(R.id.pdf_document_view_pdf_view) == null) {
                // commitAllowingStateLoss lets this commit happen even after state has been saved
                // instead of throwing.
                getChildFragmentManager().beginTransaction().replace(R.id.pdf_document_view_pdf_view, dsMPdfViewerFragment, DSMPdfViewerFragment.Companion.getTAG()).commitAllowingStateLoss();
                // Runs the commit now, so the lookup just below finds the newly added viewer.
                getChildFragmentManager().executePendingTransactions();
            }

            // This is either the viewer just added or the one already there; its render callbacks
            // do nothing.
            final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.pdf_document_view_pdf_view);
            if (fragment instanceof DSMPdfViewerFragment) {
                ((DSMPdfViewerFragment)fragment).render(doc, new DSMPDFRenderListener() {
                    @Override
                    public void onRendered(
                        @NonNull final DSMPDFPage dsmpdfPage
                    ) {

                    }

                    @Override
                    public void onError(
                        @NonNull final DSMPDFException dsmpdfException
                    ) {

                    }
                });
            }
        }
    }

    /**
     * Offline path used when the offline-templates flag is off: combines the envelope's own
     * documents on an IO thread and delivers the result on the main thread. A null combined
     * document is turned into an error.
     */
    private void mergeLocalDocuments() {
        Single.create(new Single.OnSubscribe<DSMPDFDoc>() {
            @Override
            public void call(SingleSubscriber<? super DSMPDFDoc> subscriber) {
                try {
                    final DSMPDFDoc pdfDoc = PDFHelper.combineDocuments(DSApplication.getInstance().getApplicationContext(), getEnvelope().getDocuments());
                    if (pdfDoc != null)
                        subscriber.onSuccess(pdfDoc);
                    else
                        subscriber.onError(new Exception("Cannot convert to PDF Doc"));
                } catch (Exception e) {
                    AppLog.logError(TAG, e.getMessage());
                    subscriber.onError(e);
                }
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleSubscriber<DSMPDFDoc>() {
                @Override
                public void onSuccess(final DSMPDFDoc pdfDoc) {
                    viewModel.pdfDoc = pdfDoc;
                    showPdfViewer(pdfDoc);
                }

                @Override
                public void onError(Throwable throwable) {
                    AppLog.logErrorThrowable(TAG, "Error merging and processing the PDF", throwable);
                    showLoadError();
                }
            });
    }

    /**
     * Online path for a non-template envelope, loading the combined document through loader 0.
     */
    private void loadCombinedDocument() {
        // If the envelope is unavailable, unable to load
        Envelope envelope = this.getEnvelope();
        if (envelope == null) {
            showLoadError();
            return;
        }

        // initLoader reuses a loader that already has ID 0, so destroying it on finish below makes
        // the next call start a fresh load.
        getLoaderManager().initLoader(0, // id, set to 0 because only one here
            null, // no arguments to be passed
            new DocumentManager.GetCombinedDocument(envelope, getCurrentUser(), true) {
                @Override
                public void onLoadFinished(Loader<ChainResult<Document>> loader,
                                           ChainResult<Document> result) {
                    try {
                        // get() throws when the load failed, which lands in the catch and shows
                        // the error text.
                        Document document = result.get();
                        showDocument(document);
                    }
                    catch (Exception exception) {
                        showLoadError();
                    }

                    getLoaderManager().destroyLoader(0); // id, set to 0 because only one here
                }
            });
    }

    /**
     * Online template path: runs loadCombinedTemplate inside a Single on an IO thread and shows
     * the result on the main thread.
     */
    private void loadTemplateDocuments() {
        Envelope envelope = this.getEnvelope();
        if (envelope == null) {
            showLoadError();
            return;
        }

        Single.<DSMPDFDoc>create(subscriber -> {
            loadCombinedTemplate(envelope, subscriber);
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleSubscriber<DSMPDFDoc>() {
                @Override
                public void onSuccess(final DSMPDFDoc pdfDoc) {
                    try {
                        viewModel.pdfDoc = pdfDoc;
                        showPdfViewer(pdfDoc);
                    } catch (Exception exception) {
                        showLoadError();
                    }
                }

                @Override
                public void onError(final Throwable throwable) {
                    showLoadError();
                }
            });
    }

    /**
     * Resets the error text and shows the progress bar, then returns early without loading when
     * there is no user or envelope. Called from both setEnvelope and onResume, so each call starts
     * a new load.
     */
    private void loadDocument() {
        errorText.setVisibility(View.GONE);
        progressBar.setVisibility(ProgressBar.VISIBLE);
        if (getCurrentUser() == null || getEnvelope() == null) {
            return;
        }

        if (DSApplication.getInstance().isConnected()) {
            // Online: a true ARG_IS_TEMPLATE argument selects the template path; missing arguments
            // or false select the combined document.
            if (getArguments() != null && getArguments().getBoolean(ARG_IS_TEMPLATE, false)) {
                loadTemplateDocuments();
            } else {
                loadCombinedDocument();
            }
        } else  {
            // Offline: with the flag on, the cached template is merged; otherwise the envelope's
            // local documents are merged.
            if (DSApplication.getInstance().getDsFeature().isFeatureEnabled(FeatureFlag.ENABLE_OFFLINE_TEMPLATES)) {
                loadCachedTemplate();
            } else {
                mergeLocalDocuments();
            }
        }
    }

    /**
     * Sorts the caller's list in place by descending order, converts each entry to a Document in
     * that order, then combines them on an IO thread. A failure while sorting or converting shows
     * the error text at once.
     */
    private void mergeAndRenderDocuments(final List<DSDocument> documents) {
        try {
            Collections.sort(documents, (doc1, doc2) -> {
                return compareByOrder(doc1, doc2);
            });

            final List<Document> documentBizObjList = new ArrayList<>();
            for (DSDocument doc : documents) {
                documentBizObjList.add(DocumentFactory.buildDocument(doc));
            }

            Single.create(new Single.OnSubscribe<DSMPDFDoc>() {
                @Override
                public void call(SingleSubscriber<? super DSMPDFDoc> subscriber) {
                    try {
                        final DSMPDFDoc pdfDoc = PDFHelper.combineDocuments(DSApplication.getInstance().getApplicationContext(), documentBizObjList);
                        if (pdfDoc != null)
                            subscriber.onSuccess(pdfDoc);
                        else
                            subscriber.onError(new Exception("Cannot convert to PDF Doc"));
                    } catch (Exception e) {
                        AppLog.logError(TAG, e.getMessage());
                        subscriber.onError(e);
                    }
                }
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<DSMPDFDoc>() {
                    @Override
                    public void onSuccess(final DSMPDFDoc pdfDoc) {
                        viewModel.pdfDoc = pdfDoc;
                        showPdfViewer(pdfDoc);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        AppLog.logErrorThrowable(TAG, "Error merging and processing the PDF", throwable);
                        showLoadError();
                    }
                });
        } catch(Exception e) {
            showLoadError();
        }

        // Runs as soon as the merge has been scheduled, not when it finishes.
        progressBar.setVisibility(ProgressBar.GONE);
    }

    /**
     * Nothing runs until the Completable is subscribed; the deletion then blocks on the document
     * manager's result on the subscribing thread. A cancelled load is only logged.
     */
    private Completable createDeleteCachedDocumentCompletable(final User user, final UUID envelopeId, final int documentIndex) {
        return Completable.create(new Completable.OnSubscribe() {
            @Override
            public void call(CompletableSubscriber completableSubscriber) {
                try {
                    ForkliftResults.getResult(DataAccessFactory.getFactory()
                        .documentManager(false)
                        .deleteCachedDocument(user,
                            envelopeId.toString(),
                            documentIndex));

                } catch (LoadCancelledException e) {
                    AppLog.logErrorThrowable(TAG, "Cannot delete the downloaded document", e);
                }
            }
        });
    }

    /**
     * Turns a loaded Document into a PDF through loadPdfFromUri on an IO thread, then shows it on
     * the main thread; any failure, including one thrown while showing, ends in the error text.
     */
    private void showDocument(final Document document) {
        Single.<DSMPDFDoc>create(subscriber -> {
            loadPdfFromUri(document, subscriber);
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleSubscriber<DSMPDFDoc>() {
                @Override
                public void onSuccess(final DSMPDFDoc pdfDoc) {
                    try {
                        viewModel.pdfDoc = pdfDoc;
                        showPdfViewer(pdfDoc);
                    } catch (Exception exception) {
                        showLoadError();
                    }
                }

                @Override
                public void onError(final Throwable throwable) {
                    showLoadError();
                }
            });
    }

    /**
     * Template envelopes have every file in the REST cache directory deleted; others have the
     * cached document at documentIndex deleted, but only when an index, user and envelope ID are
     * all known. The deletion is subscribed on Schedulers.io() and its result is not awaited.
     */
    @Override
    public void setupViews() {
        Envelope envelope = getEnvelope();
        if (envelope == null) {
            AppLog.logError(TAG, "getEnvelope() is null, unable to delete cached files");
            return;
        }

        if (envelope.isTemplate()) {
            try {
                File[] files = RESTServerFactory.getCacheDir(getActivity()).listFiles();

                for (File file : files) {
                    file.delete();
                }
            } catch (IOException e) {
                AppLog.logErrorAtThrowable(101, TAG, "Failed to delete files.", e);
            }
        } else {
            if (documentIndex > -1 && getCurrentUser() != null && envelope.getID() != null) {
                createDeleteCachedDocumentCompletable(getCurrentUser(), envelope.getID(), documentIndex)
                    .subscribeOn(Schedulers.io()).subscribe();
            }
        }
    }

    @Override
    public void setEnvelope(Envelope envelope) {
        // The superclass stores the envelope first, so loadDocument can read it through
        // getEnvelope().
        super.setEnvelope(envelope);

        loadDocument();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // A missing key gives -1, the same as no cached document.
            documentIndex = savedInstanceState.getInt(ARG_DOCUMENT_ID, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds the views that loadDocument, showLoadError and showPdfViewer read.
        rootView = inflater.inflate(R.layout.fragment_pdf_document_view, container, false);
        pdfViewContainer = rootView.findViewById(R.id.pdf_document_view_pdf_view);
        progressBar = rootView.findViewById(R.id.pdf_document_view_progress);
        errorText = rootView.findViewById(R.id.pdf_document_view_error_text);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Stop the loader in case it is in progress.
        LoaderManager loaderManager = this.getLoaderManager();
        // Destroys loader 0 only if it exists, so an unfinished combined-document load is stopped
        // with the view.
        Loader loader = loaderManager.getLoader(0);
        if (loader != null) {
            loaderManager.destroyLoader(0);
        }

        // Clear the tiles.
        PdfUtils.clearTileFiles(viewModel.pdfDoc);

        final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.pdf_document_view_pdf_view);
        if (fragment instanceof DSMPdfViewerFragment) {
            ((DSMPdfViewerFragment)fragment).destroy();
        }

        // Teardown of the loader, tiles and viewer happens before the superclass destroys the
        // view.
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, through the same routing as setEnvelope.
        loadDocument();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_DOCUMENT_ID, documentIndex);
    }
}
