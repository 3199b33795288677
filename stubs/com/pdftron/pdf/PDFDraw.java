// Stand-in for PDFTron's com.pdftron.pdf.PDFDraw (PDFNet SDK, not served by any registry). There
// is no renderer: export writes a blank (white) PNG of the page's size at the draw's resolution,
// so that callers get a page image file of the right dimensions.
package com.pdftron.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.pdftron.common.PDFNetException;

import java.io.FileOutputStream;
import java.io.IOException;

public class PDFDraw {
    private final double dpi;

    public PDFDraw(double dpi) throws PDFNetException {
        this.dpi = dpi;
    }

    public void setCaching(boolean caching) throws PDFNetException {
    }

    /** Writes the page's image (PNG) to the path. */
    public void export(Page page, String path) throws PDFNetException {
        int width = Math.max(1, (int) Math.round(page.getPageWidth() * dpi / 72.0));
        int height = Math.max(1, (int) Math.round(page.getPageHeight() * dpi / 72.0));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new PDFNetException(e.getMessage());
        } finally {
            bitmap.recycle();
        }
    }

    public void destroy() throws PDFNetException {
    }
}
