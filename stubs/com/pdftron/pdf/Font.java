// Stand-in for PDFTron's com.pdftron.pdf.Font (PDFNet SDK, not served by any registry), under the
// obfuscated member names that the app calls.
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;

public class Font {
    private final int type;

    private Font(int type) {
        this.type = type;
    }

    /** One of the standard fonts, by number. */
    public static Font d(PDFDoc doc, int type) throws PDFNetException {
        return new Font(type);
    }
}
