package com.dalvoza.ink;

/**
 * Hosts of a document preview: the activity that shows an envelope's documents through
 * {@link EnvelopePreviewFragment#createFragment} implements its listener.
 */
public final class DocumentActivityBase {

    /** What the preview fragments call on their host activity. */
    public interface DocumentActivityListener extends DocumentPreviewFragment.DocumentPreviewListener {
    }

    private DocumentActivityBase() {
    }
}
