// Stand-in for PDFTron's com.pdftron.pdf.Element (PDFNet SDK, not served by any registry), under the
// obfuscated member names that the app calls: a content element (image or text) to write on a page.
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;

public class Element {
    private final Rect bbox;
    private final String text;
    private final Image image;
    private double[] textMatrix;

    Element(Rect bbox, String text, Image image) {
        this.bbox = bbox;
        this.text = text;
        this.image = image;
    }

    /** The bounding box. */
    public Rect a() throws PDFNetException {
        return bbox;
    }

    /** Sets the text matrix. */
    public void i(double a, double b, double c, double d, double h, double v) throws PDFNetException {
        textMatrix = new double[] {a, b, c, d, h, v};
    }

    public String getText() {
        return text;
    }

    public Image getImage() {
        return image;
    }
}
