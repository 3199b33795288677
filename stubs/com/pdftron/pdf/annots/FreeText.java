// Stand-in for PDFTron's com.pdftron.pdf.annots.FreeText (PDFNet SDK, not served by any registry),
// under the obfuscated member names that the app calls: a free-text annotation that keeps what is
// set on it.
package com.pdftron.pdf.annots;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.Annot;
import com.pdftron.pdf.ColorPt;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.Rect;

public class FreeText extends Annot {
    private ColorPt lineColor;
    private ColorPt textColor;
    private double fontSize;

    protected FreeText(Rect rect) {
        super(rect);
    }

    public static FreeText create(PDFDoc doc, Rect rect) throws PDFNetException {
        return new FreeText(rect);
    }

    /** The font size. */
    public double g0() throws PDFNetException {
        return fontSize;
    }

    /** Sets the font size. */
    public void p0(double fontSize) throws PDFNetException {
        this.fontSize = fontSize;
    }

    /** Sets the line (border) colour. */
    public void r0(ColorPt color, int components) throws PDFNetException {
        this.lineColor = color;
    }

    /** Sets the text colour. */
    public void t0(ColorPt color, int components) throws PDFNetException {
        this.textColor = color;
    }

    public ColorPt getLineColor() {
        return lineColor;
    }

    public ColorPt getTextColor() {
        return textColor;
    }
}
