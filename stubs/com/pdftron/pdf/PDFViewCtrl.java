// Stand-in for PDFTron's com.pdftron.pdf.PDFViewCtrl (PDFNet SDK, not served by any registry),
// under the obfuscated member names that the app calls: a plain view that holds the document, the
// current page and the display settings; there is no renderer, so it draws nothing.
package com.pdftron.pdf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pdftron.common.PDFNetException;

import java.util.concurrent.locks.ReentrantLock;

public class PDFViewCtrl extends ViewGroup {
    /** The mode of the event before an up event. */
    public enum u_2 {
        OTHER, PAN, FLING, PINCH, DOUBLE_TAP
    }

    private final ReentrantLock docLock = new ReentrantLock();
    private PDFDoc doc;
    private int currentPage = 1;
    private boolean highlightFields = true;
    private boolean imageSmoothing;
    private boolean pageBorderVisibility;
    private boolean progressiveRendering;

    public PDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public void setDoc(PDFDoc doc) throws PDFNetException {
        this.doc = doc;
        this.currentPage = 1;
        requestLayout();
    }

    public PDFDoc getDoc() {
        return doc;
    }

    public void setHighlightFields(boolean highlightFields) {
        this.highlightFields = highlightFields;
    }

    public boolean getImageSmoothing() {
        return imageSmoothing;
    }

    public void setImageSmoothing(boolean imageSmoothing) {
        this.imageSmoothing = imageSmoothing;
    }

    public boolean getPageBorderVisibility() {
        return pageBorderVisibility;
    }

    public void setPageBorderVisibility(boolean pageBorderVisibility) {
        this.pageBorderVisibility = pageBorderVisibility;
    }

    public boolean getProgressiveRendering() {
        return progressiveRendering;
    }

    public void setProgressiveRendering(boolean progressiveRendering) {
        this.progressiveRendering = progressiveRendering;
    }

    /** Goes to the page (from 1); false when the document has no such page. */
    public boolean I4(int pageNumber) {
        if (doc == null || pageNumber < 1 || pageNumber > doc.getPageCount()) {
            return false;
        }
        currentPage = pageNumber;
        invalidate();
        return true;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Locks the document for writing. */
    public void S1(boolean cancelRendering) throws PDFNetException {
        docLock.lock();
    }

    /** Unlocks the document. */
    public void Y1() {
        if (docLock.isHeldByCurrentThread()) {
            docLock.unlock();
        }
    }

    /** Redraws the annotation on the page. */
    public void Y4(Annot annot, int pageNumber) throws PDFNetException {
        invalidate();
    }

    /** Redraws the view. */
    public void b5(boolean all) {
        invalidate();
    }
}
