/*
 * Implements the PDFTron basic annotation listener with no behaviour: both intercept hooks return
 * false, so the ToolManager keeps its own annotation and dialog handling, and selection events are
 * ignored.
 */
package com.dalvoza.androidsdk.offline.ui.annotations

import android.app.AlertDialog
import android.os.Bundle

import com.pdftron.pdf.Annot
import com.pdftron.pdf.tools.ToolManager

class PdfTronBasicAnnotationDelegate : ToolManager.BasicAnnotationListener {

    override fun onInterceptAnnotationHandling(annot: Annot?, extra: Bundle?, toolMode: ToolManager.ToolMode?): Boolean {
        return false;
    }

    override fun onInterceptDialog(dialog: AlertDialog?): Boolean {
        return false;
    }

    override fun onAnnotationSelected(annot: Annot?, mode: Int) {
    }

    override fun onAnnotationUnselected() {
    }
}
