/*
 * No-op basic annotation listener: the two selection callbacks do nothing, and both intercept
 * hooks return false for every annotation, bundle, tool mode or dialog. It holds no state.
 */
package com.dalvoza.androidsdk.offline.ui

import android.app.AlertDialog
import android.os.Bundle
import com.pdftron.pdf.Annot
import com.pdftron.pdf.tools.ToolManager

internal class PdfTronBasicAnnotationDelegate : ToolManager.BasicAnnotationListener {
    override fun onAnnotationSelected(annot: Annot?, annotType: Int) {
        // ignore
    }

    override fun onAnnotationUnselected() {
        // ignore
    }

    override fun onInterceptAnnotationHandling(
        annot: Annot?,
        extra: Bundle?,
        tm: ToolManager.ToolMode?
    ): Boolean {
        return false
    }

    override fun onInterceptDialog(alertDialog: AlertDialog?): Boolean {
        return false
    }
}
