// Stand-in for PDFTron's com.pdftron.pdf.utils.Utils (PDFNet tools, not served by any registry).
package com.pdftron.pdf.utils;

import android.graphics.Color;

import com.pdftron.pdf.ColorPt;

public class Utils {
    /** An Android colour int as a ColorPt of three components from 0 to 1. */
    public static ColorPt color2ColorPt(int color) {
        return new ColorPt(Color.red(color) / 255.0, Color.green(color) / 255.0, Color.blue(color) / 255.0);
    }
}
