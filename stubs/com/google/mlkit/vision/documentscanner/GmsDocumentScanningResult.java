// Stand-in for ML Kit's com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult (the
// Play services document scanner, not served by Maven Central): the scanner's result, read from
// the result intent's extras (the PDF's uri and page count, the pages' image uris).
package com.google.mlkit.vision.documentscanner;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GmsDocumentScanningResult {
    public static final String EXTRA_PDF_URI = "com.google.mlkit.vision.documentscanner.PDF_URI";
    public static final String EXTRA_PDF_PAGE_COUNT = "com.google.mlkit.vision.documentscanner.PDF_PAGE_COUNT";
    public static final String EXTRA_PAGE_URIS = "com.google.mlkit.vision.documentscanner.PAGE_URIS";

    private final Pdf pdf;
    private final List<Page> pages;

    private GmsDocumentScanningResult(Pdf pdf, List<Page> pages) {
        this.pdf = pdf;
        this.pages = pages;
    }

    /** Null when the intent holds no scan. */
    public static GmsDocumentScanningResult fromActivityResultIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri pdfUri = intent.getParcelableExtra(EXTRA_PDF_URI);
        ArrayList<Uri> pageUris = intent.getParcelableArrayListExtra(EXTRA_PAGE_URIS);
        if (pdfUri == null && pageUris == null) {
            return null;
        }
        List<Page> pages = new ArrayList<>();
        if (pageUris != null) {
            for (Uri uri : pageUris) {
                pages.add(new Page(uri));
            }
        }
        Pdf pdf = pdfUri != null ? new Pdf(pdfUri, intent.getIntExtra(EXTRA_PDF_PAGE_COUNT, pages.size())) : null;
        return new GmsDocumentScanningResult(pdf, Collections.unmodifiableList(pages));
    }

    public Pdf getPdf() {
        return pdf;
    }

    public List<Page> getPages() {
        return pages;
    }

    public static final class Pdf {
        private final Uri uri;
        private final int pageCount;

        Pdf(Uri uri, int pageCount) {
            this.uri = uri;
            this.pageCount = pageCount;
        }

        public Uri getUri() {
            return uri;
        }

        public int getPageCount() {
            return pageCount;
        }
    }

    public static final class Page {
        private final Uri imageUri;

        Page(Uri imageUri) {
            this.imageUri = imageUri;
        }

        public Uri getImageUri() {
            return imageUri;
        }
    }
}
