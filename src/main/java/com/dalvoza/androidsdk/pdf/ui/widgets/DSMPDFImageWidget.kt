/*
 * Shows an image widget's bitmap as a child view over a PDF page, keeps that view's on-screen rect
 * in step with the page scale, and reports selection, resizing and deselection to the document's
 * widget listener. Each render detaches any earlier view and builds a fresh one, converting the
 * page rect through UIUtils at the given scale. resize reuses the scale saved by the last render.
 * setBitmapImage must run before a render for the bitmap to appear.
 */
package com.dalvoza.androidsdk.pdf.ui.widgets

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidget
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidgetType
import com.dalvoza.androidsdk.pdf.domain.utils.UIUtils
import com.dalvoza.androidsdk.pdf.ui.adapter.PdfViewAdapter
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment
import com.dalvoza.androidsdk.pdf.ui.views.PDFImageWidgetView

internal class DSMPDFImageWidget(
    override var doc: DSMPDFDoc,
    override var rect: Rect,
    override var page: DSMPDFPage
) : DSMPDFWidget(DSMPDFWidgetType.IMAGE, doc, rect, page) {

    var image: Bitmap? = null

    /**
     * Stays true unless setBitmapImage is called with false.
     */
    var isDefaultImage: Boolean = true

    private var visibility: Boolean = true

    private var parentContainer: ViewGroup? = null

    private var imageView: PDFImageWidgetView? = null

    /**
     * Saved on each render so resize can convert rects at the same scale. It stays 1.0 until the
     * first render.
     */
    private var renderScale: Float = 1.0f

    override fun renderWidget(
        fragment: DSMPdfViewerFragment,
        parentContainer: ViewGroup,
        scale: Float,
        refresh: Boolean
    ) {
        renderWidget(fragment, parentContainer, false, scale, refresh)
    }

    override fun renderWidget(
        fragment: DSMPdfViewerFragment,
        parentContainer: ViewGroup,
        forceResize: Boolean,
        scale: Float,
        refresh: Boolean
    ) {
        // A hidden widget creates no view at all, so calling visible(true) shows nothing until the
        // next render.
        if (!visibility) {
            return
        }

        val pdfViewer = fragment.getPDFViewer() ?: return

        val isPageHolder = pdfViewer.findViewHolderForAdapterPosition(page.pageIndex) is PdfViewAdapter.PdfViewHolder

        this.parentContainer = parentContainer
        this.renderScale = scale

        // The old view is kept here so its rect can still be compared after it is detached below.
        val previousView = imageView

        imageView?.let {
            it.setImageBitmap(null)
            (it.parent as? ViewGroup)?.removeView(it)
            imageView = null
            parentContainer.invalidate()
        }

        if (imageView == null) {
            imageView = PDFImageWidgetView(parentContainer.context)
        }

        imageView?.let { myImageView ->
            myImageView.setImageBitmap(image)

            UIUtils().let { myUtils ->
                val newRect = Rect()
                myUtils.getRect(parentContainer.context, rect, newRect, scale)
                // With no earlier view, the comparison falls back to the freshly created view.
                val sameRect = previousView?.isRectSame(newRect) ?: myImageView.isRectSame(newRect)
                myImageView.setRect(newRect)

                val lParams = FrameLayout.LayoutParams(newRect.width(), newRect.height())
                myImageView.setTranslationX(newRect.left.toFloat())
                myImageView.setTranslationY(newRect.top.toFloat())

                myImageView.setOnClickListener {
                    doc.widgetListener?.onWidgetSelected(this)
                }
                parentContainer.addView(myImageView, lParams)

                // Re-rendering at the same scale gives the same rect, so the listener hears of a
                // resize only when the scale or rect changed or forceResize is set.
                if (!sameRect || forceResize) {
                    doc.widgetListener?.onWidgetResized(this, newRect)
                }
            }
        }
    }

    override fun resize(rect: Rect) {
        imageView?.let { myImageView ->
            UIUtils().let { uiUtils ->
                val aRect = Rect()
                // The last render scale is used here, so this rect is laid out like the page.
                uiUtils.getRect(myImageView.context, rect, aRect, renderScale)
                myImageView.setRect(aRect)
                val lParams = FrameLayout.LayoutParams(aRect.width(), aRect.height())
                myImageView.setTranslationX(aRect.left.toFloat())
                myImageView.setTranslationY(aRect.top.toFloat())
                myImageView.layoutParams = lParams
                myImageView.invalidate()
            }
        }
        // Stored in page units after the view is updated, so a later render converts it again at
        // its own scale.
        this.rect = rect
    }

    fun setBitmapImage(bitmap: Bitmap, isDefaultImage: Boolean = true) {
        this.image = bitmap
        this.isDefaultImage = isDefaultImage
    }

    override fun visible(visibility: Boolean) {
        this.visibility = visibility
        this.imageView?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    override fun destroyWidget(parentContainer: ViewGroup?) {
        // Only a bitmap that is not yet recycled is recycled and cleared.
        image?.let {
            if (!it.isRecycled) {
                it.recycle()
                image = null
            }
        }

        parentContainer?.let {
            it.removeView(imageView)
            it.invalidate()
        }

    }

    /**
     * Only notifies the listener. The view itself is left unchanged.
     */
    override fun deselect(pdfViewer: View?) {
        doc.widgetListener?.onWidgetUnselected(this)
    }

}
