// Stand-in for PDFTron's com.pdftron.pdf.annots.RubberStamp (PDFNet SDK, not served by any
// registry), under the obfuscated member names that the app calls.
package com.pdftron.pdf.annots;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.Annot;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.Rect;

public class RubberStamp extends Annot {
    protected RubberStamp(Rect rect) {
        super(rect);
    }

    /** Creates a stamp in the rectangle. */
    public static RubberStamp b0(PDFDoc doc, Rect rect) throws PDFNetException {
        return new RubberStamp(rect);
    }
}
