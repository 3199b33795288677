// Stand-in for PSPDFKit's entry point com.pspdfkit.PSPDFKit (PSPDFKit for Android, a PDF renderer
// that no registry serves). It opens a document from a local file and reads what the code asks of
// it (pages and their sizes, encryption); it renders nothing.
package com.pspdfkit;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.exceptions.PSPDFInvalidPasswordException;

import java.io.File;
import java.io.IOException;

public final class PSPDFKit {
    private static Context applicationContext;
    private static String licenseKey;

    private PSPDFKit() {
    }

    /** Records the context and the licence key that the app hands over. */
    public static synchronized void initialize(Context context, String key) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        licenseKey = key;
    }

    /** True for a file:// Uri. */
    public static boolean isLocalFileUri(Context context, Uri uri) {
        return uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null;
    }

    /** True when the Uri names a readable file that begins like a PDF. */
    public static boolean isOpenableUri(Context context, Uri uri) {
        if (!isLocalFileUri(context, uri)) {
            return false;
        }
        File file = new File(uri.getPath());
        return file.isFile() && file.canRead() && PSPDFDocument.looksLikePdf(file);
    }

    /**
     * Opens the PDF file behind the Uri. An encrypted PDF (one with an /Encrypt entry) needs a
     * password, so it fails with PSPDFInvalidPasswordException.
     */
    public static PSPDFDocument openDocument(Context context, Uri uri) throws IOException {
        if (!isLocalFileUri(context, uri)) {
            throw new IOException("Only local files can be opened: " + uri);
        }
        PSPDFDocument document = PSPDFDocument.read(uri);
        if (document.isEncrypted()) {
            throw new PSPDFInvalidPasswordException("The document is password protected");
        }
        return document;
    }
}
