/*
 * Form text field backed by a PDFTron FreeText annotation, which init creates at the holder's
 * rectangle and attaches to the holder's page. A PDFNetException during init becomes a
 * DSOfflineSigningException. setText styles the annotation according to the locked, required,
 * focused, error and editable state, applies a font size parsed from the holder, and writes the
 * initial text. getValue, setValue, isFilled and isInputValid all work on that same annotation's
 * contents.
 */
package com.dalvoza.androidsdk.offline.ui

import android.content.Context
import androidx.core.content.ContextCompat
import com.dalvoza.androidsdk.R
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.exceptions.DSOfflineSigningException
import com.pdftron.common.PDFNetException
import com.pdftron.pdf.Annot
import com.pdftron.pdf.ColorPt
import com.pdftron.pdf.Page
import com.pdftron.pdf.Rect
import com.pdftron.pdf.annots.FreeText
import com.pdftron.pdf.tools.FreeTextCreate
import com.pdftron.pdf.utils.s0_2

/** @suppress */
internal open class TextAnnotation(private val context: Context, annotationHolder: AnnotationHolder) :
    Annotation(
        context,
        annotationHolder,
    ) {

    private val TAG = TextAnnotation::class.java.simpleName
    private var textAnnotation: FreeText
    /**
     * Grey text colour for non-editable fields, resolved once from the context at construction.
     */
    private val readyOnlyTextColorPt: ColorPt = s0_2.t(ContextCompat.getColor(context, R.color.ds_grey))
    var text: String? = null
    public var editable: Boolean? = null
    var maxChars = 0
    var page: Page?
    var fontSize = 8.0
    /**
     * Exposes the private parser so tests can call it.
     */
    fun testGetFontSize(fontSize: String?): Double {
        return getFontSize(fontSize)
    }
    /**
     * For example, null gives 8.0; "size12" gives 12.0 once "size" is removed; "large" fails to
     * parse, is logged, and falls back to 8.0.
     */
    private fun getFontSize(fontSize: String?): Double {
        if (fontSize == null) {
            return 8.0
        }
        var fontSizeDouble: Double
        try {
            fontSizeDouble = fontSize.replace("size", "").toDouble()
        } catch (e: Exception) {
            fontSizeDouble = 8.0
            DSMLog.e(TAG, "Exception while retrieving the fontSize for text annotation ${e.message}")
        }
        return fontSizeDouble
    }

    override fun isFilled(): Boolean {
        // Whitespace-only contents such as "   " count as not filled.
        return !(
            textAnnotation.contents.isNullOrEmpty() ||
                textAnnotation.contents.trim().isEmpty()
            )
    }

    // contents must be present and at most 4000 characters long
    open fun isInputValid(): Boolean {
        // Whitespace-only contents pass the length checks here even though isFilled reports them
        // as not filled.
        return textAnnotation.y() &&
            !textAnnotation.contents.isNullOrEmpty() &&
            textAnnotation.contents.length <= 4000
    }

    override fun getValue(): String? {
        return textAnnotation.contents
    }

    override fun setValue(value: String?) {
        // Unlike setText, passes the value as given, including null or empty.
        textAnnotation.E(value)
    }

    override fun getAnnotation(): Annot? {
        return textAnnotation
    }

    fun setDefaultRect(defaultRect: Rect) {
        FreeTextCreate.putDefaultRect(textAnnotation, defaultRect)
    }

    fun setDisabled() {
        // Does nothing unless locked is exactly true; null counts as unlocked.
        if (annotationHolder.locked == true) {
            textAnnotation.f(page)
            textAnnotation.C(Annot.a_2(0, 0, 0, 0))
        }
    }

    fun setText(text: String?, editable: Boolean?, focused: Boolean, error: Boolean) {
        this.focused = focused
        this.error = error
        this.text = text
        this.editable = editable

        // A null locked flag also takes this branch.
        if (annotationHolder.locked != true) {
            if (annotationHolder.required) {
                textAnnotation.D(requiredColorPt, 3)
            } else {
                textAnnotation.D(optionalColorPt, 3)
            }

            if (focused) {
                textAnnotation.r0(focusedColorPt, 3)
            } else {
                textAnnotation.r0(requiredColorPt, 3)
            }

            // Checked after focus, so when error is set, the last r0 call made is the one with
            // errorColorPt.
            if (error) {
                textAnnotation.r0(errorColorPt, 3)
            }
        } else {
            textAnnotation.H(9, true)
        }

        // A null editable value takes the read-only branch and the grey text colour.
        if (editable == true) {
            textAnnotation.H(6, false)
            textAnnotation.t0(textColorPt, 3)
        } else {
            textAnnotation.H(6, true)
            textAnnotation.t0(readyOnlyTextColorPt, 3)
        }

        textAnnotation.p0(getFontSize(annotationHolder.fontSize))
        // The field keeps 8.0 until setText reads the size back from the annotation here.
        fontSize = textAnnotation.g0()

        // Null or empty text leaves the annotation's existing contents unchanged.
        if (!text.isNullOrEmpty()) {
            textAnnotation.E(text)
        }
    }

    init {
        try {
            textAnnotation = FreeText.create(annotationHolder.pdfDoc, annotationHolder.rect)
            page = annotationHolder.pdfDoc.o(annotationHolder.pageNum)
            // If the page lookup yields null, the annotation is created but attached to no page.
            page?.c(textAnnotation)
        } catch (e: PDFNetException) {
            throw DSOfflineSigningException(e.message)
        }
        // Outside the try, so this call is not covered by the exception conversion above.
        textAnnotation.K(annotationHolder.tabId)
    }
}
