package com.dalvoza.ink.pdftron;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.dalvoza.ink.R;
import com.pdftron.pdf.PDFViewCtrl;

/**
 * Settings that the app's screens share for a PDFViewCtrl that shows a document to read.
 */
public final class PDFTronHelper {

    private PDFTronHelper() {
    }

    /**
     * Gives the viewer the app's look: the area around the pages in the app's light grey.
     */
    public static void applyViewerBackground(Context context, PDFViewCtrl pdfViewCtrl) {
        pdfViewCtrl.setBackgroundColor(ContextCompat.getColor(context, R.color.ds_lighter_grey));
    }
}
