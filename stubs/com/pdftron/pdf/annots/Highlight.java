// Stand-in for PDFTron's com.pdftron.pdf.annots.Highlight (PDFNet SDK, not served by any
// registry), under the obfuscated member names that the app calls.
package com.pdftron.pdf.annots;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.Annot;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.Rect;

public class Highlight extends Annot {
    private double opacity = 1;

    protected Highlight(Rect rect) {
        super(rect);
    }

    public static Highlight create(PDFDoc doc, Rect rect) throws PDFNetException {
        return new Highlight(rect);
    }

    /** Sets the opacity. */
    public void Y(double opacity) throws PDFNetException {
        this.opacity = opacity;
    }

    public double getOpacity() {
        return opacity;
    }
}
