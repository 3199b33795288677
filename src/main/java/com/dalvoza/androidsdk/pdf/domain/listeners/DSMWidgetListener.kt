package com.dalvoza.androidsdk.pdf.domain.listeners

import android.graphics.Rect
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidget

/** Selection, dragging and resizing of the widgets placed on a document. */
interface DSMWidgetListener {
    fun onWidgetSelected(widget: DSMPDFWidget, isSelected: Boolean = true)

    fun onWidgetUnselected(widget: DSMPDFWidget)

    fun onWidgetDragged(widget: DSMPDFWidget)

    fun onWidgetResized(widget: DSMPDFWidget, rect: Rect)
}
