package com.dalvoza.ink;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.dataaccess.DocumentManager;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.pspdfkit.DSPSPDFFragment;
import com.dalvoza.ink.pspdfkit.DSPSPDFWrapper;
import com.pspdfkit.document.PSPDFDocument;

/**
 * The preview of an envelope that is not signed here (completed, voided or a template): the
 * envelope's documents combined into one PDF, shown read-only. EnvelopePreviewFragment picks it.
 */
public class PdfDocumentViewFragment extends EnvelopePreviewFragment<EnvelopePreviewFragment.Callbacks> {

    private static final int LOADER_DOCUMENT = 0;

    private RelativeLayout mPdfView;
    private ProgressBar mProgressBar;
    private TextView mErrorText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdf_document_view, container, false);
        mPdfView = view.findViewById(R.id.pdf_document_view_pdf_view);
        mProgressBar = view.findViewById(R.id.pdf_document_view_progress);
        mErrorText = view.findViewById(R.id.pdf_document_view_error_text);
        setupViews();
        return view;
    }

    @Override
    void setupViews() {
        mErrorText.setVisibility(View.GONE);
        mPdfView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDocument();
    }

    @Override
    public void onDestroyView() {
        // A load that finishes after this must not reach the released views.
        if (getLoaderManager().getLoader(LOADER_DOCUMENT) != null) {
            getLoaderManager().destroyLoader(LOADER_DOCUMENT);
        }
        mPdfView = null;
        super.onDestroyView();
    }

    /**
     * Shows the envelope handed on after the screen opened (TemplatePreviewActivity hands its
     * loaded template here), in place of any load begun before.
     */
    @Override
    public void setEnvelope(Envelope envelope) {
        super.setEnvelope(envelope);
        if (mPdfView != null) {
            loadDocument();
        }
    }

    /**
     * Loads the combined document once the envelope and the user are known; without them the
     * progress stays up.
     */
    private void loadDocument() {
        if (getEnvelope() == null || getCurrentUser() == null) {
            return;
        }
        setupViews();
        getLoaderManager().restartLoader(LOADER_DOCUMENT, null,
                new DocumentManager.GetCombinedDocument(getEnvelope(), getCurrentUser(), true) {
                    @Override
                    public void onLoadFinished(Loader<ChainResult<Document>> loader, ChainResult<Document> result) {
                        showDocument(result);
                        getLoaderManager().destroyLoader(LOADER_DOCUMENT);
                    }
                });
    }

    private void showDocument(ChainResult<Document> result) {
        if (mPdfView == null) {
            return;
        }
        try {
            PSPDFDocument document = DSPSPDFWrapper.createDocument(getActivity(), result.get());
            DSPSPDFFragment pdfFragment = DSPSPDFFragment.newInstance(getActivity(), document.getDocumentSource().getFileUri());
            FragmentManager fm = getChildFragmentManager();
            fm.beginTransaction().replace(R.id.pdf_document_view_pdf_view, pdfFragment).commit();
            mProgressBar.setVisibility(View.GONE);
            mPdfView.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            mErrorText.setText(R.string.Signing_UnableToLoadDocument);
            mErrorText.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
