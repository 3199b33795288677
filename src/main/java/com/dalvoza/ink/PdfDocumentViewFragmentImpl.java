/*
 * Shows an envelope's combined document inside a child PDF fragment. Each call to setEnvelope and
 * each resume starts a load: it shows the progress bar, asks a loader for the combined document,
 * builds a PDF document from it and swaps the PDF fragment into the container, or shows error text
 * if any step throws. The loaded document's id is kept in mDocId and saved across re-creation.
 * deleteCachedFiles uses that id to ask CleanerService to remove that one cached document, while
 * for templates it empties the whole cache directory. The loader is destroyed after it delivers
 * its result and again when the view goes away.
 */
package com.dalvoza.ink;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.dataaccess.DocumentManager;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.pspdfkit.DSPSPDFFragment;
import com.dalvoza.ink.pspdfkit.DSPSPDFWrapper;
import com.dalvoza.ink.utils.DSLog;
import com.dalvoza.restapi.RESTServerFactory;
import com.pspdfkit.document.PSPDFDocument;

import java.io.File;
import java.io.IOException;

public class PdfDocumentViewFragmentImpl extends DocumentViewFragment {

                                        /*
                                        Private Properties
                                        */
    private static final int LOADER_DOCUMENT = 0;

    private DSPSPDFFragment mPdfFragment;
    private RelativeLayout mPdfView;
    private ProgressBar mProgressBar;
    private TextView mErrorText;
    /**
     * -1 means no document has been loaded yet; deleteCachedFiles only sends a cleanup request
     * when the value is above -1.
     */
    private int mDocId = -1;

    /**
     * Touches the error text and progress bar right away, so it needs the views from onCreateView
     * to exist already.
     */
    private void loadDocument() {
        mErrorText.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        // Returns with the progress bar still showing; a later setEnvelope or onResume that has
        // both a user and an envelope starts the real load.
        if (getUser() == null || getEnvelope() == null) {
            return;
        }

        //request the document
        getLoaderManager().initLoader(LOADER_DOCUMENT, null, new DocumentManager.GetCombinedDocument(getEnvelope(), getUser(), true) {

            // The try block covers reading the result, building the document and committing the
            // transaction; any exception there switches the screen to the error text.
            void renderFileManagerResult(ChainResult<Document> result){

                try{
                    FragmentManager fm = getChildFragmentManager();
                    if (null != fm) {
                        // mDocId is set before the PDF is built, so it still holds the id if a
                        // later step throws.
                        mDocId = result.get().getID();
                        PSPDFDocument document = DSPSPDFWrapper.createDocument(getActivity(), result.get());
                        mPdfFragment = DSPSPDFFragment.newInstance(getActivity(), document.getDocumentSource().getFileUri());
                        mProgressBar.setVisibility(View.GONE);
                        // Replaces whatever fragment is already in the container, so repeated
                        // loads do not stack PDF fragments.
                        fm.beginTransaction().replace(R.id.pdf_document_view_pdf_view, mPdfFragment).commit();
                        mPdfView.setVisibility(View.VISIBLE);
                    }
                }
                catch(Exception ex){
                    mErrorText.setText(R.string.Signing_UnableToLoadDocument);
                    mErrorText.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadFinished(androidx.loader.content.Loader<ChainResult<Document>> loader, ChainResult<Document> result) {
                renderFileManagerResult(result);
                // Destroying the loader after delivery makes the next initLoader with this id run
                // a fresh load instead of handing back the cached result.
                getLoaderManager().destroyLoader(LOADER_DOCUMENT);
            }
        });
    }

                                        /*
                                        Public Methods
                                        */
    @Override
    public void setEnvelope(Envelope envelope) {
        // super runs first so that getEnvelope inside loadDocument already returns the new
        // envelope.
        super.setEnvelope(envelope);
        loadDocument();
    }

    @Override
    public void deleteCachedFiles() {
        // getEnvelope must be non-null here.
        if (getEnvelope().isTemplate()) {
                try {
                    // Deletes every file in the cache directory, not only this document's files;
                    // the result of each delete is ignored.
                    for (File file : RESTServerFactory.getCacheDir(getActivity()).listFiles()) {
                        file.delete();
                    }
                } catch (IOException e) {
                    // The IOException comes from RESTServerFactory.getCacheDir, the only call in
                    // the try block that can throw a checked exception.
                    DSLog.d(TAG, "Failed to delete files.", e);
                }

        } else if (mDocId > -1) {
            // For non-templates the deletion is handed to CleanerService, which receives the user,
            // the envelope and the document id.
            Intent intent = new Intent(getActivity(), CleanerService.class);
            intent.setAction(CleanerService.DELETE_CACHED_DOCUMENT);
            intent.putExtra(CleanerService.EXTRA_USER, (Parcelable) getUser());
            intent.putExtra(CleanerService.EXTRA_ENVELOPE, getEnvelope());
            intent.putExtra(CleanerService.EXTRA_DOC_ID, mDocId);
            getActivity().startService(intent);
        }
    }

                                        /*
                                        DSFragment Callbacks
                                        */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //restore state
        if (savedInstanceState != null) {
            // Falls back to -1 when the key is absent, matching the field's unloaded value.
            mDocId = savedInstanceState.getInt(PARAM_DOC_ID, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdf_document_view, container, false);

        //retrieve references to our ui
        mPdfView = view.findViewById(R.id.pdf_document_view_pdf_view);
        mProgressBar = view.findViewById(R.id.pdf_document_view_progress);
        mErrorText = view.findViewById(R.id.pdf_document_view_error_text);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the document, including the first one after the view is created.
        loadDocument();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //save state
        outState.putInt(PARAM_DOC_ID, mDocId);
    }

    @Override
    public void onDestroyView() {
        // Dropping these references lets the old views and fragment go with the destroyed view.
        mPdfFragment = null;
        mPdfView = null;

        //get loader manager
        LoaderManager loaderManager = getLoaderManager();
        //check if document loader exists
        Loader loader = loaderManager.getLoader(LOADER_DOCUMENT);
        // Destroying a pending loader here keeps onLoadFinished from running against views that no
        // longer exist.
        if (null != loader) {
            //if loader exists then destroy the loader before view destroyed
            getLoaderManager().destroyLoader(LOADER_DOCUMENT);
        }

        super.onDestroyView();
    }

}
