/*
 * Converts points between a page view's pixel space and the page's model space by proportional
 * scaling on each axis. An instance records one touched view point as a model point at
 * construction, and later maps that fixed model point back to view space, minus an offset given in
 * model units. This uses the size of the rect at call time, so a resized page view gives a new
 * view point for the same model point. The companion functions do the work and are also usable on
 * their own. A zero-size view rect or zero-size page yields 0 on that axis instead of dividing by
 * zero.
 */
package com.dalvoza.androidsdk.pdf.ui.adapter

import android.graphics.PointF
import android.graphics.Rect
import android.view.View

import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage

class PageTabAdapter(
    val pdfPage: DSMPDFPage,
    private val pageViewRect: Rect,
    private val viewPointInPage: PointF,
    private val pageView: View?,
) {
    /**
     * Fixed at construction; every later conversion starts from this model point, not from
     * viewPointInPage.
     */
    private val restPointInPage: PointF

    init {
        restPointInPage = getModelPointFromViewPoint(pdfPage, pageViewRect, viewPointInPage)
    }

    fun getViewPointInPage(restOffset: PointF): PointF {
        return getViewPointFromModelPoint(pdfPage, pageViewRect, restPointInPage, restOffset)
    }

    /**
     * Same computation as getViewPointInPage, so the offset is subtracted in model units here as
     * well.
     */
    fun getViewPointInPageWithPercentOffset(restOffset: PointF): PointF {
        return getViewPointFromModelPoint(pdfPage, pageViewRect, restPointInPage, restOffset)
    }

    companion object {
        /**
         * Scales each axis by page size over view size: with a view width of 500, a page width of
         * 1000 and a view x of 100, the model x is 100 / 500 * 1000 = 200. A rect with zero width
         * or height gives 0 on that axis.
         */
        fun getModelPointFromViewPoint(
            pdfPage: DSMPDFPage,
            pageViewRect: Rect,
            viewPointInPage: PointF,
        ): PointF {
            val restX =
                if (pageViewRect.width() != 0) {
                    viewPointInPage.x / pageViewRect.width() * pdfPage.pageWidth
                } else {
                    0f
                }
            val restY =
                if (pageViewRect.height() != 0) {
                    viewPointInPage.y / pageViewRect.height() * pdfPage.pageHeight
                } else {
                    0f
                }
            return PointF(restX, restY)
        }

        fun getViewPointFromModelPoint(
            pdfPage: DSMPDFPage,
            pageViewRect: Rect,
            modelPointInPage: PointF,
        ): PointF {
            return getViewPointFromModelPoint(pdfPage, pageViewRect, modelPointInPage, PointF(0f, 0f))
        }

        /**
         * Subtracts the offset in model units before scaling: a model x of 200, an offset of 50, a
         * page width of 1000 and a view width of 500 give (200 - 50) / 1000 * 500 = 75. A page
         * with zero width or height gives 0 on that axis.
         */
        fun getViewPointFromModelPoint(
            pdfPage: DSMPDFPage,
            pageViewRect: Rect,
            modelPointInPage: PointF,
            pointInTabOffset: PointF,
        ): PointF {
            val viewPointInPageX =
                if (pdfPage.pageWidth != 0) {
                    (modelPointInPage.x - pointInTabOffset.x) / pdfPage.pageWidth * pageViewRect.width()
                } else {
                    0f
                }
            val viewPointInPageY =
                if (pdfPage.pageHeight != 0) {
                    (modelPointInPage.y - pointInTabOffset.y) / pdfPage.pageHeight * pageViewRect.height()
                } else {
                    0f
                }
            return PointF(viewPointInPageX, viewPointInPageY)
        }
    }
}
