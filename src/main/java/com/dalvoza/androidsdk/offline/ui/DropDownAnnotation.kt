/*
 * Wraps a combo-box widget that is obtained from the holder's document and rectangle, passed to
 * the page found by the holder's page number, and given the holder's tab id, then exposed through
 * the shared Annotation contract. Callers supply the choices through setOptions, which also styles
 * the widget from focus and error flags. getSelectedOption matches the string from Y() against
 * that list by text and falls back to the default option; getValue and isFilled both derive from
 * that lookup. PDFNetException is rethrown as DSOfflineSigningException.
 */
package com.dalvoza.androidsdk.offline.ui

import android.content.Context

import com.dalvoza.androidsdk.exceptions.DSOfflineSigningException
import com.pdftron.common.PDFNetException
import com.pdftron.pdf.Annot
import com.pdftron.pdf.PDFViewCtrl
import com.pdftron.pdf.annots.ComboBoxWidget

class DropDownAnnotation(private val context: Context, annotationHolder: AnnotationHolder) : Annotation(context, annotationHolder) {

    private lateinit var dropDownAnnotation: ComboBoxWidget
    /**
     * Stays null until setOptions completes, and while null every lookup in getSelectedOption
     * yields null.
     */
    var options: List<DropDownOption>? = null

    init {
        try {
            dropDownAnnotation = ComboBoxWidget.V(annotationHolder.pdfDoc, annotationHolder.rect)
            val page = annotationHolder.pdfDoc.o(annotationHolder.pageNum)
            // If the page lookup yields null, the widget still exists but is not passed to any
            // page.
            page?.c(dropDownAnnotation)
        } catch (e: PDFNetException) {
            throw DSOfflineSigningException(e.message)
        }
        dropDownAnnotation.K(annotationHolder.tabId)
    }

    override fun getAnnotation(): Annot {
        return dropDownAnnotation
    }

    fun getSelectedOption(): DropDownOption? {
        try {
            // Matching is by display text, so with duplicate texts the first one in list order
            // wins. If options is null the filter yields null, which the checks below treat as
            // empty.
            var matchingOption = options?.filter { option -> option.text == dropDownAnnotation.Y() }
            if (!matchingOption.isNullOrEmpty()) {
                return matchingOption[0]
            } else {
                // No option matches the current value, so fall back to the default option
                matchingOption = options?.filter { option -> option.isDefaultOption }
                return if (!matchingOption.isNullOrEmpty()) {
                    matchingOption[0]
                } else {
                    null
                }
            }
        } catch (e: PDFNetException) {
            throw DSOfflineSigningException(e.message)
        }
    }

    override fun getValue(): String? {
        // Returns the option's text, not its value field.
        getSelectedOption()?.let { selectedOption ->
            return selectedOption.text
        }
        return null
    }

    override fun isFilled(): Boolean {
        // A default option counts as filled even when the widget text matches nothing.
        return getSelectedOption() != null
    }

    override fun renderAnnotation(pdfViewCtrl: PDFViewCtrl) {
        try {
            if (annotationHolder.required) {
                dropDownAnnotation.P(getRequiredColorPt(), 3)
            } else {
                dropDownAnnotation.P(getOptionalColorPt(), 3)
            }
        } catch (e: PDFNetException) {
            throw DSOfflineSigningException(e.message)
        }
    }

    fun setSelectedOption(option: DropDownOption) {
        try {
            dropDownAnnotation.a0(option.text)
        } catch (e: PDFNetException) {
            throw DSOfflineSigningException(e.message)
        }
    }

    /**
     * Styling is applied and options are stored on every call, so it also re-applies the focus and
     * error look.
     */
    fun setOptions(options: List<DropDownOption>, focused: Boolean, error: Boolean) {
        setFocused(focused)
        setError(error)
        try {
            if (focused) {
                dropDownAnnotation.Q(getFocusedColorPt(), 3)
            } else {
                dropDownAnnotation.Q(getRequiredColorPt(), 3)
            }
            if (error) {
                // Called after the focus colour, so an error colour replaces the focused or
                // required one.
                dropDownAnnotation.Q(getErrorColorPt(), 3)
            }
            // Always uses the required colour here, unlike renderAnnotation, which picks the
            // optional colour for non-required fields.
            dropDownAnnotation.P(getRequiredColorPt(), 3)
            dropDownAnnotation.C(Annot.a_2(0, 2, 10, 20))
            dropDownAnnotation.S(8.0)
            val optionsArray = options.map { option -> option.text }.toTypedArray()
            // Whether X() is non-null and non-empty decides between Z and U for the same text
            // array.
            if (dropDownAnnotation.X() != null && dropDownAnnotation.X().isNotEmpty()) {
                dropDownAnnotation.Z(optionsArray)
            } else {
                dropDownAnnotation.U(optionsArray)
            }
            dropDownAnnotation.s().d("AP")
            // Stored only after all widget calls succeed, so a failure leaves the previous list in
            // place.
            this.options = options
        } catch (e: PDFNetException) {
            throw DSOfflineSigningException(e.message)
        }
    }

    /**
     * Only text and isDefaultOption are read in this file.
     */
    data class DropDownOption(val text: String, val value: String, val isDefaultOption: Boolean)
}
