package com.dalvoza.androidsdk.offline.ui

import android.content.Context
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.dalvoza.androidsdk.R
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.exceptions.DSOfflineSigningException
import com.dalvoza.androidsdk.exceptions.DocuSignNotInitializedException
import com.dalvoza.androidsdk.offline.DSMOfflineDelegate
import com.pdftron.common.PDFNetException
import com.pdftron.pdf.Annot
import com.pdftron.pdf.ColorPt
import com.pdftron.pdf.PDFViewCtrl
import com.pdftron.pdf.Rect
import com.pdftron.pdf.utils.Utils

/**
 * A base class that defines and implements the annotations functionalities required for
 * rendering the annotation
 */
open class Annotation(
    private val context: Context,
    val annotationHolder: AnnotationHolder
) {

    /**
     * Returns the status of the annotation; true if input is marked invalid, otherwise false
     * @return flag for the [Annotation] state
     */
    var error: Boolean = false

    /**
     * Returns the status of the annotation; true if annotation is focused, otherwise false
     * @return flag for the [Annotation] state
     */
    var focused: Boolean = false

    /**
     * Returns the height of the [Annotation]
     */
    @get:Throws(PDFNetException::class)
    val height: Double get() = annotationHolder.rect.e()

    /**
     * Returns the width of the [Annotation]
     */
    @get:Throws(PDFNetException::class)
    val width: Double get() = annotationHolder.rect.f()

    /**
     * Returns the value of the annotation
     */
    @Throws(DSOfflineSigningException::class, PDFNetException::class)
    open fun getValue(): String? = null

    /**
     * Returns true if the annotation is filled with data, otherwise false
     */
    @Throws(DSOfflineSigningException::class, PDFNetException::class)
    open fun isFilled(): Boolean = false

    /**
     * Colors are resolved once, at construction. They must stay above the ColorPt properties
     * below, which read them during initialization.
     */
    val defaultColor: Int = ContextCompat.getColor(context, R.color.ds_light_yellow)
    val focusedColor: Int = ContextCompat.getColor(context, R.color.colorDocuSignPrimary)
    val errorColor: Int = ContextCompat.getColor(context, R.color.ds_darker_red)

    /**
     * A required annotation background color
     */
    val requiredColorPt: ColorPt = Utils.color2ColorPt(defaultColor)

    /**
     * An optional annotations background color.
     */
    val optionalColorPt: ColorPt = Utils.color2ColorPt(ContextCompat.getColor(context, android.R.color.white))

    /**
     * A disabled annotations background color.
     */
    val disabledColorPt: ColorPt =
        Utils.color2ColorPt(ContextCompat.getColor(context, R.color.colorAlmostMediumGrey))

    /**
     * A focused annotations background color.
     */
    val focusedColorPt: ColorPt = Utils.color2ColorPt(focusedColor)

    /**
     * An error annotations background color.
     */
    val errorColorPt: ColorPt = Utils.color2ColorPt(errorColor)

    /**
     * An annotations text color.
     */
    val textColorPt: ColorPt =
        Utils.color2ColorPt(
                ContextCompat.getColor(
                context,
                android.R.color.black
            )
        )

    /**
     * Sets the [Annotation] [value] text on screen
     */
    @Throws(PDFNetException::class)
    open fun setValue(value: String?) {
    }

    /**
     * Returns [Annot] of the current input
     */
    open fun getAnnotation(): Annot? {
        // The base returns null, so render() draws nothing and setRect() only updates the holder
        // until a subclass overrides this.
        return null
    }

    /**
     * Renders the annotation in the given [pdfViewCtrl]
     */
    open fun renderAnnotation(pdfViewCtrl: PDFViewCtrl) {
    }

    /**
     * Asks for a rendering of the annotations
     * @param pdfViewCtrl the PDF viewer in which to render annotations
     */
    @Throws(DSOfflineSigningException::class, DocuSignNotInitializedException::class)
    fun render(pdfViewCtrl: PDFViewCtrl) {
        // Only PDFNetException is caught here. Other exceptions from getAnnotation() or
        // renderAnnotation() reach the caller.
        try {
            val annot = getAnnotation()
            // Without an Annot, neither renderAnnotation nor the page call runs.
            if (annot != null) {
                annot.z()
                renderAnnotation(pdfViewCtrl)
                pdfViewCtrl.Y4(annot, annotationHolder.pageNum)
            }
        } catch (e: PDFNetException) {
            val errorMessage = e.message
            // A failure with a null message is swallowed, with no log and no toast.
            if (errorMessage != null) {
                val message =
                    errorMessage
                DSMLog.d(TAG, message)
                // Toast.makeText fails on a thread without a Looper, so this report needs render()
                // to be called from the main thread.
                Toast.makeText(
                    DSMOfflineDelegate.instance.applicationContext,
                    message,
                    Toast.LENGTH_LONG
                )
                    .show()
            }
        }
    }


    /**
     * Moves the [Annotation] to the new [rect]
     * @param rect a desired position for the annotation
     */
    @Throws(PDFNetException::class)
    fun setRect(rect: Rect) {
        // The holder is updated first, so it keeps the new rect even with no Annot or if the next
        // call throws. height and width read from it.
        annotationHolder.rect = rect
        getAnnotation()?.A(rect)
    }

    /**
     * Shared layout constants. TAG labels this class's log lines.
     */
    companion object {

        /**
         * Size key name
         */
        const val SIZE = "size"

        /**
         * Horizontal border radius of an annotation
         * @type {number}
         */
        const val BORDER_HORIZONTAL_RADIUS = 10

        /**
         * Vertical border radius of an annotation
         * @type {number}
         */
        const val BORDER_VERTICAL_RADIUS = 20

        /**
         * Width of border of form fields
         * @type {number}
         */
        const val BORDER_WIDTH = 2

        /**
         * Standard text size
         * @type {number}
         */
        const val TEXT_SIZE = 8.0

        /**
         * Tag key for the class
         * @type {String}
         */
        private val TAG = Annotation::class.java.simpleName
    }
}
