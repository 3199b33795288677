package com.dalvoza.androidsdk.pdf.domain.models

import android.graphics.drawable.ColorDrawable

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFTapListener
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMWidgetListener

/**
 * Inner settings for the [DSMPDFViewer]
 *
 * @property pageViewMode [DSMPDFViewer] page view mode
 * @property pdfViewMode [DSMPDFViewer] pdf view mode
 * @property pageSpacing [DSMPDFViewer] page spacing
 * @property backgroundColor [DSMPDFViewer] background color
 * @property actionbarHeight [DSMPDFViewer] actionbar height
 * @property bottomToolbarHeight [DSMPDFViewer] bottom toolbar height
 * @property pdfViewerMargin pdf viewer margin
 * @property tapListener tap listener
 * @property widgetListener widget listener
 */
class DSMPDFViewerSettings private constructor(
    pageSpacing: DSMPageSpacing?,
    backgroundColor: ColorDrawable?,
    pdfViewMode: DSMPDFViewMode = DSMPDFViewMode.DISPLAY,
    pageViewMode: DSMPageViewMode = DSMPageViewMode.FIT_WIDTH,
    actionbarHeight: Int = 0,
    bottomToolbarHeight: Int = 0,
    pdfViewerMargin: Int = 0,
    tapListener: DSMPDFTapListener?,
    widgetListener: DSMWidgetListener?,
) {
    /**
     * [DSMPDFViewer] page spacing used in the display of the pdf
     */
    var pageSpacing: DSMPageSpacing? = pageSpacing

    /**
     * Sets the [DSMPDFViewer] background color
     */
    var backgroundColor: ColorDrawable? = backgroundColor

    /**
     * Used to control how the pdf viewer displays the pdf.
     */
    var pdfViewMode: DSMPDFViewMode = pdfViewMode

    /**
     * Sets the page view mode to be used in [DSMPDFViewer].
     */
    var pageViewMode: DSMPageViewMode = pageViewMode

    /**
     * Sets the actionbar height, so that pdf will not hide behind the actionbar
     */
    var actionbarHeight: Int = actionbarHeight

    /**
     *used to render widgets on bottom toolbar container
     */
    var bottomToolbarHeight: Int = bottomToolbarHeight

    /**
     * Sets the pdf viewer margin, so that pdf will not overlap with other views in the pdf viewer (e.g. actionbar and bottom toolbar).
     * This can also be done by setting actionbar height and bottom toolbar height separately
     */
    var pdfViewerMargin: Int = pdfViewerMargin

    /**
     * used to get the tap event on the [DSMPDFViewer]
     */
    var tapListener: DSMPDFTapListener? = tapListener

    /**
     * used to get the widget callbacks(value set, removed, create, destroyed) on the [DSMPDFViewer]
     */
    var widgetListener: DSMWidgetListener? = widgetListener

    /**
     * @suppress
     */
    class Builder {
        /**
         * These defaults match the constructor defaults: build() with no setters gives DISPLAY,
         * FIT_WIDTH, zero heights and margin, and null spacing, color and listeners. Each build()
         * copies the current values into a new object, so the builder can be reused.
         */
        private var pageSpacing: DSMPageSpacing? = null
        private var backgroundColor: ColorDrawable? = null
        private var pdfViewMode = DSMPDFViewMode.DISPLAY
        private var pageViewMode = DSMPageViewMode.FIT_WIDTH
        private var actionbarHeight = 0
        private var bottomToolbarHeight = 0
        private var pdfViewerMargin = 0
        private var tapListener: DSMPDFTapListener? = null
        private var widgetListener: DSMWidgetListener? = null

        /**
         * Build the DSMPDFViewerSettings
         *
         * @return [DSMPDFViewerSettings] object
         */
        fun build(): DSMPDFViewerSettings =
            DSMPDFViewerSettings(
                pageSpacing,
                backgroundColor,
                pdfViewMode,
                pageViewMode,
                actionbarHeight,
                bottomToolbarHeight,
                pdfViewerMargin,
                tapListener,
                widgetListener
            )

        /**
         * Sets the actionbar height, so that pdf will not overlap with actionbar
         *
         * @param actionbarHeight actionbar height
         * @return [Builder] instance
         * @throws DSMPDFException if value is less than 0
         */
        @Throws(DSMPDFException::class)
        fun setActionbarHeight(actionbarHeight: Int): Builder {
            // Zero is allowed. A negative value throws code 916 and leaves the previous height
            // unchanged.
            if (actionbarHeight < 0) {
                throw DSMPDFException("916", "Actionbar height cannot be less than 0")
            }
            this.actionbarHeight = actionbarHeight
            return this
        }

        /**
         * Sets the [DSMPDFViewer] background color
         *
         * @param backgroundColor color to render the [DSMPDFViewer].
         * If this value is null,pdf viewer will render with default color
         *
         * @return [Builder] instance
         */
        fun setBackgroundColor(backgroundColor: ColorDrawable?): Builder {
            // Null is stored as is and, as documented above, makes the viewer use its default
            // color.
            this.backgroundColor = backgroundColor
            return this
        }

        /**
         * Sets the toolbar height, so that pdf will not overlap with toolbar
         *
         * @param bottomToolbarHeight bottom toolbar height
         * @return [Builder] instance
         * @throws DSMPDFException if value is less than 0
         */
        @Throws(DSMPDFException::class)
        fun setBottomToolbarHeight(bottomToolbarHeight: Int): Builder {
            // Same rule as the actionbar height, with code 917.
            if (bottomToolbarHeight < 0) {
                throw DSMPDFException("917", "Bottom Toolbar height cannot be less than 0")
            }
            this.bottomToolbarHeight = bottomToolbarHeight
            return this
        }

        /**
         * Sets the pdf viewer margin, so that pdf will not overlap with other views in the pdf viewer (e.g. actionbar and bottom toolbar).
         * This can also be done by setting actionbar height and bottom toolbar height separately
         *
         * @param pdfViewerMargin pdf viewer margin
         * @return [Builder] instance
         * @throws DSMPDFException if value is less than 0
         */
        @Throws(DSMPDFException::class)
        fun setPDFViewerMargin(pdfViewerMargin: Int): Builder =
            if (pdfViewerMargin >= 0) {
                // Zero is accepted. A negative value throws code 918 and keeps the earlier margin.
                // This value is stored apart from the actionbar and bottom toolbar heights.
                this.pdfViewerMargin = pdfViewerMargin
                this
            } else {
                throw DSMPDFException("918", "Margin should be 0 or more")
            }

        /**
         * Sets the page spacing to be used in [DSMPDFViewer].
         *
         * @param pageSpacing page spacing
         * @return [Builder] instance
         */
        fun setPageSpacing(pageSpacing: DSMPageSpacing?): Builder {
            // Unlike the view modes, null is stored as is, with no fallback value.
            this.pageSpacing = pageSpacing
            return this
        }

        /**
         * Sets the page view mode to be used in [DSMPDFViewer].
         *
         * @param pageViewMode sets [DSMPageViewMode], fit to width when null
         * @return [Builder] instance
         */
        fun setPageViewMode(pageViewMode: DSMPageViewMode?): Builder {
            // Null resets to FIT_WIDTH instead of keeping an earlier choice.
            this.pageViewMode = pageViewMode ?: DSMPageViewMode.FIT_WIDTH
            return this
        }

        /**
         * Used to control how the pdf viewer displays the pdf.
         *
         * @param pdfViewMode mode to be displayed
         * @return [Builder] instance
         */
        fun setPdfViewMode(pdfViewMode: DSMPDFViewMode?): Builder {
            // Null resets to DISPLAY instead of keeping an earlier choice.
            this.pdfViewMode = pdfViewMode ?: DSMPDFViewMode.DISPLAY
            return this
        }

        /**
         * used to get the tap event on the [DSMPDFViewer]
         *
         * @param tapListener tap event for the pdf
         * @return [Builder] instance
         */
        fun setTapListener(tapListener: DSMPDFTapListener?): Builder {
            // Passing null clears a listener set earlier.
            this.tapListener = tapListener
            return this
        }

        /**
         * Set Widget Listener which gets called whenever  widget created, value set, removed and destroyed
         *
         * @param widgetListener widget event for the pdf
         * @return [Builder] instance
         */
        fun setWidgetListener(widgetListener: DSMWidgetListener?): Builder {
            // Passing null clears a listener set earlier.
            this.widgetListener = widgetListener
            return this
        }
    }
}
