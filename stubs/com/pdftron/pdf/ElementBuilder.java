// Stand-in for PDFTron's com.pdftron.pdf.ElementBuilder (PDFNet SDK, not served by any registry),
// under the obfuscated member names that the app calls.
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;

public class ElementBuilder {
    private Font font;
    private double fontSize;

    /** An image element placed at x, y with the width and height. */
    public Element c(Image image, double x, double y, double width, double height) throws PDFNetException {
        return new Element(new Rect(x, y, x + width, y + height), null, image);
    }

    /** Begins a text block in the font and size. */
    public Element e(Font font, double fontSize) throws PDFNetException {
        this.font = font;
        this.fontSize = fontSize;
        return new Element(new Rect(), null, null);
    }

    /** Ends the text block. */
    public Element f() throws PDFNetException {
        return new Element(new Rect(), null, null);
    }

    /** A text run. */
    public Element h(String text) throws PDFNetException {
        return new Element(new Rect(0, 0, text.length() * fontSize / 2, fontSize), text, null);
    }
}
