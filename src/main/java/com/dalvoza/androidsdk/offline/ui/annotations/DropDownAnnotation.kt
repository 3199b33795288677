package com.dalvoza.androidsdk.offline.ui.annotations

import android.content.Context
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.exceptions.DSOfflineSigningException
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidget
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidgetType
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment
import com.dalvoza.androidsdk.pdf.ui.widgets.DSMPDFDropDownWidget

/**
 * This is regarding a drop down annotation.
 * It handles all its operations such as getting value, setting options to dropdown,
 * rendering dropdown.
 * It extends Annotation class.
 */
internal class DropDownAnnotation(private val context: Context, annotationHolder: AnnotationHolder): Annotation(context, annotationHolder) {
    private lateinit var dropDownAnnotation: DSMPDFDropDownWidget
    var options: List<DropDownOption>? = null

    /**
     * Generate DSMPDFDropDownWidget to be used to render the annotation on PDF view
     */
    init {
        try {
            val dropDownWidget = DSMPDFWidget.Builder(annotationHolder.pdfDoc)
                .setId(annotationHolder.tabId)
                .setRect(annotationHolder.rect)
                .setType(DSMPDFWidgetType.DROP_DOWN)
                .setPage(
                    annotationHolder.pdfDoc.getPage(annotationHolder.pageNum)
                        ?: throw DSOfflineSigningException("Page is null")
                )
                .build()
            // The cast relies on the builder returning a DSMPDFDropDownWidget for DROP_DOWN. A
            // ClassCastException is not caught below and would escape as is.
            dropDownAnnotation = dropDownWidget as DSMPDFDropDownWidget
        } catch (e: DSMPDFException) {
            // Only DSMPDFException is wrapped here. The "Page is null" DSOfflineSigningException
            // thrown inside the builder chain passes through unchanged.
            throw DSOfflineSigningException(e.message)
        }

        dropDownAnnotation.id = annotationHolder.tabId
    }

    override val annotation: DSMPDFWidget get() {
        return dropDownAnnotation
    }

    override fun getValue(): String? {
        return getSelectedOption()?.text
    }

    /**
     * A default option counts as filled even if nothing was picked, because getSelectedOption
     * falls back to it.
     */
    override val isFilled: Boolean get() {
        val dropDownOption = getSelectedOption()
        return dropDownOption != null
    }

    /**
     * Method to render dropdown bitmap to pdf fragment to display on PDF view
     * @param pdfFragment the rendered pdf fragment
     */
    override fun renderAnnotation(pdfFragment: DSMPdfViewerFragment) {
        try {
            if (annotationHolder.required) {
                dropDownAnnotation.backgroundColor = requiredColorPt
            } else {
                dropDownAnnotation.backgroundColor = optionalColorPt
            }
        } catch (e: DSMPDFException) {
            throw DSOfflineSigningException(e.message)
        }
    }

    /**
     * Get a selected option from the drop down annotation
     * @return returns the selected option from the list, else the default option
     */
    fun getSelectedOption(): DropDownOption? {
        try {
            // Options are matched by display text, not value. If two options share a text, the
            // first one in the list wins.
            val option = options?.filter { it.text == dropDownAnnotation.selectedOption }
            if (!option.isNullOrEmpty()) {
                return option[0]
            } else {
                // This fallback runs when nothing is selected or the selected text is not in the
                // list. It returns the first default option, or null if there is none or
                // setOptions was never called.
                val defaultOption = options?.filter { it.isDefaultOption }
                if (!defaultOption.isNullOrEmpty()) return defaultOption[0]
            }
            return null
        } catch (e: DSMPDFException) {
            throw DSOfflineSigningException(e.message)
        }
    }

    /**
     * Set selected option in dropdown
     * @param option the option which is set in dropdown
     */
    fun setSelectedOption(option: DropDownOption) {
        try {
            dropDownAnnotation.selectedOption = option.text
        } catch (e: DSMPDFException) {
            throw DSOfflineSigningException(e.message)
        }
    }

    /**
     * Set options in drop down
     * @param dropDownOptions the list of dropdown options
     * @param focused to indicate if the field is focused
     * @param isError to indicate if the field is in error state
     * This checks if the dropdown is focused or in error state and updates its border with
     * appropriate color
     * Here it first creates the list of options and adds to dropdown Annotation
     */
    fun setOptions(
        dropDownOptions: List<DropDownOption>,
        focused: Boolean,
        isError: Boolean
    ) {
        this.focused = focused
        this.error = isError

        try {
            if (focused) {
                dropDownAnnotation.borderColor = focusedColorPt
            } else {
                dropDownAnnotation.borderColor = requiredColorPt
            }

            // This check runs after the focus check, so the error colour wins when a field is both
            // focused and in error.
            if (isError) {
                dropDownAnnotation.borderColor = errorColorPt
            }

            // Here the background always uses the required colour. renderAnnotation is what picks
            // required or optional colour from annotationHolder.required.
            dropDownAnnotation.backgroundColor = requiredColorPt
            dropDownAnnotation.setBorderStyle(2, 2, 2)
            dropDownAnnotation.fontSize = 8.0

            val stringList: MutableList<String> = ArrayList()
            for (dropDownOption in dropDownOptions) {
                stringList.add(dropDownOption.text)
            }
            // The texts keep the same order as dropDownOptions.
            val options: Array<String> = stringList.toTypedArray()

            if (dropDownAnnotation.options != null && dropDownAnnotation.options?.isNotEmpty() == true) {
                dropDownAnnotation.replaceOptions(options)
            } else {
                // Add options to Dropdown
                dropDownAnnotation.addOptions(options)
            }

            // This is stored only after every widget call succeeds. If a DSMPDFException is
            // thrown, getSelectedOption keeps using the previous list.
            this.options = dropDownOptions
        } catch (e: DSMPDFException) {
            throw DSOfflineSigningException(e.message)
        }
    }

    /**
     * This is a drop down option used for dropdown annotation.
     * @property text Text to be displayed for dropdown option
     * @property value Value set for that dropdown option
     * @property isDefaultOption indicates if its a default selected option
     */
    data class DropDownOption (val text: String, val value: String, val isDefaultOption: Boolean)
}
