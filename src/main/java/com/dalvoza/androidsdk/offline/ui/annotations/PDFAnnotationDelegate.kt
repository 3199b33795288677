/*
 * Implements DSMWidgetListener with empty bodies. Widget unselect, drag, select and resize events
 * delivered here are ignored, and nothing is stored or forwarded.
 */
package com.dalvoza.androidsdk.offline.ui.annotations

import android.graphics.Rect

import com.dalvoza.androidsdk.pdf.domain.listeners.DSMWidgetListener
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidget

class PDFAnnotationDelegate : DSMWidgetListener {

    override fun onWidgetUnselected(widget: DSMPDFWidget) {
    }

    override fun onWidgetDragged(widget: DSMPDFWidget) {
    }

    override fun onWidgetSelected(widget: DSMPDFWidget, isSelected: Boolean) {
    }

    override fun onWidgetResized(widget: DSMPDFWidget, rect: Rect) {
    }
}
