/*
 * Holds the scan viewer screen's state and runs its background jobs: importing an image into the
 * session, re-saving the single edited page, and building a PDF from all stored pages. Results go
 * out through four LiveData streams created lazily by their getters. The other methods write those
 * fields directly, so each getter must be called first. Jobs run on the io scheduler and post to
 * the main thread. There a terminal result is followed by null, so an observer attaching later
 * does not receive it again. Pages come from the shared ScannedImageStore.
 */
package com.dalvoza.ink.scan;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalvoza.common.DSApplication;
import com.dalvoza.ink.LabeledValue;

import app.analytics.EventType;
import app.envelope.AppLog;
import app.envelope.BitmapSaver;
import app.envelope.ListUtils;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import androidx.documentfile.provider.DocumentFile;

import app.telemetry.DsTelemetry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class ScanViewerViewModel extends ScanImageLoader {

    private static final String TAG = ScanViewerViewModel.class.getSimpleName();

    private MutableLiveData<LabeledValue<File>> editedFileLiveData;
    private MutableLiveData<LabeledValue<File>> pdfFileLiveData;
    private MutableLiveData<LabeledValue<ScannedImage>> imageLiveData;
    /**
     * Null means idle; while a job runs it holds a "success" value naming the step, such as
     * "importing_image" or "document_generation".
     */
    private MutableLiveData<LabeledValue<String>> statusLiveData;

    private Uri sourceUri;

    /**
     * These fields, like renameText and renameInProgress, are only stored and returned here;
     * keeping them in the ViewModel lets them outlive a configuration change.
     */
    private boolean cropEnabled;
    private int rotation;

    private String pdfName;
    private String sessionId;
    private String renameText;
    private boolean renameInProgress;

    /**
     * Emits the error and then null on imageLiveData, and clears the busy status. It uses
     * setValue, so it must run on the main thread.
     */
    private void reportImportError(Exception exc) {
        AppLog.logErrorThrowable(TAG, "Error importing image", exc);
        imageLiveData.setValue(new LabeledValue<>("error", null, exc.getMessage()));
        imageLiveData.setValue(null);
        statusLiveData.setValue(null);
    }

    /**
     * Same lookup as the private one in ScanImageLoader: null when there is no scanned-files
     * directory.
     */
    private File getScanFile(String scanDirName) {
        File scanDir = DSApplication.getScannedFilesDirectory();

        if (scanDir == null) {
            return null;
        }

        return new File(scanDir, scanDirName);
    }

    /**
     * Opens the URI through the content resolver, so both content and file URIs work, and closes
     * the stream after decoding. Any failure sends a telemetry event tagged PDFConversion /
     * UriToBitmap and yields null, which createPdf treats as a skipped page.
     */
    private Bitmap decodeUri(@NonNull final Uri source) {
        try {
            final Context context = DSApplication.getInstance().getApplicationContext();
            final ContentResolver contentResolver = context.getContentResolver();
            try (final InputStream inputStream = contentResolver.openInputStream(source)) {
                return BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception e) {
            final HashMap<String, String> data = new HashMap<>();
            data.put("Feature", "PDFConversion");
            data.put("Action", "UriToBitmap");
            data.put("error", e.getMessage());

            final DsTelemetry dsTelemetry = DSApplication.getInstance().getDSTelemetry();
            dsTelemetry.trackEvent(EventType.SCREEN.getCategory(), EventType.SCREEN.getEventName(), data);
        }

        return null;
    }

    /**
     * Blocks on loadBitmap, so it must not run on the main thread; a load error is rethrown by
     * toBlocking.
     */
    private Bitmap decodeImage(@NonNull final ScannedImage image, final boolean usePreview) {
        if (usePreview) {
            return loadBitmap(image.getPreviewFile()).toBlocking().value();
        }

        return loadBitmap(image.getOutputFile()).toBlocking().value();
    }

    /**
     * Decodes the chosen file, writes the bitmap back to that same file and returns the file;
     * generatePdf uses this to re-save each page before reading it again by URI.
     */
    private File writeImageFile(@NonNull final ScannedImage image, boolean usePreviewImage) {
        final Bitmap imageBitmap = decodeImage(image, usePreviewImage);
        final File imageFile = (usePreviewImage) ? image.getPreviewFile() : image.getOutputFile();

        BitmapSaver.saveBitmap(imageFile, imageBitmap).toBlocking().value();

        return imageFile;
    }

    public LiveData<LabeledValue<File>> getEditedFileLiveData() {
        if (editedFileLiveData == null) {
            editedFileLiveData = new MutableLiveData<LabeledValue<File>>();
        }

        return editedFileLiveData;
    }

    public LiveData<LabeledValue<File>> getPdfFileLiveData() {
        if (pdfFileLiveData == null) {
            pdfFileLiveData = new MutableLiveData<LabeledValue<File>>();
        }

        return pdfFileLiveData;
    }

    public LiveData<LabeledValue<ScannedImage>> getImageLiveData() {
        if (imageLiveData == null) {
            imageLiveData = new MutableLiveData<LabeledValue<ScannedImage>>();
        }

        return imageLiveData;
    }

    public LiveData<LabeledValue<String>> getStatusLiveData() {
        if (statusLiveData == null) {
            statusLiveData = new MutableLiveData<LabeledValue<String>>();
        }

        return statusLiveData;
    }

    /**
     * Returns the store's own list, not a copy, so it reflects pages added by savePage and any
     * later clear.
     */
    public List<ScannedImage> getScannedImages() {
        return ScannedImageStore.getInstance().getImages();
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Must be called on the main thread after getStatusLiveData and getImageLiveData. The content
     * stream is opened here on the calling thread, while decoding and saving run on the io
     * scheduler; the new ScannedImage is emitted as "success" and then null.
     */
    public void importImage(Uri imageUri, int scanFlags) {
        statusLiveData.setValue(new LabeledValue<>("success", "importing_image", null));

        try {
            sourceUri = imageUri;

            final Context context = DSApplication.getInstance();
            final InputStream input = context.getContentResolver().openInputStream(imageUri);

            // openInputStream can return null; that case is turned into an exception so it takes
            // the same error path.
            if (input == null) {
                throw new Exception("Error getting input stream for imported image");
            }

            savePage(input, scanFlags)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleSubscriber<ScannedImage>() {
                        @Override
                        public void onSuccess(ScannedImage scannedImage) {
                            imageLiveData.setValue(new LabeledValue<>("success", scannedImage, null));
                            imageLiveData.setValue(null);
                            statusLiveData.setValue(null);
                        }

                        @Override
                        public void onError(Throwable error) {
                            // Wrapped because reportImportError takes an Exception, while onError
                            // receives any Throwable.
                            reportImportError(new Exception(error));
                        }
                    });

        } catch (final Exception exc) {
            reportImportError(exc);
        }
    }

    public boolean isCropEnabled() {
        return cropEnabled;
    }

    /**
     * Decodes the whole file at full size. A file that BitmapFactory cannot decode yields a null
     * bitmap through onSuccess, not an error.
     */
    public Single<Bitmap> loadBitmap(@NonNull final File imageFile) {
        return Single.create(new Single.OnSubscribe<Bitmap>() {
            @Override
            public void call(SingleSubscriber<? super Bitmap> subscriber) {
                try {
                    FileInputStream in = new FileInputStream(imageFile);
                    final Bitmap outputBitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    subscriber.onSuccess(outputBitmap);
                } catch (Exception exc) {
                    subscriber.onError(exc);
                }
            }
        });
    }

    /**
     * Resets the stream so an observer attaching later sees nothing; getEditedFileLiveData must
     * have been called first.
     */
    public void clearEditedFile() {
        editedFileLiveData.setValue(null);
    }

    public void clearPdfFile() {
        pdfFileLiveData.setValue(null);
    }

    public void setPdfName(String pdfName) {
        this.pdfName = pdfName;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    @Override
    public String getSessionDirName() {
        return sessionId;
    }

    public String getRenameText() {
        return renameText;
    }

    public boolean isRenameInProgress() {
        return renameInProgress;
    }

    /**
     * Builds one PDF page per decodable URI, each sized to the bitmap's pixel dimensions. It
     * writes the result to <pdfName>.pdf in the app files directory, replacing any file of that
     * name. Page numbers follow list positions, so if the second of three URIs fails to decode,
     * the pages are numbered 1 and 3. Any exception is reported by telemetry and gives null; the
     * document is closed in both cases.
     */
    public File createPdf(@NonNull List<Uri> images) {
        final PdfDocument document = new PdfDocument();
        File outputFile = null;
        try {
            for (int i = 0; i < images.size(); i++) {
                final Bitmap image = decodeUri(images.get(i));
                if (image != null) {
                    final PdfDocument.PageInfo pageInfo =
                            new PdfDocument.PageInfo.Builder(image.getWidth(), image.getHeight(), i + 1)
                                    .create();

                    final PdfDocument.Page page = document.startPage(pageInfo);
                    final Canvas canvas = page.getCanvas();

                    canvas.drawBitmap(image, 0, 0, null);

                    document.finishPage(page);
                }
            }

            outputFile = new File(DSApplication.getFilesDirectory(), getPdfName() + ".pdf");
            try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                document.writeTo(outputStream);
            }
        } catch (Exception e) {
            outputFile = null;
            final HashMap<String, String> data = new HashMap<>();
            data.put("Feature", "PDFConversion");
            data.put("Action", "BitmapToPDF");
            data.put("error", e.getMessage());

            final DsTelemetry dsTelemetry = DSApplication.getInstance().getDSTelemetry();
            dsTelemetry.trackEvent(EventType.SCREEN.getCategory(), EventType.SCREEN.getEventName(), data);
        }

        document.close();

        return outputFile;
    }

    public void setRenameInProgress(boolean renameInProgress) {
        this.renameInProgress = renameInProgress;
    }

    public void setRenameText(String renameText) {
        this.renameText = renameText;
    }

    /**
     * Creates a directory, named by a random UUID, under the scanned-files directory and returns
     * the bare name, not the path, which is the form getSessionDirName resolves against that same
     * base. Returns null if the base directory is missing or mkdir returns false.
     */
    public String createSessionDirectory() {
        final String scanDirName = UUID.randomUUID().toString();
        final File uniqueOpDirFile = getScanFile(scanDirName);

        if (uniqueOpDirFile == null) {
            AppLog.logError(TAG, "Error getting scan directory");
            return null;
        }

        if (!uniqueOpDirFile.mkdir()) {
            AppLog.logError(TAG, "Error creating the unique scan session directory");
            return null;
        }

        return scanDirName;
    }

    /**
     * Exactly one stored page is required; otherwise an error and then null are emitted and
     * nothing runs. For one page, an initial "loading" value is emitted. The output file is then
     * decoded and written back in place on the io scheduler, and that file is emitted as
     * "success".
     */
    public void generateEditedFile() {
        if (ListUtils.isNullOrEmpty(getScannedImages()) || getScannedImages().size() > 1) {
            AppLog.logError(TAG, "Calling Generate Edited File requires there to be exactly one image.");
            editedFileLiveData.setValue(
                    new LabeledValue<File>("error", null, "Calling Generate Edited File requires there to be exactly one image."));
            editedFileLiveData.setValue(null);
            statusLiveData.setValue(null);
            return;
        }

        statusLiveData.setValue(new LabeledValue<String>("success", "document_generation", null));
        editedFileLiveData.setValue(new LabeledValue<File>("loading", null, null));

        Single.create(new Single.OnSubscribe<File>() {
            @Override
            public void call(SingleSubscriber<? super File> subscriber) {
                final ScannedImage image = getScannedImages().get(0);
                final Bitmap bitmap = decodeImage(image, false);

                BitmapSaver.saveBitmap(image.getOutputFile(), bitmap).toBlocking().value();
                // Freed once saved, since only the file is emitted.
                bitmap.recycle();

                subscriber.onSuccess(image.getOutputFile());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<File>() {
                    @Override
                    public void onSuccess(File file) {
                        editedFileLiveData.setValue(new LabeledValue<File>("success", file, null));
                        statusLiveData.setValue(null);
                    }

                    @Override
                    public void onError(Throwable error) {
                        editedFileLiveData.setValue(new LabeledValue<File>("error", null, error.getMessage()));
                        editedFileLiveData.setValue(null);
                        statusLiveData.setValue(null);
                    }
                });
    }

    /**
     * Any number of pages is accepted. Each stored page is re-saved and then turned into a file
     * URI so createPdf can read it through the content resolver; a null result from createPdf
     * becomes an error.
     */
    public void generatePdf() {
        statusLiveData.setValue(new LabeledValue<String>("success", "document_generation", null));
        pdfFileLiveData.setValue(new LabeledValue<File>("loading", null, null));

        Single.create(new Single.OnSubscribe<File>() {
            @Override
            public void call(SingleSubscriber<? super File> subscriber) {
                try {
                    final List<Uri> pageUriList = new ArrayList<>();

                    for (ScannedImage image : getScannedImages()) {
                        final File imageFile = writeImageFile(image, false);
                        // DocumentFile.fromFile gives a file-scheme URI, which
                        // ContentResolver.openInputStream accepts.
                        final DocumentFile store = DocumentFile.fromFile(imageFile);
                        pageUriList.add(store.getUri());
                    }

                    final File outputFile = createPdf(pageUriList);

                    // createPdf reports its own failures by returning null rather than throwing.
                    if (outputFile == null) {
                        subscriber.onError(new Exception("Error generating PDF document"));
                        return;
                    }

                    subscriber.onSuccess(outputFile);
                } catch (Exception exc) {
                    subscriber.onError(exc);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<File>() {
                    @Override
                    public void onSuccess(File file) {
                        pdfFileLiveData.setValue(new LabeledValue<File>("success", file, null));
                        statusLiveData.setValue(null);
                    }

                    @Override
                    public void onError(Throwable error) {
                        pdfFileLiveData.setValue(new LabeledValue<File>("error", null, error.getMessage()));
                        pdfFileLiveData.setValue(null);
                        statusLiveData.setValue(null);
                    }
                });
    }

    /**
     * Null until setPdfName is called; createPdf uses this value as the file name.
     */
    public String getPdfName() {
        return pdfName;
    }
}
