package com.dalvoza.androidsdk.pdf.domain.utils

import android.app.Activity
import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.util.TypedValue
import com.dalvoza.androidsdk.core.extensions.Extensions
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFViewerSettings
import com.dalvoza.androidsdk.pdf.ui.adapter.PageTabAdapter

/**
 * Converts between the document's model units (dp at zoom 1) and the viewer's pixels at a zoom
 * scale.
 */
internal class UIUtils {

    /** A model value in pixels at the zoom scale. */
    fun getValueAtCurrentScale(context: Context, value: Int, zoomScale: Float): Float =
        Extensions.dpToPx(value, context) * zoomScale

    fun getValueAtCurrentScaleForFloat(context: Context, value: Float, zoomScale: Float): Float =
        value * context.resources.displayMetrics.density * zoomScale

    /** A pixel value at the zoom scale brought back to pixels at zoom 1; null counts as 0. */
    fun getActualValue(context: Context, value: Float?, zoomScale: Float): Int =
        if (zoomScale == 0f) 0 else ((value ?: 0f) / zoomScale).toInt()

    /** Puts into outRect the model rect in pixels at the zoom scale; without both rects nothing is done. */
    fun getRect(context: Context, modelRect: Rect?, outRect: Rect?, zoomScale: Float) {
        if (modelRect == null || outRect == null) return
        outRect.set(
            getValueAtCurrentScale(context, modelRect.left, zoomScale).toInt(),
            getValueAtCurrentScale(context, modelRect.top, zoomScale).toInt(),
            getValueAtCurrentScale(context, modelRect.right, zoomScale).toInt(),
            getValueAtCurrentScale(context, modelRect.bottom, zoomScale).toInt()
        )
    }

    fun getWidthOfPageAtCurrentScale(context: Context, page: DSMPDFPage, zoomScale: Float): Float =
        getValueAtCurrentScale(context, page.pageWidth, zoomScale)

    fun getHeightOfPageAtCurrentScale(context: Context, page: DSMPDFPage, zoomScale: Float): Float =
        getValueAtCurrentScale(context, page.pageHeight, zoomScale)

    /**
     * The zoom scale at which the widest page fills the screen's width less the viewer's margin
     * and the side page spacing; 1 when there are no pages.
     */
    fun getScaleForFittingLargestPageToWidth(
        context: Context,
        pageList: List<DSMPDFPage>?,
        pdfViewerSettings: DSMPDFViewerSettings?
    ): Float {
        val widest = pageList?.maxOfOrNull { it.pageWidth } ?: 0
        if (widest <= 0) return 1f
        val margin = Extensions.dpToPx(pdfViewerSettings?.pdfViewerMargin, context) * 2
        val spacing = Extensions.dpToPx(pdfViewerSettings?.pageSpacing?.getPageWidthOffset(), context)
        val available = context.resources.displayMetrics.widthPixels - margin - spacing
        return available.toFloat() / Extensions.dpToPx(widest, context)
    }

    fun getViewPointFromModelPoint(page: DSMPDFPage, pageViewRect: Rect, modelPoint: PointF): PointF =
        PageTabAdapter.getViewPointFromModelPoint(page, pageViewRect, modelPoint)

    /** The height of the activity's action bar from its theme, 0 when it has none. */
    fun getActionBarHeight(activity: Activity?): Int {
        val typedValue = TypedValue()
        if (activity != null && activity.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data, activity.resources.displayMetrics)
        }
        return 0
    }
}
