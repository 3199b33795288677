package com.dalvoza.androidsdk.pdf.ui.widgets

import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidget
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidgetType
import com.dalvoza.androidsdk.pdf.domain.utils.UIUtils
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment
import com.dalvoza.androidsdk.pdf.ui.views.PDFHighlightWidgetView

/**
 * DSMPDFHighlightWidget represents a highlight widget in the PDF document.
 */
class DSMPDFHighlightWidget(
        /**
         * The PDFDoc object
         */
        override var doc: DSMPDFDoc,
        /**
         * Rect specifying the location of the widget.
         */
        override var rect: Rect,
        /**
         * The PDFPage object
         */
        override var page: DSMPDFPage
) : DSMPDFWidget(DSMPDFWidgetType.HIGHLIGHT, doc, rect, page) {

    /**
     * Int specifying the color that will fill the interior of the highlight widget.
     */
    var highlightColor = Color.YELLOW

    /**
     * Float specifying the opacity of the highlight widget.
     */
    var opacity: Float = 1.0f

    /**
     * Rebuilt on every render and cleared by destroyWidget.
     */
    private var highlightView: PDFHighlightWidgetView? = null
    private var parentContainer : ViewGroup? = null
    private var lastScaleFactor = 1f
    /**
     * Remembered so renderWidget skips hidden widgets entirely. A widget hidden before its first
     * render has no view until it is shown and rendered again.
     */
    private var visibility = true

    /**
     * This function destroys the view inside the given parent view.
     *
     * @param parentView The ViewGroup from which the view should be removed.
     */
    override fun destroyWidget(parentView: ViewGroup?) {
        parentView?.removeView(highlightView)
        highlightView = null
    }

    /**
     * Gets the invalidation status of the highlight view.
     * @return true if invalidated
     */
    fun getInvalidateStatus(): Boolean {
        // Reports false when no view has been rendered.
        return highlightView?.invalidated ?: false
    }

    /**
     * This function renders a PDF widget and adds it to the specified view-parent-container with provided scale factor.
     *
     * @param fragment The DSMPdfViewerFragment to use for rendering.
     * @param parentContainer The ViewGroup to which the widget should be added.
     * @param scaleFactor The scale factor to use for rendering.
     * @param isFinal A boolean indicating whether this is the final render of the document.
     */
    override fun renderWidget(fragment: DSMPdfViewerFragment, parentContainer: ViewGroup, scaleFactor: Float, isFinal: Boolean) {
        renderWidget(fragment, parentContainer, false, scaleFactor, isFinal)
    }

    /**
     * Resizes the view based on the provided rect.
     *
     * @param rect The Rect object that specifies the new dimensions for the view.
     */
    override fun resize(rect: Rect) {
        this.rect = rect

        // Laid out at the scale factor of the latest renderWidget call.
        highlightView?.let {
            val newRect = Rect()
            UIUtils().getRect(it.context, rect, newRect, lastScaleFactor)
            it.setRect(newRect, lastScaleFactor)
            it.translationX = newRect.left.toFloat()
            it.translationY = newRect.top.toFloat()
            it.layoutParams = FrameLayout.LayoutParams(
                newRect.width(),
                newRect.height()
            )
            it.invalidate()
        }

        this.rect = rect
    }

    /**
     * Sets the visibility of the highlight widget view.
     *
     * @param visible A boolean indicating whether the highlight widget should be visible or not.
     */
    override fun visible(visible: Boolean) {
        this.visibility = visible
        // GONE rather than INVISIBLE, so the hidden view takes no layout space.
        highlightView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * This function renders a PDF widget and adds it to the specified view-parent-container with provided additional parameters.
     *
     * @param fragment The DSMPdfViewerFragment to use for rendering.
     * @param parentContainer The ViewGroup to which the widget should be added.
     * @param isResize A boolean indicating whether this is a resize operation.
     * @param scaleFactor The scale factor to use for rendering.
     * @param isFinal A boolean indicating whether this is the final render.
     */
    override fun renderWidget(fragment: DSMPdfViewerFragment, parentContainer: ViewGroup, isResize : Boolean, scaleFactor: Float, isFinal: Boolean) {
        if(!visibility) {
            return
        }
        fragment.getPDFViewer()?.let {
            this.parentContainer = parentContainer
            this.lastScaleFactor = scaleFactor
            // The old view is always removed, so each render starts from a fresh view with the
            // current color and opacity.
            val previousView = highlightView
            highlightView?.let {
                (it.parent as? ViewGroup)?.removeView(it)
                highlightView = null
            }

            if( highlightView == null) {
                this.highlightView = PDFHighlightWidgetView(parentContainer.context)
            }

            val newRect = Rect()
            UIUtils().getRect(parentContainer.context, this.rect, newRect, scaleFactor)

            val width = newRect.width()
            val height = newRect.height()

            val layoutParams = FrameLayout.LayoutParams(
                width,
                height
            )

            this.highlightView?.let { highLight ->
                val isRectSame = previousView?.isRectSame(newRect) ?: highLight.isRectSame(newRect)

                highLight.translationX = newRect.left.toFloat()
                highLight.translationY = newRect.top.toFloat()
                highLight.setColor(highlightColor)
                highLight.setOpacity(opacity)
                highLight.setRect(newRect, scaleFactor)
                // Reset on every render; getInvalidateStatus reports this flag.
                highLight.invalidated = false

                // Added only after position, color, opacity and rect are set, so its first layout
                // uses them.
                parentContainer.addView(this.highlightView,layoutParams)

                // The listener hears about a resize only when the rect differs from the view's
                // previous one.
                if (!isRectSame) {
                    doc.widgetListener?.onWidgetResized(this, newRect)
                }
            }
        }
    }
}
