package com.dalvoza.androidsdk.offline.ui

import com.pdftron.pdf.PDFDoc
import com.pdftron.pdf.PDFViewCtrl
import com.pdftron.pdf.Rect

/**
 * Stores information needed to create a new annotation
 *
 */
data class AnnotationHolder(
    /**
     * The unique ID of newly created annotation
     */
    val tabId: String,

    /**
     * Page number in which the annotation needs to be added
     */
    val pageNum: Int,

    /**
     * Required annotation should be true, otherwise false if optional
     */
    var required: Boolean,

    /**
     * Corresponding [AnnotationType] of the [Annotation] to be created
     */
    val annotationType: AnnotationType,

    val pdfDoc: PDFDoc,

    /**
     * Represents a rect of the newly created annotation
     */
    var rect: Rect,

    /**
     * [PDFViewCtrl] that holds the newly created annotation on the page
     */
    var pdfViewCtrl: PDFViewCtrl,

    /**
     * Locked annotation should be true, otherwise false if unlocked
     */
    var locked: Boolean? = null,

    /**
     * RadioButtonGroup associated with the annotation
     */
    var radioButtonGroup: RadioButtonGroup? = null,

    /**
     * Argument containing the character limit of the annotation
     */
    var textCharacterLimit: Int? = null,

    /**
     * Whether the text box has a fixed width
     */
    var isFixedWidth: Boolean? = null,

    /**
     * String for the annotation's font size
     */
    var fontSize: String? = null,

    /**
     * Flag that determines if the focus should be removed on an optional annotation or not
     */
    var removeFocusOnOptionalAnnotation: Boolean = false,

    /**
     * Flag marking the tab as default
     */
    var isDefault: Boolean = false,

    var tabHeight: Float? = null,

    /**
     * Label of the group the tab belongs to
     */
    var tabGroupLabel: String? = null
)
