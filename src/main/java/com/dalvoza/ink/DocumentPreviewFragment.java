package com.dalvoza.ink;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.envelope.AppLog;

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException;
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFRenderListener;
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc;
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage;
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFViewerSettings;
import com.dalvoza.androidsdk.pdf.domain.utils.PdfUtils;
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment;
import com.dalvoza.androidsdk.pdf.ui.widgets.DSMPDFTextWidget;
import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.PagedDocument;
import com.dalvoza.common.DSApplication;
import com.dalvoza.dataaccess.DocumentManager;
import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;
import com.dalvoza.dataaccess.ProgressListener;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.utils.PDFHelper;

import java.util.Iterator;
import java.util.List;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fragment to view the selected document.
 * The document is converted to pdf from its provided mime type and shown in {@link DSMPdfViewerFragment}
 */
public class DocumentPreviewFragment extends GeneratedComponentFragment<DocumentPreviewFragment.DocumentPreviewListener> implements View.OnClickListener, DSMPdfViewerFragment.IPdfViewerFragment {

	public static final String LOG_TAG = "p1";

	EnvelopeCustomFieldsManagerImpl envelopeCustomFieldsManager;

	/**
	 * Document view layout container that contains all the controls and pdf view.
	 */
	private FrameLayout pdfViewContainer;

	/**
	 * ProgressBar to display while the document is converted to pdf.
	 * This will be used to indicate the user to wait until the pdf content is ready.
	 */
	private ProgressBar progressBar;

	/**
	 * Text view container to display any error message while pdf conversion error.
	 */
	private TextView conversionErrorText;

	/**
	 * Container for the use-document action.
	 */
	private View previewActionContainer;

	public DocumentPreviewFragment() {
		super(DocumentPreviewListener.class);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loading starts on every resume as well as on every setEnvelope call, so it can run more
		// than once for one envelope.
		loadDocument();
	}

	@Override
	public void setTitle(String title) {
	}

	@Override
	public void setSubTitle(String subtitle) {
	}

	@Override
	void setupViews() {
		// No implementation needed, it overrides the super method
	}

	@Override
	public void toggleTextEntryVisibility(boolean visibility, DSMPDFTextWidget pdfTextWidget) {
		// Do not handle text entry - there is no interaction with the widgets
	}

	/**
	 * Renders the envelope documents, converting them to pdf first when needed.
	 */
	private void loadDocument() {
		// Nothing can be rendered before an envelope is set; setEnvelope calls this method again
		// when one arrives.
		if (getEnvelope() == null) {
            return;
        }
		// Only the first document decides: a non-pdf document starts the conversion loader,
		// otherwise the documents are rendered directly.
		try {
			Iterator<? extends Document> iterator = getEnvelope().getDocuments().iterator();
			// Only the first document's mime type is checked; "application/pdf" ends with "/pdf".
			// With an empty document list the iterator has nothing, so the empty list goes to the
			// render path.
			if (iterator.hasNext() && !iterator.next().getMimeType().endsWith("/pdf")) {
				startConversionLoader();
			} else {
				convertAndRender(getEnvelope().getDocuments());
			}
		} catch (Exception e) {
			showConversionError(getString(R.string.Library_failed_to_load));
		}

	}

	/**
	 * Starts the pdf conversion loader for the first document that is not yet paged.
	 */
	private void startConversionLoader() {
		// The loop only decides whether any document still needs conversion; the loader converts
		// the whole list, so it stops at the first non-paged document.
		for (Document document : getEnvelope().getDocuments()) {
			if (!(document instanceof PagedDocument)) {
				// Without a connection the preview is cancelled through the listener and no loader
				// starts.
				if (!DSApplication.getInstance().isConnectedThrowToast()) {
					getInterface().onPreviewCancelled();
					return;
				}

				// Id 2001 must match the case in getLoaderCallbacks. Checking for an existing
				// loader keeps a resume or a repeated setEnvelope from starting a second
				// conversion while one is running.
				Loader<?> conversionLoader = getLoaderManager().getLoader(2001);
				if (conversionLoader == null && getEnvelope() != null) {
					startOrResumeLoader(2001);
				}
				break;
			}
		}
	}

    /**
     * Emits exactly one result: the converted document or an error.
     */
    private Single<DSMPDFDoc> convertToPdfObservable(final Context context, final List<? extends Document> documentList) {
        return Single.create(subscriber -> convertToPdf(context, documentList, subscriber));
    }

    private void convertAndRender(final List<? extends Document> documentList) {
        convertToPdfObservable(getContext(), documentList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<DSMPDFDoc>() {
                    @Override
                    public void onSuccess(DSMPDFDoc pdfDoc) {
                        if (!isAdded() || getView() == null) {
                            // The view is gone, so onDestroyView will not clear this document.
                            PdfUtils.clearTileFiles(pdfDoc);
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        // Kept in the view model so onDestroyView can clear this document's tile
                        // files.
                        viewModel.pdfDoc = pdfDoc;
                        showPdfViewer(pdfDoc);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // The pages could not be read (the file is missing or the renderer
                        // failed): the screen's conversion error replaces the spinner.
                        AppLog.logError(LOG_TAG, "Document file does not exists");
                        if (isAdded()) {
                            showConversionError(getString(R.string.Library_failed_to_load));
                        }
                    }
                });
    }

    /**
     * A null result is turned into an error, so the subscriber always gets one success or one
     * error.
     */
    private static void convertToPdf(Context context, List<? extends Document> documentList, SingleSubscriber<? super DSMPDFDoc> subscriber) {
        try {
            DSMPDFDoc file = PDFHelper.combineDocuments(context, documentList);
			if(file != null) {
                subscriber.onSuccess(file);
            } else {
                subscriber.onError(new Exception("Cannot convert to PDF Doc"));
            }
        } catch (Exception exception) {
            AppLog.logError(LOG_TAG, exception.getMessage());
            subscriber.onError(exception);
        }
    }

    @Override
    public LoaderManager.LoaderCallbacks getLoaderCallbacks(int id) {
		switch (id) {
			case 2001:
				// The inline progress bar is hidden here; the loading message goes to
				// wrapLoaderDialog instead.
				progressBar.setVisibility(View.GONE);
				ProgressListener listener = new ProgressListener() {
					@Override
					public void madeProgress(double percentComplete) {
						// Progress is not shown to the user.
					}
				};
				Envelope envelope = getEnvelope();
				// The envelope may be gone by the time the loader is requested; no callbacks are
				// returned then.
				if (envelope == null) {
					return null;
				}

				return wrapLoaderDialog(2001,
						getString(R.string.Library_loading_document_preview),
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								getInterface().onPreviewCancelled();
							}
						},
						new DocumentManager.ConvertDocumentsToPdf(getCurrentUser(), getEnvelope().getDocuments(), listener, envelopeCustomFieldsManager) {
							@Override
							public void onLoadFinished(Loader<ChainResult<List<PagedDocument>>> loader, ChainResult<List<PagedDocument>> result) {
								// The converted PagedDocuments replace the envelope's documents,
								// and setEnvelope runs loadDocument again with that list.
								try {
									getEnvelope().setDocuments(result.get());
									setEnvelope(getEnvelope());
								} catch (ChainLoaderException e) {
									showConversionError(getString(R.string.Library_failed_to_load));
								} finally {
									// Destroyed on success and on failure, so a later
									// getLoader(2001) returns null and a new conversion can start.
									getLoaderManager().destroyLoader(loader.getId());
								}
							}
						});
		}
		return super.getLoaderCallbacks(id);
	}

	/**
	 * Shows the loaded document in a {@link DSMPdfViewerFragment} container
	 *
	 * @param pdfDoc document to show
	 */
	private void showPdfViewer(DSMPDFDoc pdfDoc) {
        pdfViewContainer.setVisibility(View.VISIBLE);
		DSMPDFViewerSettings settings = PDFHelper.createViewerSettings(getContext());

		DSMPdfViewerFragment dsmPdfFragment = new DSMPdfViewerFragment();
		dsmPdfFragment.setDSMPDFViewerSettings(settings);

		// The viewer is only attached while the activity is still running; commitAllowingStateLoss
		// lets the commit go ahead even after state was saved.
		if ((getActivity() != null) && !getActivity().isFinishing()) {
			getChildFragmentManager().beginTransaction().replace(R.id.pdf_document_view_pdf_view, dsmPdfFragment, DSMPdfViewerFragment.Companion.getTAG()).commitAllowingStateLoss();
			getChildFragmentManager().executePendingTransactions();

			// Rendering goes to whatever fragment now sits in the container, and only if it is a
			// DSMPdfViewerFragment.
			Fragment childDSMPdfFragment = getChildFragmentManager().findFragmentById(R.id.pdf_document_view_pdf_view);
			if (childDSMPdfFragment instanceof DSMPdfViewerFragment) {
				((DSMPdfViewerFragment) childDSMPdfFragment).render(pdfDoc, new DSMPDFRenderListener() {
					// Page-rendered and render-error events are ignored.
					@Override
					public void onRendered(DSMPDFPage page) {

					}

					@Override
					public void onError(DSMPDFException exception) {

					}
				});
			}
		}
	}

	/**
	 * Displays an error message when document fails to load
	 * @param errorMessage error string
	 */
	private void showConversionError(String errorMessage) {
		// The error state hides the viewer, the progress bar and the use-document action together.
		conversionErrorText.setText(errorMessage);
		conversionErrorText.setVisibility(View.VISIBLE);
		pdfViewContainer.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		previewActionContainer.setVisibility(View.GONE);
	}

	@Override
	public void setEnvelope(Envelope envelope) {
		super.setEnvelope(envelope);
		loadDocument();
	}

	@Override
	public void onClick(View v) {
	    int id = v.getId();
        if (id == R.id.actionbar_use_preview_document) {
            // user has decided to use this document.
            getInterface().onUsePreviewDocument();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_document_preview, parent, false);
        pdfViewContainer = view.findViewById(R.id.pdf_document_view_pdf_view);
        progressBar = view.findViewById(R.id.pdf_document_view_progress);
        conversionErrorText = view.findViewById(R.id.conversion_error_text);
        previewActionContainer = view.findViewById(R.id.actionbar_use_preview_document_container);
        if (getArguments() != null) {
            boolean shouldShowUseDocument = getArguments().getBoolean(EnvelopePreviewFragment.ARG_SHOW_USE_DOCUMENT);
            if (!shouldShowUseDocument) {
                // The action is hidden only when arguments exist and the flag is false; without
                // arguments it stays as laid out.
                previewActionContainer.setVisibility(View.GONE);
            }
        }
        TextView previewActionButton = view.findViewById(R.id.actionbar_use_preview_document);
        previewActionButton.setOnClickListener(this);
        return view;
    }

	@Override
	public void onDestroyView() {

		// Clears tiles of the document stored in onSuccess before the view goes away.
		PdfUtils.clearTileFiles(viewModel.pdfDoc);
		super.onDestroyView();

	}

	/**
	 * onPreviewCancelled fires when there is no connection or the loading dialog is cancelled;
	 * onUsePreviewDocument fires from the use-document button.
	 */
	public interface DocumentPreviewListener extends EnvelopePreviewFragment.Callbacks {
		void onPreviewCancelled();

		void onUsePreviewDocument();
	}
}
