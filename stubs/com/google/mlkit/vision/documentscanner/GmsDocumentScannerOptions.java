// Stand-in for ML Kit's com.google.mlkit.vision.documentscanner.GmsDocumentScannerOptions (the
// Play services document scanner, not served by Maven Central): the scan request's options.
package com.google.mlkit.vision.documentscanner;

public class GmsDocumentScannerOptions {
    public static final int RESULT_FORMAT_JPEG = 101;
    public static final int RESULT_FORMAT_PDF = 102;
    public static final int SCANNER_MODE_FULL = 1;
    public static final int SCANNER_MODE_BASE_WITH_FILTER = 2;
    public static final int SCANNER_MODE_BASE = 3;

    private final boolean galleryImportAllowed;
    private final int pageLimit;
    private final int[] resultFormats;
    private final int scannerMode;

    private GmsDocumentScannerOptions(Builder builder) {
        galleryImportAllowed = builder.galleryImportAllowed;
        pageLimit = builder.pageLimit;
        resultFormats = builder.resultFormats;
        scannerMode = builder.scannerMode;
    }

    public boolean isGalleryImportAllowed() {
        return galleryImportAllowed;
    }

    public int getPageLimit() {
        return pageLimit;
    }

    public int[] getResultFormats() {
        return resultFormats.clone();
    }

    public int getScannerMode() {
        return scannerMode;
    }

    public static class Builder {
        private boolean galleryImportAllowed;
        private int pageLimit;
        private int[] resultFormats = {RESULT_FORMAT_JPEG, RESULT_FORMAT_PDF};
        private int scannerMode = SCANNER_MODE_FULL;

        public Builder setGalleryImportAllowed(boolean allowed) {
            galleryImportAllowed = allowed;
            return this;
        }

        public Builder setPageLimit(int limit) {
            pageLimit = limit;
            return this;
        }

        public Builder setResultFormats(int format, int... moreFormats) {
            int[] formats = new int[moreFormats.length + 1];
            formats[0] = format;
            System.arraycopy(moreFormats, 0, formats, 1, moreFormats.length);
            resultFormats = formats;
            return this;
        }

        public Builder setScannerMode(int mode) {
            scannerMode = mode;
            return this;
        }

        public GmsDocumentScannerOptions build() {
            return new GmsDocumentScannerOptions(this);
        }
    }
}
