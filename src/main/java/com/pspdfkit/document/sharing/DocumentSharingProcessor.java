package com.pspdfkit.document.sharing;

import android.content.Context;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.document.processor.PSPDFProcessor;
import com.pspdfkit.document.processor.PSPDFProcessorTask;
import com.pspdfkit.framework.AnnotationDefaultColors;
import com.pspdfkit.framework.FileNameSanitizer;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

/**
 * This class helps with document sharing features, by preparing the shared resources.
 */
public class DocumentSharingProcessor {

    /** A context for resolving resources. */
    @NonNull private final Context context;

    /** Parent directory of all shared files. */
    @NonNull private final File sharedFilesDirectory;

    /** The URI of the document that was prepared for sharing. */
    @Nullable private Uri shareUri;

    /**
     * Creates a new instance of this class.
     *
     * @param context A context for resolving resources.
     */
    public DocumentSharingProcessor(@NonNull Context context) {
        // Uses the directory supplied by DocumentSharingProvider, the same provider that later
        // turns the output file into a share URI.
        this(context, DocumentSharingProvider.getSharedFileDirectory(context));
    }

    /**
     * The directory is not created here; prepareDocumentForSharing creates it before each write.
     */
    public DocumentSharingProcessor(@NonNull Context context, final @NonNull File sharedFilesCacheDir) {
        this.context = context;
        this.sharedFilesDirectory = sharedFilesCacheDir;
    }

    /**
     * Processes the provided {@code document} and saves it so that it can be shared with other apps using
     * {@link android.content.ContentProvider} URI.
     *
     * @param document The document to process.
     * @param processorTask An optional processor task. If not provided, the document will be saved to storage. Otherwise the document will be
     *                      processed using {@link PSPDFProcessor} and its behaviour determined by the {@link PSPDFProcessorTask}.
     * @param fileName The filename of the new document. If not provided, the document name will be used.
     *
     * @return Observable progress of the processing.
     */
    public Observable<PSPDFProcessor.ProcessorProgress> prepareDocumentForSharing(@NonNull final PSPDFDocument document,
                                                                                  @Nullable PSPDFProcessorTask processorTask,
                                                                                  @Nullable String fileName) {
        // Compute the output file name.
        fileName = !TextUtils.isEmpty(fileName) ? fileName + ".pdf" :
                AnnotationDefaultColors.getDocumentName(context, document) + ".pdf";

        // Make sure the file name is valid.
        final String outputFileName = FileNameSanitizer.sanitize(fileName);
        // Make sure the shared files directory exists.
        sharedFilesDirectory.mkdirs();
        // Compute the destination file.
        final File destFile = new File(sharedFilesDirectory, outputFileName);
        // Remove any previous file with the same name.
        destFile.delete();
        // The URI is stored before any work starts, so getShareUri returns it as soon as this call
        // returns, even while the returned Observable is still running or if it later fails.
        shareUri = DocumentSharingProvider.getUriForFile(context, destFile);

        // With a task, the task decides what is written to destFile; document only supplies the
        // fallback file name.
        if (processorTask != null) {
            return PSPDFProcessor.processDocumentAsync(processorTask, destFile);
        }

        // Save the document to the new destination.
        return document.saveAsync(destFile.getAbsolutePath()).toObservable().map(new Func1<Object, PSPDFProcessor.ProcessorProgress>() {
            @Override
            public PSPDFProcessor.ProcessorProgress call(final Object o) {
                // Saving reports no intermediate progress, so each item from the save maps to one
                // value with both counts set to the page count, e.g. (12, 12) for a 12-page
                // document.
                return new PSPDFProcessor.ProcessorProgress(document.getPageCount(), document.getPageCount());
            }
        });
    }

    /**
     * Returns the {@link Uri} for the shared document or null if the document hasn't yet been prepared for sharing.
     *
     * @return A {@link Uri} to the shared document.
     */
    @Nullable
    public Uri getShareUri() {
        // Holds the URI from the most recent prepareDocumentForSharing call; null until the first
        // call.
        return shareUri;
    }
}
