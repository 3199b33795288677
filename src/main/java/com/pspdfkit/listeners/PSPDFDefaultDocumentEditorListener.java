/*
 * Turns document-editor events (done, export pages, file-chooser result) into save and export
 * flows built from four pluggable parts: a save-options builder, a URI validator, a file writer
 * and progress feedback. Each listener method forwards to a replaceable handler. The default
 * handlers either save to the document's own URI, show a Save/Save as popup, or launch the system
 * create-document chooser. Once the URI validator accepts a chosen URI, the default handler writes
 * to it through the file writer. Instances come only from the nested Builder, whose constructor
 * pre-fills all four parts; progress is shown before writing and dismissed on success, when the
 * caller's callback receives the destination URI.
 */
package com.pspdfkit.listeners;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.pspdfkit.R;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.framework.ew;
import com.pspdfkit.ui.PSPDFDocumentEditor;

import java.util.HashSet;

public class PSPDFDefaultDocumentEditorListener implements PSPDFDocumentEditorListener {

    @NonNull
    private DocumentFileWriter documentFileWriter;

    @NonNull
    private DocumentSaveOptionsBuilder documentSaveOptionsBuilder;

    @NonNull
    private UriValidator uriValidator;

    @NonNull
    private ProgressFeedback progressFeedback;

    /**
     * The default handlers are anonymous inner classes that read uriValidator, progressFeedback
     * and the other components when they are invoked, not when they are created, so building them
     * in field initializers, before create() assigns those components, still uses the builder's
     * values.
     */
    @NonNull
    private OnDoneHandler onDoneHandler = getDefaultOnDoneHandler();

    @NonNull
    private OnExportHandler onExportHandler = getDefaultOnExportHandler();

    @NonNull
    private OnFileChooserResultHandler onFileChooserResultHandler = getDefaultOnFileChooserResultHandler();

    /**
     * Private, so the only route in is Builder.create(), which assigns all four component fields
     * right after construction; a listener made any other way would leave them null.
     */
    private PSPDFDefaultDocumentEditorListener() {

    }

    @NonNull
    public OnDoneHandler getOnDoneHandler() {
        return onDoneHandler;
    }

    @NonNull
    public PSPDFDefaultDocumentEditorListener setOnDoneHandler(@NonNull OnDoneHandler onDoneHandler) {
        this.onDoneHandler = onDoneHandler;
        return this;
    }

    @NonNull
    public OnExportHandler getOnExportHandler() {
        return onExportHandler;
    }

    @NonNull
    public PSPDFDefaultDocumentEditorListener setOnExportHandler(@NonNull OnExportHandler onExportHandler) {
        this.onExportHandler = onExportHandler;
        return this;
    }

    @NonNull
    public OnFileChooserResultHandler getOnFileChooserResultHandler() {
        return onFileChooserResultHandler;
    }

    @NonNull
    public PSPDFDefaultDocumentEditorListener setOnFileChooserResultHandler(@NonNull OnFileChooserResultHandler onFileChooserResultHandler) {
        this.onFileChooserResultHandler = onFileChooserResultHandler;
        return this;
    }

    @NonNull
    public DocumentSaveOptionsBuilder getDocumentSaveOptionsBuilder() {
        return documentSaveOptionsBuilder;
    }

    @NonNull
    public UriValidator getUriValidator() {
        return uriValidator;
    }

    @NonNull
    public DocumentFileWriter getDocumentFileWriter() {
        return documentFileWriter;
    }

    @NonNull
    public ProgressFeedback getProgressFeedback() {
        return progressFeedback;
    }

    @Override
    public void onDone(@NonNull Context context, @NonNull PSPDFDocumentEditor documentEditor, @NonNull View anchorView, boolean saveAsEnabled, @NonNull PSPDFDocumentEditorListenerCallback callback) {
        // Pure delegation; the behavior is whatever handler is currently set, which may change
        // between calls through setOnDoneHandler.
        onDoneHandler.onDone(context, documentEditor, anchorView, saveAsEnabled, callback);
    }

    @Override
    public void onExportPages(@NonNull Context context, @NonNull PSPDFDocumentEditor documentEditor, @NonNull HashSet<Integer> selectedPages, @NonNull PSPDFDocumentEditorListenerCallback callback) {
        onExportHandler.onExportPages(context, documentEditor, selectedPages, callback);
    }

    @Override
    @TargetApi(19)
    public void onFileChooserResult(@NonNull Context context, @NonNull PSPDFDocumentEditor documentEditor, @NonNull Uri destinationUri, @NonNull HashSet<Integer> selectedPages, int requestCode, @NonNull PSPDFDocumentEditorListenerCallback callback) {
        onFileChooserResultHandler.onFileChooserResult(context, documentEditor, destinationUri, selectedPages, requestCode, callback);
    }

    @NonNull
    private PSPDFDefaultDocumentEditorListener setDocumentSaveOptionsBuilder(@NonNull DocumentSaveOptionsBuilder documentSaveOptionsBuilder) {
        this.documentSaveOptionsBuilder = documentSaveOptionsBuilder;
        return this;
    }

    @NonNull
    private PSPDFDefaultDocumentEditorListener setUriValidator(@NonNull UriValidator uriValidator) {
        this.uriValidator = uriValidator;
        return this;
    }

    @NonNull
    private PSPDFDefaultDocumentEditorListener setDocumentFileWriter(@NonNull DocumentFileWriter documentFileWriter) {
        this.documentFileWriter = documentFileWriter;
        return this;
    }

    @NonNull
    private PSPDFDefaultDocumentEditorListener setProgressFeedback(@NonNull ProgressFeedback progressFeedback) {
        this.progressFeedback = progressFeedback;
        return this;
    }

    private OnDoneHandler getDefaultOnDoneHandler() {
        return new OnDoneHandler() {
            @Override
            public void onDone(@NonNull Context context, @NonNull PSPDFDocumentEditor documentEditor, @NonNull View anchorView, boolean saveAsEnabled, @NonNull PSPDFDocumentEditorListenerCallback callback) {

                // The popup offering Save as is shown only from KitKat (API 19) and only when the
                // caller enables it; otherwise the document is saved in place at its current URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && saveAsEnabled) {
                    showDefaultDocumentSaveOptions(context, documentEditor, anchorView, callback);
                } else {
                    // Without a URI there is nothing to overwrite, so in that case nothing happens
                    // and the callback is never invoked.
                    if (documentEditor.getDocument().getUri() != null) {
                        saveDocument(context, documentEditor, callback);
                    }
                }
            }
        };
    }

    private OnExportHandler getDefaultOnExportHandler() {
        return new OnExportHandler() {
            @Override
            public void onExportPages(@NonNull Context context, @NonNull PSPDFDocumentEditor documentEditor, @NonNull HashSet<Integer> selectedPages, @NonNull PSPDFDocumentEditorListenerCallback callback) {
                // The request code 998 marks the chooser as an export: the default file-chooser
                // handler compares against 998 to decide the exporting flag. The selected pages
                // are not kept here; the chooser-result handler receives them again as its own
                // argument.
                openFileChooser(context, 998);
            }
        };
    }

    private OnFileChooserResultHandler getDefaultOnFileChooserResultHandler() {
        return new OnFileChooserResultHandler() {
            @Override
            public void onFileChooserResult(@NonNull final Context context, @NonNull final PSPDFDocumentEditor documentEditor,
                                            @NonNull final Uri destinationUri,
                                            @NonNull final HashSet<Integer> selectedPages,
                                            final int requestCode,
                                            @NonNull final PSPDFDocumentEditorListenerCallback callback) {
                // Writing starts only after the asynchronous validation reports the URI valid; an
                // invalid URI shows an error dialog, and neither the writer nor the callback is
                // called.
                uriValidator.validateUri(context, destinationUri, new UriValidatorCallback() {
                    @Override
                    public void onUriValid() {
                        // Example: a chooser launched from onExportPages with 998 comes back with
                        // requestCode 998, so the writer gets exporting true; one launched from
                        // the Save as menu item with 999 gives exporting false.
                        saveDocument(context, documentEditor, destinationUri, selectedPages, requestCode == 998, callback);
                    }

                    @Override
                    public void onUriInvalid() {
                        progressFeedback.showErrorDialog(context, R.string.pspdf__document_edit_not_supported);
                    }

                    @Override
                    public void onCancel() {
                        // no-op
                    }
                });
            }
        };
    }

    @TargetApi(19)
    private void showDefaultDocumentSaveOptions(@NonNull final Context context, @NonNull final PSPDFDocumentEditor documentEditor, @NonNull View anchorView,
                                                @NonNull final PSPDFDocumentEditorListenerCallback callback) {
        // Create popup menu for File actions.
        PopupMenu menu = new PopupMenu(anchorView.getContext(), anchorView);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Save writes back to the document's own URI. Save as opens the chooser with
                // request code 999, which the default result handler treats as a non-export write.
                if (item.getItemId() == R.id.pspdf__menu_document_editor_save) {
                    saveDocument(context, documentEditor, callback);
                } else if (item.getItemId() == R.id.pspdf__menu_document_editor_save_as) {
                    openFileChooser(context, 999);
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });

        menu.inflate(R.menu.pspdf__menu_document_editor_save);
        menu.show();
    }

    @TargetApi(19)
    private void openFileChooser(@NonNull Context context, int requestCode) {
        // The cast requires the context to be an AppCompatActivity; any other Context throws
        // ClassCastException. The chosen URI is delivered to that activity's activity-result
        // callback with this request code, not back to this method.
        AppCompatActivity activity = (AppCompatActivity) context;
        Intent fileChooser = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        fileChooser.addCategory(Intent.CATEGORY_OPENABLE);
        // This MIME type makes the chooser create a PDF document.
        fileChooser.setType("application/pdf");
        activity.startActivityForResult(fileChooser, requestCode);
    }

    @MainThread
    private void saveDocument(@NonNull Context context, @NonNull PSPDFDocumentEditor documentEditor, @NonNull PSPDFDocumentEditorListenerCallback callback) {
        // Saving in place needs the document's existing URI; a document without one is silently
        // skipped.
        Uri uri = documentEditor.getDocument().getUri();
        if (uri != null) {
            // A null page set together with exporting false marks this as a plain save of the
            // document, not a page export.
            saveDocument(context, documentEditor, uri, null, false, callback);
        }
    }

    @MainThread
    private void saveDocument(@NonNull final Context context,
                              @NonNull final PSPDFDocumentEditor documentEditor,
                              @NonNull final Uri destinationUri,
                              @Nullable final HashSet<Integer> selectedPages,
                              final boolean exporting,
                              @NonNull final PSPDFDocumentEditorListenerCallback callback) {
        // The dialog goes up before the write starts, and its message switches between the
        // exporting and saving strings according to the flag.
        progressFeedback.showIndeterminateProgressDialog(context, exporting ? R.string.pspdf__exporting : R.string.pspdf__saving);
        // Options are rebuilt on every save from the current document, so a custom
        // DocumentSaveOptionsBuilder sees the document's state at save time.
        DocumentSaveOptions documentSaveOptions = documentSaveOptionsBuilder.getDocumentSaveOptions(documentEditor.getDocument());
        documentFileWriter.writeFile(context, documentEditor, documentSaveOptions, selectedPages, destinationUri, exporting, new DocumentFileWriterCallback() {
            @Override
            public void onDocumentFileWriteSuccess() {
                // The dialog is dismissed before the callback runs, so the caller continues with
                // no progress UI showing.
                progressFeedback.dismiss();
                callback.onFileWriteComplete(destinationUri);
            }

            @Override
            public void onDocumentFileWriteError() {
                // On failure the callback is not called; only success reaches onFileWriteComplete.
                progressFeedback.showErrorDialog(context, R.string.pspdf__document_could_not_be_saved);
            }
        });
    }

    /**
     * Callback to get notified about "done" event delivered from document editor manager.
     * A "done" event is emitted if users clicked on a dedicated button to signal they want to back out from documet editor mode.
     */
    public interface OnDoneHandler {

        /**
         * saveAsEnabled asks for the Save as option; the default handler honors it only on API 19
         * and above.
         */
        void onDone(@NonNull Context context, @NonNull PSPDFDocumentEditor documentEditor, @NonNull View anchorView, boolean saveAsEnabled, @NonNull PSPDFDocumentEditorListenerCallback callback);
    }

    /**
     * Callback to handle exporting of the selected pages.
     */
    public interface OnExportHandler {

        /**
         * selectedPages holds the pages chosen in the editor; the default handler only opens a
         * chooser and ignores them here.
         */
        void onExportPages(@NonNull Context context, @NonNull PSPDFDocumentEditor documentEditor, @NonNull HashSet<Integer> selectedPages, @NonNull final PSPDFDocumentEditorListenerCallback callback);
    }

    /**
     * Callback to receive activity result of file chooser.
     */
    public interface OnFileChooserResultHandler {

        /**
         * requestCode is the value given to startActivityForResult; the default handler treats 998
         * as an export and any other value as a save.
         */
        void onFileChooserResult(@NonNull Context context, @NonNull PSPDFDocumentEditor documentEditor, @NonNull Uri destinationUri, @NonNull HashSet<Integer> selectedPages, int requestCode, @NonNull final PSPDFDocumentEditorListenerCallback callback);
    }

    /**
     * Callback to be notified about the status of background saving operations.
     */
    public interface DocumentFileWriterCallback {

        /**
         * Called when document is saved on background.
         */
        void onDocumentFileWriteSuccess();

        /**
         * Called when document saving fails on background.
         */
        void onDocumentFileWriteError();
    }

    /**
     * Used for building save options for a document.
     */
    public interface DocumentSaveOptionsBuilder {

        @NonNull
        DocumentSaveOptions getDocumentSaveOptions(@NonNull PSPDFDocument document);
    }

    /**
     * Used to asynchronously check whether given URI can be opened with all addressed permissions.
     */
    public interface UriValidator {

        /**
         * In the default flow, onUriValid starts the write, onUriInvalid shows an error dialog,
         * and onCancel does nothing.
         */
        void validateUri(@NonNull Context context, @NonNull Uri uri, @NonNull UriValidatorCallback callback);
    }

    /**
     * Used to respond to validation of URI with requested permissions.
     */
    public interface UriValidatorCallback {

        void onUriValid();

        void onUriInvalid();

        void onCancel();
    }

    /**
     * Used to save documents in background.
     */
    public interface DocumentFileWriter {

        /**
         * In-place saves pass null pages with exporting false; chooser results pass the editor's
         * page set. The default listener depends on the callback to dismiss progress or show an
         * error.
         */
        void writeFile(@NonNull Context context, @NonNull PSPDFDocumentEditor documentEditor, @NonNull DocumentSaveOptions documentSaveOptions,
                       @Nullable HashSet<Integer> selectedPages, @NonNull Uri destinationUri, boolean exporting, @NonNull DocumentFileWriterCallback callback);
    }

    /**
     * Used to show UI parts of document saving process.
     */
    public interface ProgressFeedback {

        /**
         * The default flow passes either the saving or the exporting string, depending on the
         * exporting flag.
         */
        void showIndeterminateProgressDialog(@NonNull Context context, @StringRes int messageRes);

        void showErrorDialog(@NonNull Context context, @StringRes int errorMessageRes);

        /**
         * In the default flow this runs only after a successful write.
         */
        void dismiss();
    }

    /**
     * Builder for creating a default listener with custom components.
     */
    public static class Builder {

        /**
         * Each parameter starts from the constructor's defaults and can be overridden by its
         * setter; create() copies the current values into a new listener.
         */
        @NonNull
        private DocumentSaveOptionsBuilder documentSaveOptionsBuilderParam;
        @NonNull
        private UriValidator uriValidatorParam;
        @NonNull
        private DocumentFileWriter documentFileWriterParam;
        @NonNull
        private ProgressFeedback progressFeedbackParam;

        public Builder() {
            // The constructor seeds all four parameters by passing a ready
            // PSPDFDefaultDocumentEditorListenerInternal to setDefaultDocumentEditorListenerImpl,
            // so create() returns a fully wired listener even if no setter is called.
            ew.a builder = new ew.a();
            setDefaultDocumentEditorListenerImpl(ew.a(ew.a(ew.a(new ew((byte) 0), builder.a), builder.b), builder.c));
        }

        /**
         * Set default listener implementation, to which you can further add new features.
         */
        @NonNull
        public Builder setDefaultDocumentEditorListenerImpl(@NonNull PSPDFDefaultDocumentEditorListenerInternal listener) {
            // Copies all four components from the given listener. Individual setters called
            // afterward override single components, while calling this again replaces all four.
            this.documentSaveOptionsBuilderParam = listener.getDocumentSaveOptionsBuilder();
            this.uriValidatorParam = listener.getUriValidator();
            this.documentFileWriterParam = listener.getDocumentFileWriter();
            this.progressFeedbackParam = listener.getProgressFeedback();
            return this;
        }

        @NonNull
        public Builder setDocumentSaveOptionsBuilder(@NonNull DocumentSaveOptionsBuilder documentSaveOptionsBuilder) {
            this.documentSaveOptionsBuilderParam = documentSaveOptionsBuilder;
            return this;
        }

        @NonNull
        public Builder setUriValidator(@NonNull UriValidator uriValidator) {
            this.uriValidatorParam = uriValidator;
            return this;
        }

        @NonNull
        public Builder setDocumentFileWriter(@NonNull DocumentFileWriter documentFileWriter) {
            this.documentFileWriterParam = documentFileWriter;
            return this;
        }

        @NonNull
        public Builder setProgressFeedback(@NonNull ProgressFeedback progressFeedback) {
            this.progressFeedbackParam = progressFeedback;
            return this;
        }

        /**
         * Each call builds a new listener from the builder's current components. Its handlers
         * start as the defaults and can be swapped afterward through the listener's public
         * setters.
         */
        public PSPDFDefaultDocumentEditorListener create() {
            return new PSPDFDefaultDocumentEditorListener()
                    .setDocumentSaveOptionsBuilder(documentSaveOptionsBuilderParam)
                    .setUriValidator(uriValidatorParam)
                    .setDocumentFileWriter(documentFileWriterParam)
                    .setProgressFeedback(progressFeedbackParam);
        }
    }
}
