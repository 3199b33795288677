package com.dalvoza.ink.pspdfkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.FileDocument;
import com.dalvoza.bizobj.Page;
import com.dalvoza.bizobj.PagedDocument;
import com.dalvoza.common.DSPasswordProtectedPDFException;
import com.dalvoza.dataaccess.DocumentManager;
import com.dalvoza.db.DocumentTable;
import com.dalvoza.ink.R;
import com.pspdfkit.PSPDFKit;
import com.pspdfkit.configuration.PSPDFConfiguration;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.document.processor.PSPDFProcessor;
import com.pspdfkit.document.processor.PSPDFProcessorTask;
import com.pspdfkit.exceptions.PSPDFException;
import com.pspdfkit.exceptions.PSPDFInvalidPasswordException;

import java.io.File;
import java.io.IOException;
import java.util.List;

/*
This class is for PSPDF specific actions.
 */
public class DSPSPDFWrapper {
    /**
     * Zoom runs from START_ZOOM_SCALE to MAX_ZOOM_SCALE, that is from 1x up to 4x.
     */
    private static final float MAX_ZOOM_SCALE = 4.0f;
    private static final float START_ZOOM_SCALE = 1.0f;
    private static final int PAGE_PADDING = 16;
    /**
     * A counter-clockwise quarter turn is sent as a 270 degree clockwise turn.
     */
    private static final int PAGE_90_DEGREE_ROTATION = 90;
    private static final int PAGE_270_DEGREE_ROTATION = 270;

    /***
     * Initializes PSPDFKit with the application context and licence.
     *
     * @param context Application context
     *
     * @throws Exception
     */
    public static void init(Context context) throws Exception {
        PSPDFKit.initialize(context.getApplicationContext(), getLicense());
    }

    /***
     * Returns the PSPDFKit license key.
     *
     * @return PSPDFKit license
     */
    public static String getLicense() {
        return "YOUR_PSPDFKIT_LICENSE_KEY";
    }

    /***
     * Map the angle of rotation to PSPDF lib's values
     *
     * @param direction Clockwise/Counter clockwise
     *
     * @return Degrees as supported by PSPDF
     */
    public static int getRotation(DocumentManager.Rotation direction) {
        // Any value other than CLOCKWISE, null included, maps to 270.
        return (direction == DocumentManager.Rotation.CLOCKWISE) ? PAGE_90_DEGREE_ROTATION : PAGE_270_DEGREE_ROTATION;
    }

    /***
     * Create a new PSPDFConfiguration
     *
     * @return PSPDFConfiguration builder
     */
    public static PSPDFConfiguration.Builder createNewPSPDFConfiguration() throws Exception {
        // Each call returns a fresh builder, so callers may add their own settings without
        // affecting one another.
        PSPDFConfiguration.Builder builder = new PSPDFConfiguration.Builder(getLicense());
        builder.startZoomScale(START_ZOOM_SCALE);
        builder.maxZoomScale(MAX_ZOOM_SCALE);
        builder.videoPlaybackEnabled(false);
        builder.textSelectionEnabled(false);
        builder.textSharingEnabled(false);
        builder.scrollDirection(PageScrollDirection.VERTICAL);
        builder.scrollMode(PageScrollMode.CONTINUOUS);
        builder.fitMode(PageFitMode.FIT_TO_SCREEN);
        builder.autosaveEnabled(false);
        builder.pagePadding(PAGE_PADDING);
        return builder;
    }

    /***
     * Create a PSPDFDocument from Document
     *
     * @param context Context
     * @param doc Document
     * @return PSPDFDocument
     */
    public static PSPDFDocument createDocument(Context context, Document doc) throws Exception {
        if (!isValidDocument(context, doc)) {
            throw new PSPDFException(context.getString(R.string.General_Error_DocumentFailedToLoad));
        }
        // isValidDocument has already required doc to be a FileDocument with a readable, non-empty
        // local file, so this cast cannot fail.
        return PSPDFKit.openDocument(context.getApplicationContext(), Uri.fromFile(((FileDocument) doc).getFile()));
    }

    /***
     * Create a PSPDFDocument from Uri
     *
     * @param context Context
     * @param docUri Uri
     * @return PSPDFDocument
     */
    public static PSPDFDocument createDocument(Context context, Uri docUri) throws Exception {
        if (!isValidUri(context, docUri)) {
            throw new PSPDFException(context.getString(R.string.General_Error_DocumentFailedToLoad));
        }
        return PSPDFKit.openDocument(context.getApplicationContext(), docUri);
    }

    /***
     * Verify if the document is password protected.
     * This is determined by attempting to open the Document and handling the exception
     * if it is a password protected PDF.
     *
     * @param context Context
     *
     * @throws DSPasswordProtectedPDFException
     * @throws IOException
     */
    public static void checkPDFForPassword(Context context, Document doc) throws DSPasswordProtectedPDFException, IOException {
        // Opening the document is the password test, and the opened document is discarded. An
        // invalid password maps to DSPasswordProtectedPDFException. Every other failure, including
        // the validation PSPDFException, becomes an IOException that carries only the message.
        try {
            createDocument(context, doc);
        } catch (PSPDFInvalidPasswordException ex) {
            throw new DSPasswordProtectedPDFException(context.getString(R.string.Error_PasswordProtectedPDF));
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    /***
     * Create a Bitmap of the given page in the given PSPDFDocument
     *
     * @param context Activity
     * @param doc PSPDFDocument instance
     * @param pageIndex Page number
     * @return the rendered page
     */
    public static Bitmap createPageBitmap(Context context, PSPDFDocument doc, int pageIndex) throws Exception {
        // Renders at one pixel per page unit with fractions truncated: a 612 x 792 page gives a
        // 612 x 792 bitmap.
        return doc.renderPageToBitmap(
                context.getApplicationContext(),
                pageIndex,
                (int) doc.getPageSize(pageIndex).width,
                (int) doc.getPageSize(pageIndex).height
        );
    }

    /***
     * Rotates a single page of the document into a new file and
     * regenerates the document's pages from it.
     *
     * @param ctx Context
     * @param pagedDocument the PDF to rotate
     * @param pageIndex the page to rotate
     * @param direction Rotation direction: Clockwise/Counter clockwise
     *
     * @throws Exception
     */
    public static void rotate(Context ctx, PagedDocument pagedDocument, int pageIndex, DocumentManager.Rotation direction) throws Exception {
        int rotation = getRotation(direction);
        // The new file name is the old path plus the angle, e.g. doc.pdf becomes doc.pdf_90, and a
        // second clockwise turn gives doc.pdf_90_90.
        File newFile = new File(pagedDocument.getFile().getPath() + "_" + rotation);
        PSPDFDocument pspdfDocument = DSPSPDFWrapper.createDocument(ctx, pagedDocument);
        PSPDFProcessorTask task = new PSPDFProcessorTask(pspdfDocument).rotatePage(pageIndex, rotation);
        PSPDFProcessor.processDocument(task, newFile);
        // build the new pages, this is a blocking operation
        PSPDFDocument newPspdfDocument = DSPSPDFWrapper.createDocument(ctx, Uri.fromFile(newFile));
        // New pages are generated before anything is deleted. A failure in processing or page
        // generation therefore throws with the old file and pages untouched.
        List<Page> newPages = DocumentTable.generatePages(
                ctx,
                newPspdfDocument,
                pagedDocument,
                DocumentTable.getFileDir(),
                DocumentTable.getDocumentName()
        );

        // clean-up old pages and data files
        for (Page oldPage : pagedDocument.getPages()) {
            // Each old page file and its tiles directory are removed. File.delete reports failure
            // by returning false, so cleanup never aborts the rotation.
            String path = Uri.parse(oldPage.getUri()).getPath();
            new File(path).delete();
            deleteStaleTilesDirectories(path);
        }
        pagedDocument.getFile().delete();

        // data to the new pages and data files
        pagedDocument.setData(newFile);
        // These two steps must stay last; until they run, the document still references the old,
        // already deleted file and pages.
        pagedDocument.setPages(newPages);
    }

    private static void deleteStaleTilesDirectories(String path) {
        try {
            // The tiles directory is the page path plus "_tiles", and only its direct children are
            // deleted. A child that is itself a non-empty directory survives, and so does the
            // tiles directory. A null from listFiles ends in the ignored catch.
            File fileDir = new File(path + "_tiles");
            if (fileDir.exists() && fileDir.isDirectory()) {
                for (File child : fileDir.listFiles()) {
                    child.delete();
                }
                fileDir.delete();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Removes the PSPDFKit database and its SQLite -shm and -wal companions from the file's parent
     * directory. Any other document stored in the same directory shares these files and loses them
     * too.
     */
    private static void deleteStalePSPDFDbs(File file) {
        if (file == null || file.getParent() == null)
            return;
        try {
            String path = file.getParent();
            new File(path + "/pspdfkit_data.db").delete();
            new File(path + "/pspdfkit_data.db-shm").delete();
            new File(path + "/pspdfkit_data.db-wal").delete();
        } catch (Exception ignored) {
        }
    }

    public static void deleteDocument(PSPDFDocument document) {
        if (document != null) {
            try {
                // Deletes only the source file behind the document. A source without a file URI
                // fails inside the try, and nothing is deleted.
                new File(document.getDocumentSource().getFileUri().getPath()).delete();
            } catch (Exception ignored) {
            }
        }
    }

    public static void deleteDocument(Document document) {
        try {
            if (document != null) {
                // The two type checks are independent, not else-if. An object of both types goes
                // through both, and deleting an already removed file just returns false.
                if (document instanceof PagedDocument) {
                    PagedDocument pagedDocument = (PagedDocument) document;
                    List<Page> pages = pagedDocument.getPages();
                    if (pages != null) {
                        for (Page page : pages) {
                            String path = Uri.parse(page.getUri()).getPath();
                            File file = new File(path);
                            // Database files sit in the page's parent directory and are cleared
                            // once per page; later passes find nothing to delete.
                            deleteStalePSPDFDbs(file);
                            deleteStaleTilesDirectories(path);
                            file.delete();
                        }
                    }
                    pagedDocument.getFile().delete();
                }
                if (document instanceof FileDocument) {
                    File file = ((FileDocument) document).getFile();
                    deleteStalePSPDFDbs(file);
                    file.delete();
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static void deleteDocuments(List<? extends Document> documents) {
        if (documents != null) {
            try {
                for (Document d : documents) {
                    deleteDocument(d);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Accepts a File, a Uri or both, deriving the missing one from the other; with both null the
     * result is false. Only readable, non-empty local files that PSPDFKit can open pass, and the
     * file checks run before the PSPDFKit calls.
     */
    private static boolean isValidFile(Context ctx, File file, Uri fileUri) throws Exception {
        boolean valid = false;
        if (file != null || fileUri != null) {
            if (fileUri == null)
                fileUri = Uri.fromFile(file);
            if (file == null)
                file = new File(fileUri.getPath());
            valid = file.isFile() &&
                    file.canRead() &&
                    file.length() != 0 &&
                    PSPDFKit.isLocalFileUri(ctx, fileUri) &&
                    PSPDFKit.isOpenableUri(ctx, fileUri);
        }
        return valid;
    }

    private static boolean isValidDocument(Context ctx, Document doc) throws Exception {
        return (
                ctx != null &&
                        doc != null &&
                        doc instanceof FileDocument &&
                        isValidFile(ctx, ((FileDocument) doc).getFile(), null)
        );
    }

    private static boolean isValidUri(Context ctx, Uri uri) throws Exception {
        return (
                ctx != null &&
                        uri != null &&
                        isValidFile(ctx, null, uri)
        );
    }
}
