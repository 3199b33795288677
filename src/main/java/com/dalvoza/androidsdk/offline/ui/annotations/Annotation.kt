/*
 * Annotation is the base type for annotations drawn over one page of an offline document. It wraps
 * an AnnotationHolder whose rect supplies the width and height. Subclasses override annotation,
 * isFilled, getValue, setValue and renderAnnotation, whose defaults here return null or false or
 * do nothing. Callers use render, which calls renderAnnotation only when annotation is non-null
 * and turns a messaged DSMPDFException into a debug log and a long toast. setRect keeps the
 * holder's rect and the widget's size in step.
 */
package com.dalvoza.androidsdk.offline.ui.annotations

import android.content.Context
import android.graphics.Rect
import android.widget.Toast
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.exceptions.DSOfflineSigningException
import com.dalvoza.androidsdk.exceptions.DocuSignNotInitializedException
import com.dalvoza.androidsdk.offline.DSMOfflineDelegate
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidget
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment
import com.dalvoza.androidsdk.ui.R

/**
 * Represents an annotation on an offline envelope document. Annotations go on top of an offline document's pages.
 *
 * Use [Annotation] to  represent various annotation types that go on top of an offline document's pages
 * component.
 *
 * @param context Context.
 * @param annotationHolder Holder for annotation data.
 */
internal open class Annotation(private val context: Context, val annotationHolder: AnnotationHolder) {

    /**
     * Both sizes are read from the holder's rect on each access, so they follow any later setRect
     * call.
     */
    val height get() = annotationHolder.rect.height()
    val width get() = annotationHolder.rect.width()

    /**
     * These are Android color resource ids, not resolved color values.
     */
    val defaultColor = R.color.ds_light_yellow
    val focusedColor = R.color.colorDocuSignPrimary
    val errorColor = R.color.ds_darker_red
    val requiredColorPt = R.color.ds_light_yellow
    val optionalColorPt = android.R.color.white
    val disabledColorPt = R.color.colorAlmostMediumGrey
    val focusedColorPt = focusedColor
    val errorColorPt = errorColor
    val textColorPt = android.R.color.black

    /**
     * Nothing in this class reads or sets these flags.
     */
    var focused: Boolean = false
    var error: Boolean = false

    /**
     * Null by default, which makes render skip drawing and setRect skip resizing until a subclass
     * supplies a widget.
     */
    open val annotation: DSMPDFWidget? get() = null

    open val isFilled: Boolean
        get() = false

    @Throws(DSOfflineSigningException::class)
    open fun getValue(): String? {
        return null
    }

    open fun setValue(value: String?) {
    }

    @Throws(DSMPDFException::class)
    open fun renderAnnotation(pdfFragment: DSMPdfViewerFragment) {
    }

    /**
     * Only DSMPDFException is caught; the not-initialized exception in the throws list can still
     * reach the caller.
     */
    @Throws(DSMPDFException::class, DocuSignNotInitializedException::class)
    fun render(pdfFragment: DSMPdfViewerFragment) {
        try {
            if (annotation != null) {
                renderAnnotation(pdfFragment)
            }
        } catch (exception: DSMPDFException) {
            // An exception with a null message is swallowed with no log or toast, and the toast
            // uses the delegate's application context rather than the constructor's context.
            exception.message?.let { message ->
                DSMLog.d(TAG, message)
                Toast.makeText(DSMOfflineDelegate.getInstance().applicationContext, message, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The holder's rect is replaced first, so height and width change even when annotation is null
     * and nothing is resized.
     */
    fun setRect(rect: Rect) {
        annotationHolder.rect = rect
        annotation?.resize(rect)
    }

    companion object {
        private val TAG = Annotation::class.java.simpleName

        const val SIZE = "size"

        const val TEXT_SIZE = 8.0

        const val BORDER_WIDTH = 2
        const val BORDER_VERTICAL_RADIUS = 2
        const val BORDER_HORIZONTAL_RADIUS = 2
    }
}
