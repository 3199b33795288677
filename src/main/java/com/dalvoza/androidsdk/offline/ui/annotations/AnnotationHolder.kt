/*
 * AnnotationHolder is a mutable record of one annotation's settings, shared by reference with
 * Annotation, which reads and replaces its rect.
 */
package com.dalvoza.androidsdk.offline.ui.annotations

import android.graphics.Rect
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment

/**
 * Only the first seven fields are required; the rest default to null or false, except show, which
 * defaults to true. As a data class, equality and hashing cover the mutable fields too.
 */
internal data class AnnotationHolder(
    val tabId: String,
    val pageNum: Int,
    var required: Boolean,
    val annotationType: AnnotationType,
    val pdfDoc: DSMPDFDoc,
    var rect: Rect,
    var pdfFragment: DSMPdfViewerFragment,
    var locked: Boolean? = null,
    var radioButtonGroup: RadioButtonGroup? = null,
    var textCharacterLimit: Int? = null,
    var isFixedWidth: Boolean? = null,
    var fontSize: String? = null,
    var removeFocusOnOptionalAnnotation: Boolean = false,
    var isDefault: Boolean = false,
    var tabHeight: Float? = null,
    var tabGroupLabel: String? = null,
    var tabLabel: String? = null,
    var show: Boolean = true,
    var groupName: String? = null,
    var concealValueOnDocument: Boolean? = null
)
