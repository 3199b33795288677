/*
 * Pairs the preview and output files of one saved scan page; savePage uses the same file for both.
 * The modified flag starts false and is changed only through setModified.
 */
package com.dalvoza.ink.scan;

import java.io.File;

public class ScannedImage {
    private File previewFile;
    private final File outputFile;
    private boolean modified;

    public ScannedImage(File previewFile, File outputFile) {
        this.previewFile = previewFile;
        this.outputFile = outputFile;
        this.modified = false;
    }

    public File getOutputFile() {
        return outputFile;
    }

    public File getPreviewFile() {
        return previewFile;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
