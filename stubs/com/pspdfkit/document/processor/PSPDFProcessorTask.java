// Stand-in for PSPDFKit's com.pspdfkit.document.processor.PSPDFProcessorTask (PSPDFKit for
// Android, not served by any registry): the changes to make to a document.
package com.pspdfkit.document.processor;

import com.pspdfkit.document.PSPDFDocument;

import java.util.LinkedHashMap;
import java.util.Map;

public class PSPDFProcessorTask {
    private final PSPDFDocument document;
    private final Map<Integer, Integer> rotations = new LinkedHashMap<>();

    public PSPDFProcessorTask(PSPDFDocument document) {
        this.document = document;
    }

    /** Rotates the page (from 0) by the angle, in degrees clockwise. */
    public PSPDFProcessorTask rotatePage(int pageIndex, int rotation) {
        if (pageIndex < 0 || pageIndex >= document.getPageCount()) {
            throw new IllegalArgumentException("No page " + pageIndex);
        }
        rotations.put(pageIndex, rotation);
        return this;
    }

    PSPDFDocument getDocument() {
        return document;
    }

    Map<Integer, Integer> getRotations() {
        return rotations;
    }
}
