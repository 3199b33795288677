/*
 * Runs one scanning session: onCreate makes sure the ScanViewerViewModel has a session directory
 * and a default file name, reads intent extras that pick document mode, single-image mode or
 * image-editor mode, and may import an image passed in the launch intent. LiveData observers drive
 * one shared progress dialog from the view model's status. They also react to import, PDF and
 * edited-file results, and return a FileProvider URI through setResult on success. The view
 * model's rotation value is used throughout as the index of the current page, and
 * showCurrentOrLoadLast decides which page is displayed. Rename state is kept in the view model so
 * onResume can reopen the rename dialog with the unsaved text after the activity is recreated.
 */
package com.dalvoza.ink.scan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.WindowCompat;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.ink.ConfirmationDialogFragment;
import com.dalvoza.ink.LabeledValue;
import com.dalvoza.ink.R;
import com.dalvoza.ink.RenameDocumentDialog;

import app.config3.EventHandler;
import rx.Subscription;
import app.envelope.AppLog;
import app.envelope.ViewUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 *  Activity for viewing scanned documents.
 *
 */
public class ScanViewerActivity extends ScanViewerActivityBase
        implements ConfirmationDialogFragment.ConfirmationListener,
        RenameDocumentDialog.ButtonClickListener,
        RenameDocumentDialog.TextChangeListener {

    /**
     * Log tag passed to AppLog.
     */
    private static final String TAG = "ScanViewerActivity";

    private ConstraintLayout rootLayout;
    private TextView documentNameView;
    private ImageButton addDocumentButton, doneButton;
    private ImageView pagePreviewView, pageImageView;
    private Subscription subscription;

    private ScanViewerViewModel viewModel;
    private RenameDocumentDialog renameDialog;

    /**
     * Mode flags are read from the launch intent in onCreate. pendingPageLoad is set in onResume
     * when a page should be shown once the current processing step ends, and the status observer
     * consumes it.
     */
    private boolean imageEditorMode, shouldShowCrop, useMaxCompression, pendingPageLoad;
    private boolean singleImageOnly;
    /**
     * editorMode 0 means no image editing; 1, 2 and 3 select the profile photo, signature and
     * initials strings in the title and discard message. maxVisibleThumbnails is only computed in
     * document mode and stays 0 otherwise.
     */
    private int editorMode, maxVisibleThumbnails;
    private String documentName;

    /**
     * One non-cancelable dialog is reused for every loading message; showProgress only swaps its
     * text while it is showing.
     */
    private ProgressDialog progressDialog;

    EventHandler sharedSelection;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_viewer);
        // Light appearance is turned off so bar icons draw light against the black bar colours set
        // below.
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(false);
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightNavigationBars(false);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ds_black));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.ds_black));

        // The view model is scoped to this activity, so session values such as the pdf name,
        // rename text and current page index outlive a configuration change. That is why the steps
        // below only fill in values that are still empty.
        viewModel = ViewModelProviders.of(this).get(ScanViewerViewModel.class);
        singleImageOnly = getIntent().getBooleanExtra("param_single_image_only", false);

        rootLayout = findViewById(R.id.scan_view_root_layout);
        documentNameView = findViewById(R.id.document_name_text_view);
        addDocumentButton = findViewById(R.id.scan_add_document_image_button);
        doneButton = findViewById(R.id.toolbar_done);
        pagePreviewView = findViewById(R.id.scanned_document_preview);
        pageImageView = findViewById(R.id.scanned_document_image_view);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // Neither touch nor back can close this dialog; only dismissProgressDialog does.
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ds_progress));

        // Check if we are starting a new session, clear storage if so
        if (getIntent() != null && getIntent().hasExtra("param_new_scan_session") &&
                getIntent().getBooleanExtra("param_new_scan_session", false)) {
            // The extra is reset to false so later checks of this same intent do not wipe the
            // scanning storage a second time.
            DSUtil.clearAllScanningStorage();
            getIntent().putExtra("param_new_scan_session", false);
        }

        // A null directory name means the folder could not be created, and the activity exits with
        // RESULT_CANCELED before any view is bound.
        if (TextUtils.isEmpty(viewModel.getSessionDirName())) {
            String sessionDir = viewModel.createSessionDirectory();
            if (sessionDir == null) {
                AppLog.logError(TAG, "Error creating folder for scan session, closing Scanning");
                clearAndExit();

                return;
            }

            viewModel.setSessionId(sessionDir);
        }

        if (TextUtils.isEmpty(viewModel.getPdfName())) {
            // Default name fills the Scan_file_name string with the current time in pattern
            // yyyy-MM-dd HH:mm:ss and the default locale.
            String fileName = getString(
                    R.string.Scan_file_name,
                    new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss",
                            Locale.getDefault())
                            .format(new Date()));

            viewModel.setPdfName(fileName);
        }

        if (getIntent() != null) {
            // Any non-zero editor mode turns image-editor mode on; missing extras leave crop
            // display on and max compression off.
            editorMode = getIntent().getIntExtra("param_image_editor_mode", 0);
            imageEditorMode = editorMode != 0;
            shouldShowCrop = getIntent().getBooleanExtra("param_should_show_crop", true);
            useMaxCompression = getIntent()
                    .getBooleanExtra("param_use_max_compression", false);
        }

        // Must run after the extras are read, since the title depends on editorMode; in document
        // mode it is the pdf name set just above.
        documentName = getDocumentTitle();

        // Views and observers are bound before the import below, so the import's LiveData results
        // already have an observer.
        setupViews();
        initLiveDataObservers();

        // importImage removes EXTRA_INTENT from this intent before using it, so the same image is
        // imported only once.
        if (getIntent().hasExtra(Intent.EXTRA_INTENT)) {
            final Intent imageIntent = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
            importImage(imageIntent, getImportMode());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recomputed on every resume because pages may have been added or removed in the meantime.
        applyThumbnailLayout();

        // Reopen rename dialog if necessary
        if (viewModel.isRenameInProgress()) {
            if (renameDialog == null || !renameDialog.isShowing()) {
                showRenameDialog();
            }
        }

        // A non-null status means processing was under way. If the pdf LiveData still reports
        // "loading" the page is shown now; otherwise a valid current page is deferred to the
        // status observer through pendingPageLoad. In both cases the message for the current step
        // is restored.
        if (viewModel.getStatusLiveData().getValue() != null) {
            if (viewModel.getPdfFileLiveData().getValue() != null &&
                    viewModel.getPdfFileLiveData().getValue().getKey().
                            equalsIgnoreCase("loading")) {

                showCurrentOrLoadLast();
            } else if (viewModel.isCropEnabled() && viewModel.getRotation() <= viewModel.getScannedImages().size() - 1) {
                // Show the current page once processing has finished
                pendingPageLoad = true;
            }

            handleDocumentStatus(viewModel.getStatusLiveData().getValue());
        } else {
            // With no status, the current or last page is shown at once.
            showCurrentOrLoadLast();
        }
    }

    /**
     *  Computes thumbnail layout params based on the number of scanned pages
     */
    private void applyThumbnailLayout() {
        // Editor and single-image modes have no thumbnail strip.
        if (imageEditorMode || singleImageOnly) {
            return;
        }

        float thumbDisplaySpacing = 3.0f;
        int thumbnailLayoutParams;
        LinearLayout.LayoutParams imageLayoutParams;

        Context appContext = DSApplication.getInstance();

        // small thumbnails for when scrolling through many
        if (viewModel.getScannedImages().size() > maxVisibleThumbnails) {
            thumbnailLayoutParams = (int) ViewUtils.dpToPx(appContext, 48f);

            imageLayoutParams = new LinearLayout.LayoutParams(
                    0,
                    thumbnailLayoutParams, 0.1f);

            imageLayoutParams.setMargins((int) ViewUtils.dpToPx(appContext, thumbDisplaySpacing),
                    (int) ViewUtils.dpToPx(appContext, thumbDisplaySpacing),
                    (int) ViewUtils.dpToPx(appContext, thumbDisplaySpacing),
                    (int) ViewUtils.dpToPx(appContext, thumbDisplaySpacing));
        } else {
            thumbnailLayoutParams = (int) ViewUtils.dpToPx(appContext, 48f);
            imageLayoutParams = new LinearLayout.LayoutParams(
                    (int) ViewUtils.dpToPx(appContext, 36f),
                    thumbnailLayoutParams, 0.0f);

            imageLayoutParams.setMargins((int) ViewUtils.dpToPx(appContext, thumbDisplaySpacing),
                    (int) ViewUtils.dpToPx(appContext, thumbDisplaySpacing),
                    (int) ViewUtils.dpToPx(appContext, thumbDisplaySpacing),
                    (int) ViewUtils.dpToPx(appContext, thumbDisplaySpacing));
        }
    }

    /**
     *  Get the max number of thumbnails that will fit on screen
     */
    private void calculateMaxVisibleThumbnails() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Width in dp is pixels divided by densityDpi/160, e.g. 1080px at 420dpi gives 1080 /
        // 2.625 ≈ 411.4dp.
        float dpWidth = displayMetrics.widthPixels / (displayMetrics.densityDpi / 160f);

        // 40dp per thumbnail
        maxVisibleThumbnails = (int) dpWidth / 40 - 2;
    }

    /**
     *  Shows the rename dialog
     */
    private void showRenameDialog() {
        // The activity serves as context and as the listener for both RenameDocumentDialog
        // interfaces, so button, cancel and text callbacks arrive in the methods near the end of
        // this class.
        renameDialog = new RenameDocumentDialog(this, this, this);
        renameDialog.show();
    }

    /**
     *  Process scanned images from selected files.
     *  @param imageIntent The intent passed from the mime intent.
     *  @param importMode one of the constants indicating how this file will be used
     */
    private void importImage(final Intent imageIntent, final int importMode) {
        // The dialog opened here is closed in this method only on the two no-image paths;
        // otherwise the view model's status and image observers close it.
        showProgress(getString(R.string.Scan_loading_file));
        try {
            // Make sure once again that flag is off
            getIntent().removeExtra(Intent.EXTRA_INTENT);

            // The image is taken from the intent data first, then from an EXTRA_STREAM extra, the
            // form share intents use.
            Uri imageUri = imageIntent.getData();

            if (imageUri == null) {
                if (imageIntent.getExtras() == null) {
                    // There is no file
                    AppLog.logError(TAG, "No image to import");
                    dismissProgressDialog();
                    return;
                }

                imageUri = imageIntent
                        .getParcelableExtra(Intent.EXTRA_STREAM);

                if (imageUri == null) {
                    // No image to import
                    AppLog.logError(TAG, "No image to import");
                    dismissProgressDialog();
                    return;
                }
            }

            // The importMode from getImportMode is passed on unchanged.
            viewModel.importImage(imageUri, importMode);
        } catch (Exception ex) {
            // Exceptions are logged only.
            AppLog.logErrorThrowable(TAG, "Error importing image", ex);
        }
    }

    /**
     *  Sets preview of the current page or loads the last one
     */
    private void showCurrentOrLoadLast() {
        // The current page is shown only when crop is enabled and the index is within the list,
        // e.g. index 2 with 3 pages. With 2 pages, or with crop off, the last page is loaded
        // instead.
        if (viewModel.isCropEnabled() &&
                viewModel.getRotation() <= viewModel.getScannedImages().size() - 1) {
            showPage(viewModel.getRotation());
        } else {
            loadLastPage();
        }
    }

    /**
     *  Shows a loading page and loads the last one added to scanned pages
     */
    private void loadLastPage() {
        // With no pages nothing is shown and no progress dialog opens.
        if (viewModel.getScannedImages().size() == 0) {
            return;
        }

        showProgress(getString(R.string.Scan_loading_file));
        // The last index becomes the current page so later showPage and deletePage calls act on
        // it.
        viewModel.setRotation(viewModel.getScannedImages().size() - 1);
        loadPageImage(viewModel.getScannedImages().get(viewModel.getRotation()));
    }

    /**
     *  Binds UI elements to their functionality/actions
     */
    private void setupViews() {
        findViewById(R.id.toolbar_close)
                .setOnClickListener(this::onToolbarCloseClicked);

        doneButton.setOnClickListener(this::onDoneClicked);
        documentNameView.setText(documentName);
        documentNameView.setOnClickListener(this::onDocumentNameClicked);

        // In editor and single-image modes, both image views are re-anchored so their bottom
        // (ConstraintSet side 4) meets the top (side 3) of the settings toolbar.
        if (imageEditorMode || singleImageOnly) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(rootLayout);
            // The old bottom constraints are cleared before new ones are connected on the same
            // side.
            constraintSet.clear(R.id.scanned_document_preview, 4);
            constraintSet.clear(R.id.scanned_document_image_view, 4);

            constraintSet.connect(R.id.scanned_document_preview,
                    4, R.id.toolbar_settings_layout, 3);
            constraintSet.connect(R.id.scanned_document_image_view,
                    4, R.id.toolbar_settings_layout, 3);

            constraintSet.applyTo(rootLayout);

            // Single-image mode also hides the name, matching onDocumentNameClicked, which does
            // not rename in this mode.
            if (singleImageOnly) {
                documentNameView.setVisibility(View.GONE);
            }
        } else {
            // Only document mode needs the thumbnail count that applyThumbnailLayout compares with
            // the page count.
            calculateMaxVisibleThumbnails();
        }
    }

    /**
     * Toolbar close button clicked
     * @param view Toolbar close button
     */
    private void onToolbarCloseClicked(View view) {
        // Same choice as onBackPressed; the dialog tag decides what
        // genericConfirmationPositiveAction does once confirmed.
        if (imageEditorMode) {
            confirmDiscardEditor();
        } else {
            confirmDeleteAll();
        }
    }

    /**
     * Toolbar done button clicked
     * @param view Toolbar done button
     */
    private void onDoneClicked(View view) {
        // The dialog stays open until the pdf or edited-file observer reports a result.
        showProgress(getString(R.string.Scan_generating_document));

        // Editor and single-image modes produce one edited file, while document mode builds a PDF
        // from all pages.
        if (imageEditorMode || singleImageOnly) {
            viewModel.generateEditedFile();
        } else {
            viewModel.generatePdf();
        }
    }

    /**
     * Shows the discard editor modal
     */
    private void confirmDiscardEditor() {
        // Tag "close_image_editor" makes the confirm action finish with RESULT_CANCELED without
        // clearing the scan directory.
        showDialog("close_image_editor",
                getString(R.string.Scan_image_editor_discard_dialog_title_default),
                getDiscardMessage(),
                getString(R.string.discard),
                getString(android.R.string.cancel),
                null,
                true);
    }

    /**
     * Gets the message to display in the discard alert dialog
     * @return Returns message to display in the discard alert dialog
     */
    private String getDiscardMessage() {
        String message;
        // Modes 1 to 3 fill the shared message with the lowercased item name; any other value,
        // including 0, uses the default message.
        switch (editorMode) {
            case 1:
                message = getString(R.string.Scan_image_editor_discard_dialog_message,
                        getString(R.string.Scan_image_editor_profile_photo).toLowerCase());
                break;

            case 2:
                message = getString(R.string.Scan_image_editor_discard_dialog_message,
                        getString(R.string.Scan_image_editor_signature).toLowerCase());
                break;

            case 3:
                message = getString(R.string.Scan_image_editor_discard_dialog_message,
                        getString(R.string.Scan_image_editor_initials).toLowerCase());
                break;

            default:
                message = getString(R.string.Scan_image_editor_discard_dialog_message_default);
                break;
        }

        return message;
    }

    /**
     * Shows the confirm delete all modal
     */
    private void confirmDeleteAll() {
        // Tag "delete_all_scans" makes the confirm action call clearAndExit.
        showDialog("delete_all_scans",
                getString(R.string.Scan_delete_all_dialog_title),
                getString(R.string.Scan_delete_all_dialog_message),
                getString(R.string.General_Delete),
                getString(android.R.string.cancel),
                null,
                true);
    }

    /**
     * Starts renaming the document when its name is touched
     * @param view Document name view
     */
    private void onDocumentNameClicked(View view) {
        // Renaming works only in document mode. The starting text is the current pdf name, kept in
        // the view model so a recreated dialog can restore it.
        if (!imageEditorMode && !singleImageOnly) {
            viewModel.setRenameInProgress(true);
            viewModel.setRenameText(viewModel.getPdfName());
            showRenameDialog();
        }
    }

    /**
     *  Sets stored image details to new page details
     *
     *  @param page index of the page to show
     */
    private void showPage(final int page) {
        // The index is stored before it is read back, so page must be a valid index into the
        // scanned images list.
        viewModel.setRotation(page);
        ScannedImage newPage = viewModel.getScannedImages().get(viewModel.getRotation());

        showProgress(getString(R.string.Scan_loading_file));
        // The page is flagged as modified here; loadPageImage then clears the flag and closes the
        // dialog if no step is in progress.
        setPageLoading(newPage, true);
        loadPageImage(newPage);
    }

    /**
     *  Loads the large preview image of a page
     *
     *  @param page ScannedImage with details for a page of the file
     */
    private void loadPageImage(final ScannedImage page) {
        // Glide loads the preview asynchronously; without a preview file the image view keeps its
        // previous content.
        if (page.getPreviewFile() != null) {
            Glide.with(this).load(page.getPreviewFile())
                    .into(pageImageView);
        }

        // Progress is closed once the Glide request starts, not when the image has finished
        // loading.
        setPageLoading(page, false);
        pageImageView.setVisibility(View.VISIBLE);
        pagePreviewView.setVisibility(View.GONE);
    }

    /**
     *  Changes displayed text for scanning overlay (Preparing, filtering, saving)
     *
     *  @param status LabeledValue with what step the document is in processing
     */
    private void handleDocumentStatus(LabeledValue<String> status) {
        // A null step means nothing is being processed, so the dialog is left as it is; steps not
        // listed below also change nothing.
        String step = status.getValue();
        if (step == null) {
            return;
        }

        // Each known step maps to one progress message; "loading" and "importing_image" share one.
        switch (step) {
            case "document_generation":
                showProgress(getString(R.string.Scan_generating_document));
                break;

            case "saving":
                showProgress(getString(R.string.Scan_saving_file));
                break;

            case "filtering":
                 showProgress(getString(R.string.Scan_applying_filter));
                 break;

            case "rotation":
                showProgress(getString(R.string.Scan_rotating_file));
                break;

            case "loading":
            case "importing_image":
                showProgress(getString(R.string.Scan_loading_file));
                break;
        }
    }

    /**
     *  Marks the page as modified and dismisses the progress dialog once loading is done
     *
     *  @param page ScannedImage of the page
     *  @param status whether the page is still loading
     */
    private void setPageLoading(final ScannedImage page, final boolean status) {
        page.setModified(status);
        LabeledValue<String> value = viewModel.getStatusLiveData().getValue();
        // The dialog closes only when loading is done and the view model reports no step;
        // otherwise the status observer closes it when the status clears.
        if (!status && (value == null || value.getValue() == null)) {
            dismissProgressDialog();
        }
    }

    /**
     * Show the progress dialog and set the message
     * @param message Message to show in the progress dialog
     */
    private void showProgress(String message) {
        // While the dialog is showing, only its message is updated.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(message);
            return;
        }

        if (progressDialog != null) {
            // The message is set before show so the dialog opens with the right text.
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * Dismiss the progress dialog
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Dismiss the rename dialog modal;
     */
    private void dismissRenameDialog() {
        if (renameDialog != null && renameDialog.isShowing()) {
            renameDialog.dismiss();
        }
    }

    /**
     *  Update loading indicator and thumbnail overlay based on scanning process
     */
    private void initLiveDataObservers() {
        // A status with a step updates the message. A null status or step closes the dialog and
        // runs any page display deferred by onResume, then clears that flag.
        viewModel.getStatusLiveData().observe(this, status -> {
            if (status != null && status.getValue() != null) {
                handleDocumentStatus(status);
            } else {
                dismissProgressDialog();
                if (pendingPageLoad) {
                    showCurrentOrLoadLast();
                    pendingPageLoad = false;
                }
            }
        });

        // "error" shows a dialog whose confirm action ends the session only when no pages exist.
        // "success" recomputes thumbnail layout and shows the current or last page.
        viewModel.getImageLiveData().observe(this, status -> {
            if (status == null) {
                return;
            }

            if (status.getKey().equalsIgnoreCase("error")) {
                dismissProgressDialog();
                showDialog(
                        "image_upload_error",
                        null,
                        getString(R.string.Scan_unable_open_file),
                        getString(R.string.Common_OK),
                        null,
                        null,
                        false);
            } else if (status.getKey().equalsIgnoreCase("success")) {
                applyThumbnailLayout();
                showCurrentOrLoadLast();
            }
        });

        // "loading" only updates the message, and "error" closes the dialog, shows a page and a
        // toast. Any other key is treated as a finished PDF held in status.getValue().
        viewModel.getPdfFileLiveData().observe(this, status -> {
            if (status == null) {
                return;
            }

            viewModel.clearPdfFile();
            if (status.getKey().equalsIgnoreCase("loading")) {
                showProgress(getString(R.string.Scan_generating_document));
            } else if (status.getKey().equalsIgnoreCase("error")) {
                dismissProgressDialog();

                showCurrentOrLoadLast();

                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.Error_Generate_Document),
                        Toast.LENGTH_LONG).show();
            } else {
                dismissProgressDialog();

                File tempVal = status.getValue();
                // A file over the limit shows its formatted size and returns without finishing;
                // confirming that dialog ("size_exceeded") shows a page again.
                if (isOverSizeLimit(tempVal.length())) {
                    showDialog("size_exceeded",
                            getString(R.string.Scan_document_size_exceeded_title),
                            getString(R.string.Scan_document_size_exceeded_message,
                                    android.text.format.Formatter
                                    .formatFileSize(ScanViewerActivity.this, tempVal.length())),
                            getString(R.string.Common_OK),
                            null, null, true);
                    return;
                }

                // The caller gets a content URI from the app's FileProvider authority instead of a
                // file path.
                Intent intent = new Intent();
                intent.setData(
                        FileProvider.getUriForFile(this,
                                "com.dalvoza.ink.fileprovider", tempVal));

                setResult(RESULT_OK, intent);
                finish();

                // finish() does not return from the method, so the scan directory is still cleared
                // after the result is set.
                DSUtil.clearDSScanDirectory();
            }
        });

        // Same flow as the PDF observer, but only "success" with a non-null file returns a result,
        // there is no size check, and the scan directory is not cleared.
        viewModel.getEditedFileLiveData().observe(this, status -> {
            if (status == null) {
                return;
            }

            viewModel.clearEditedFile();
            if (status.getKey().equalsIgnoreCase("loading")) {
                showProgress(getString(R.string.Scan_generating_document));
            } else if (status.getKey().equalsIgnoreCase("error")) {
                dismissProgressDialog();

                showCurrentOrLoadLast();

                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.Error_Generate_Document),
                        Toast.LENGTH_LONG).show();
            } else if (status.getKey().equalsIgnoreCase("success")) {
                if (status.getValue() == null) {
                    dismissProgressDialog();
                    return;
                }

                dismissProgressDialog();

                Intent intent = new Intent();
                intent.setData(
                        FileProvider.getUriForFile(this,
                                "com.dalvoza.ink.fileprovider", status.getValue()));

                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it opens the same confirmation as the close button.
        if (imageEditorMode) {
            confirmDiscardEditor();
        } else {
            confirmDeleteAll();
        }
    }

    /**
     *  Update rename text when renameDialog text changes
     *  @param text The current rename text
     */
    @Override
    public void afterTextChangedListener(final String text) {
        // Every edit is kept in the view model so a recreated dialog can restore unsaved text.
        viewModel.setRenameText(text);
    }

    /**
     *  Set the PDF name and title text, stop renaming
     *  @param text PDF name
     */
    @Override
    public void positiveButtonListener(final String text) {
        // An empty name is rejected with a toast and the dialog stays open.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, getString(R.string.Scan_document_name_error),
                    Toast.LENGTH_SHORT).show();
        } else {
            viewModel.setPdfName(text);
            viewModel.setRenameText(text);
            documentNameView.setText(text);
            // The flag is cleared so onResume no longer reopens the dialog.
            viewModel.setRenameInProgress(false);
            renameDialog.dismiss();
        }
    }

    /**
     *  Dismiss the rename dialog when backed out of entering a new name
     */
    @Override
    public void negativeButtonListener() {
        renameDialog.dismiss();
        // The typed text stays in the view model; the next onDocumentNameClicked resets it to the
        // pdf name.
        viewModel.setRenameInProgress(false);
    }

    /**
     *  Clear renaming flag when backed out of entering a new name
     */
    @Override
    public void onCancelListener() {
        // Clearing the flag keeps onResume from reopening a dialog the user cancelled.
        viewModel.setRenameInProgress(false);
    }

    /**
     *  Displays text and cursor in editText
     *  @param editText editText editText widget
     */
    @Override
    public void setTextAndLengthListener(final EditText editText) {
        // Unsaved rename text wins over the pdf name, e.g. after recreation during a rename.
        String name = TextUtils.isEmpty(viewModel.getRenameText()) ?
                viewModel.getPdfName() : viewModel.getRenameText();

        editText.setText(name);
        // When a pdf name exists, name is non-empty either way, so the cursor can be placed at its
        // end.
        if (!TextUtils.isEmpty(viewModel.getPdfName())) {
            editText.setSelection(name.length());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For request code 14 the result is handled here. A cancelled result ends the session,
        // RESULT_OK turns crop display off, and result code 2 ends it only when no pages exist.
        // Any other combination goes to the base class.
        if (requestCode == 14) {
            if (resultCode == RESULT_CANCELED) {
                clearAndExit();
                return;
            } else if (resultCode == RESULT_OK) {
                // With crop off, showCurrentOrLoadLast falls back to the last page.
                viewModel.setCropEnabled(false);
                return;
            } else if (resultCode == 2) {
                if (viewModel.getScannedImages().size() == 0) {
                    clearAndExit();
                }
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void genericConfirmationPositiveAction(String tag) {
        // Each tag names the confirmed dialog, as passed to showDialog; unknown tags are ignored.
        switch (tag) {
            case "delete_all_scans":
                clearAndExit();
                break;

            case "delete_page":
                deletePage();
                break;

            case "image_upload_error":
                // After a failed import the session ends only if no pages exist; otherwise the
                // existing pages remain.
                if (viewModel.getScannedImages().isEmpty()) {
                    clearAndExit();
                }

                break;

            case "size_exceeded":
                showCurrentOrLoadLast();
                break;

            case "close_image_editor":
                // Unlike clearAndExit, discarding an edit does not clear the scan directory.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;

            default:
                // Ignore
        }
    }

    /**
     *  Deletes the page shown from the list of scanned images
     */
    private void deletePage() {
        // The page removed is the one at the current index.
        List<ScannedImage> scanList = viewModel.getScannedImages();
        int currentPageIndex = viewModel.getRotation();

        File imageFile = scanList.get(currentPageIndex).getOutputFile();
        File thumbnailFile = scanList.get(currentPageIndex).getPreviewFile();

        // The list entry is removed before the files are deleted; delete results are ignored and
        // the preview may be null.
        scanList.remove(currentPageIndex);
        imageFile.delete();
        if (thumbnailFile != null) {
            thumbnailFile.delete();
        }

        // Removing the only page ends the activity with RESULT_CANCELED.
        if (scanList.size() == 0) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        // Only when the last page was deleted does the index step back: deleting index 2 of 3
        // shows index 1. Deleting index 0 of 3 keeps index 0, now the former second page.
        if (currentPageIndex >= scanList.size()) {
            viewModel.setRotation(currentPageIndex - 1);
        }

        applyThumbnailLayout();
        showPage(viewModel.getRotation());
    }

    /**
     * clears everything and closes activity
     */
    private void clearAndExit() {
        // Session-level exit used by delete-all, a failed session folder, an import failure with
        // no pages, and results for request code 14.
        DSUtil.clearDSScanDirectory();

        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes only an active subscription, then closes both dialogs so neither stays
        // attached to the destroyed window.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        dismissProgressDialog();
        dismissRenameDialog();

        super.onDestroy();
    }

    /**
     * Check whether the file is over size limit or not.
     * @param size Size of the file in bytes
     * @return Returns true/false to indicate whether the file is over size limit or not
     */
    private boolean isOverSizeLimit(long size) {
        // Integer division truncates to whole MiB before comparing: 27,000,000 bytes gives 25 and
        // passes, while 27,262,976 bytes (26 MiB) gives 26 and is over the limit.
        return size/(1024 * 1024) > 25;
    }

    /**
     * Determines which mode to use when importing the image.
     * @return Returns the mode to use when importing the image
     */
    private int getImportMode() {
        // Max compression takes precedence: with both flags set the mode is 2, editor mode alone
        // gives 1, and neither gives 0.
        if (useMaxCompression) {
            return 2;
        } else if (imageEditorMode) {
            return 1;
        }

        return 0;
    }

    /**
     * Gets the document title based on the editor mode
     * @return Returns the document title
     */
    private String getDocumentTitle() {
        String documentTitle;
        // Editor modes 1 to 3 build the edit title from the item name; other values show the pdf
        // name.
        switch (editorMode) {
            case 1:
                documentTitle = getString(R.string.Scan_edit_image_title,
                        getString(R.string.Scan_image_editor_profile_photo));
                break;

            case 2:
                documentTitle = getString(R.string.Scan_edit_image_title,
                        getString(R.string.Scan_image_editor_signature));
                break;

            case 3:
                documentTitle = getString(R.string.Scan_edit_image_title,
                        getString(R.string.Scan_image_editor_initials));
                break;

            default:
                documentTitle = viewModel.getPdfName();
                break;
        }

        return documentTitle;
    }
}
