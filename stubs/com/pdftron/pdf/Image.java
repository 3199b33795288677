// Stand-in for PDFTron's com.pdftron.pdf.Image (PDFNet SDK, not served by any registry), under the
// obfuscated member names that the app calls: an image added to a document.
package com.pdftron.pdf;

import android.graphics.Bitmap;

import com.pdftron.common.PDFNetException;

public class Image {
    private final Bitmap bitmap;

    private Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Adds the bitmap to the document as an image. */
    public static Image b(PDFDoc doc, Bitmap bitmap) throws PDFNetException {
        return new Image(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
