// Stand-in for the PDFNet tools' colour helper that the app calls as com.pdftron.pdf.utils.s0_2
// (PDFNet tools, not served by any registry).
package com.pdftron.pdf.utils;

import com.pdftron.pdf.ColorPt;

public class s0_2 {
    /** An Android colour int as a ColorPt. */
    public static ColorPt t(int color) {
        return Utils.color2ColorPt(color);
    }
}
