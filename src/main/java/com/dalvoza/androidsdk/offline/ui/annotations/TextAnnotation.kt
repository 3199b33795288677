/*
 * Wraps a PDF text widget built for the holder's page, rect and tab id, and applies the
 * annotation's styling and content to it. setText is the main configuration path: it sets focus
 * and error state, background and border colors when unlocked, read-only state from editable, a
 * font size parsed from the holder, and the content. Content is masked with asterisks when
 * concealValue is true, so concealValue(...) must run before setText for masking to apply. Fill
 * and validity checks read the widget's content, which then holds the asterisks.
 */
package com.dalvoza.androidsdk.offline.ui.annotations

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.exceptions.DSOfflineSigningException
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidget
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidgetType
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment
import com.dalvoza.androidsdk.pdf.ui.widgets.DSMPDFTextWidget
import com.dalvoza.androidsdk.ui.R

internal open class TextAnnotation(private val context: Context, annotationHolder: AnnotationHolder) :
    Annotation(context, annotationHolder) {
    private val TAG = TextAnnotation::class.java.simpleName

    private var textAnnotation: DSMPDFTextWidget

    /**
     * Grey text color used whenever the field is not editable.
     */
    private val readyOnlyTextColorPt = R.color.ds_grey

    var maxChars = 0
    var concealValue: Boolean? = null
    var editable: Boolean? = null
    var text: String? = null
    /**
     * Defaults to the same 8.0 that getFontSize falls back to; setText overwrites it with the
     * widget's font size.
     */
    var fontSize = 8.0
    var page: DSMPDFPage

    /**
     * Construction either gets a widget or throws. A missing page, or a DSMPDFException from the
     * lookup or builder, becomes DSOfflineSigningException.
     */
    init {
        try {
            val page = annotationHolder.pdfDoc.getPage(annotationHolder.pageNum)
                ?: throw DSOfflineSigningException("Page is null")
            this.page = page
            textAnnotation =
                    DSMPDFWidget.Builder(annotationHolder.pdfDoc)
                    .setId(annotationHolder.tabId)
                    .setRect(annotationHolder.rect)
                    .setType(DSMPDFWidgetType.TEXT)
                    .setPage(this.page)
                    .build() as DSMPDFTextWidget

        } catch (e: DSMPDFException) {
            throw DSOfflineSigningException(e.message)
        }

    }


    fun setDefaultRect(defaultRect: Rect) {
        textAnnotation.defaultRect = defaultRect
    }

    fun setDisabled() {
        // Only a locked holder is made read-only; an unlocked widget keeps its current readOnly
        // value.
        if (annotationHolder.locked == true) textAnnotation.readOnly = true
    }

    fun setHint(text: String) {
        textAnnotation.placeholderText = text
    }

    override val annotation: DSMPDFWidget? get() {
        return textAnnotation
    }

    /**
     * Reads textContent, whereas setValue and the fill checks use content.
     */
    override fun getValue(): String? {
        val widget = textAnnotation

        return widget.textContent
    }

    /**
     * A null value becomes an empty string in the widget, while the text field keeps null.
     */
    override fun setValue(text: String?) {
        textAnnotation.content = text ?: ""
        this.text = text
    }

    /**
     * Re-renders the holder's whole page in the given fragment.
     */
    override fun renderAnnotation(pdfFragment: DSMPdfViewerFragment) {
        try {
            pdfFragment.render(annotationHolder.pdfDoc, annotationHolder.pageNum)
        } catch (exception: DSMPDFException) {
            throw DSOfflineSigningException(exception.message)
        }
    }

    /**
     * Exposes the private parser, so "size12" gives 12.0 and "big" gives 8.0.
     */
    fun testGetFontSize(fontSize: String?): Double {
        return getFontSize(fontSize)
    }

    /**
     * Updates both the field read by setText and the widget itself.
     */
    fun concealValue(conceal: Boolean?) {
        concealValue = conceal
        textAnnotation.concealValue = conceal
    }

    /**
     * Needs at least one non-whitespace character: "  " is not filled.
     */
    override val isFilled: Boolean get() {
        return textAnnotation.content != null && textAnnotation.content.isNotEmpty() && !TextUtils.isEmpty(textAnnotation.content.trim())
    }

    open fun isInputValid(): Boolean {
        // Whitespace counts here, so "  " is valid though not filled; 4001 characters is invalid.
        return textAnnotation.content != null && textAnnotation.content.isNotEmpty() && textAnnotation.content.length <= 4000
    }

    fun setText(
        text: String?,
        editable: Boolean?,
        isFocusedTab: Boolean,
        isInValidTab: Boolean
    ) {
        focused = isFocusedTab
        error = isInValidTab

        this.text = text
        this.editable = editable

        // A null locked flag is treated as unlocked.
        if (annotationHolder.locked != true) {
            if (annotationHolder.required)
                textAnnotation.backgroundColor = (
                    ContextCompat.getColor(
                        context,
                        requiredColorPt
                    )
                )
            else
                textAnnotation.backgroundColor = (
                    ContextCompat.getColor(
                        context,
                        optionalColorPt
                    )
                )
            // An unfocused border always uses the required color, even for optional fields.
            if (isFocusedTab) textAnnotation.borderColor = (
                ContextCompat.getColor(
                    context,
                    focusedColorPt
                )
            ) else textAnnotation.borderColor = (
                ContextCompat.getColor(
                    context,
                    requiredColorPt
                )
            )
            // Assigned after the focus color, so the error color wins when both apply.
            if (isInValidTab) textAnnotation.borderColor = (
                ContextCompat.getColor(
                    context,
                    errorColorPt
                )
            )
        } else {
            textAnnotation.readOnly = true
        }


        // A null fixed-width flag means false.
        textAnnotation.fixedWidth = annotationHolder.isFixedWidth ?: false

        // readOnly is decided here from editable alone, after the locked branch above has set it.
        if (editable == true) {
            textAnnotation.readOnly = false
            textAnnotation.textColor = ContextCompat.getColor(context, textColorPt)
        } else {
            textAnnotation.readOnly = true
            textAnnotation.textColor = (
                ContextCompat.getColor(
                    context,
                    readyOnlyTextColorPt
                )
            )
        }

        // Parses the holder's font size string, e.g. "size10" gives 10.0. The field mirrors the
        // float stored in the widget.
        textAnnotation.fontSize = getFontSize(annotationHolder.fontSize).toFloat()
        fontSize = textAnnotation.fontSize.toDouble()

        // Null or empty text leaves the widget's existing content untouched.
        if (!TextUtils.isEmpty(text)) {
            if (concealValue == true) {
                if (text != null) {
                    // The widget's conceal flag is refreshed from the field before the masked text
                    // is written.
                    textAnnotation.concealValue = concealValue
                    setPasswordText(text)
                }
            } else {
                if (text != null) {
                    textAnnotation.content = text
                }
            }
        }
    }

    // Shows one asterisk per character of the concealed text
    private fun setPasswordText(text: String) {
        val asterisks = StringBuilder()

        for (i in text.indices) {
            asterisks.append("*")
        }
        // Goes through setValue, so the text field also ends up holding the asterisks rather than
        // the original text.
        setValue(asterisks.toString())
    }

    /**
     * Strips every "size" substring and parses the rest, e.g. "size10.5" gives 10.5. A null string
     * keeps 8.0, and unparsable input is logged and also yields 8.0.
     */
    private fun getFontSize(fontSizeString: String?): Double {
        var fontSize = 8.0
        try {
            fontSizeString?.let {
                fontSize = fontSizeString.replace("size", "").toDouble()
            }
        } catch (e: Exception) {
            DSMLog.e(TAG, "Exception while retrieving the fontSize for text annotation ${e.message}")
        }

        return fontSize
    }
}
