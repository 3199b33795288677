package com.dalvoza.androidsdk.pdf.domain.models

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment
import com.dalvoza.androidsdk.pdf.ui.widgets.DSMPDFDropDownWidget
import com.dalvoza.androidsdk.pdf.ui.widgets.DSMPDFHighlightWidget
import com.dalvoza.androidsdk.pdf.ui.widgets.DSMPDFImageWidget
import com.dalvoza.androidsdk.pdf.ui.widgets.DSMPDFTextWidget
import java.util.UUID

/**
 * DSMPDFWidget is a class that represents an interactive widget within a PDF document.
 *
 * This class is responsible for rendering interactive elements within a PDF document, such as text fields, images, and drop-down menus.
 *
 * @property id Unique identifier for the widget, nullable.
 * @property type Type of the PDF widget (e.g., TEXT, IMAGE, DROP_DOWN, HIGHLIGHT).
 * @property doc The PDF document associated with this widget.
 * @property rect The rectangle defining the widget's position and dimensions within the document.
 * @property page The page in the PDF document where the widget is located.
 *
 * **Companion Object:**
 * Contains constants used for logging.
 * - TAG: The tag used for logging purposes.
 *
 * **Builder Class:**
 * Implements the builder pattern to create instances of DSMPDFWidget.
 */
open class DSMPDFWidget(
    var type: DSMPDFWidgetType,
    open var doc: DSMPDFDoc,
    open var rect: Rect,
    open var page: DSMPDFPage
) {

    /**
     * Null until Builder.build assigns it. build always sets a non-null value, generating a random
     * UUID when none was given.
     */
    var id: String? = null

    /**
     * Companion object to hold constants for the DSMPDFWidget class.
     *
     * @property TAG The tag used for logging purposes.
     */
    companion object {
        val TAG = DSMPDFWidget::class.java.simpleName
    }

    /**
     * Renders the widget using specific dimensions and settings.
     */
    open fun renderWidget(fragment: DSMPdfViewerFragment, parentContainer: ViewGroup, zoom: Float = 1f, preserveZoom: Boolean) {}
    /**
     * Renders the widget and performs optional callback operation.
     */
    open fun renderWidget(fragment: DSMPdfViewerFragment, parentContainer: ViewGroup, performCallback: Boolean, zoom: Float = 1f, preserveZoom: Boolean) {}

    /**
     * Destroys a widget and cleans up any resources associated with it.
     */
    open fun destroyWidget(container: ViewGroup?) {}

    /**
     * Resizes the widget to match the new dimensions.
     */
    open fun resize(rect: Rect) {}
    /**
     * Deselects the widget and updates its UI.
     */
    open fun deselect(widget: View?) {}

    /**
     * Sets the visibility of the widget.
     */
    open fun visible(visible: Boolean) {}


    /**
     * Builder class for constructing [DSMPDFWidget] instances.
     * Provides a fluent interface to set various properties of the widget before building it.
     *
     * @property doc The PDF document associated with the widget.
     * @property type The type of the PDF widget.
     * @property rect The rectangle defining the widget's position and dimensions.
     * @property page The page in the PDF document where the widget is located.
     * @property id The unique identifier for the widget.
     */
    class Builder(var doc: DSMPDFDoc) {

        /**
         * All of these may stay unset until build(). Type, rect and page must be set by then or
         * build throws, while id may stay null.
         */
        private var type: DSMPDFWidgetType? = null
        private var rect: Rect? = null
        private var page: DSMPDFPage? = null
        private var id: String? = null

        /**
         * Sets the type of the PDF widget.
         *
         * @param type The type of the PDF widget.
         * @return The updated builder instance.
         */
        fun setType(type: DSMPDFWidgetType): Builder {
            this.type = type
            return this
        }

        /**
         * Sets the rectangle defining the widget's position and dimensions.
         *
         * @param rect The rectangle defining the widget's position and dimensions.
         * @return The updated builder instance.
         */
        fun setRect(rect: Rect): Builder {
            this.rect = rect
            return this
        }

        /**
         * Sets the page in the PDF document where the widget is located.
         *
         * @param page The page in the PDF document where the widget is located.
         * @return The updated builder instance.
         */
        fun setPage(page: DSMPDFPage): Builder {
            this.page = page
            return this
        }

        /**
         * Sets the unique identifier for the widget.
         *
         * @param id The unique identifier for the widget.
         * @return The updated builder instance.
         */
        fun setId(id: String): Builder {
            this.id = id
            return this
        }

        /**
         * Builds and returns the [DSMPDFWidget] instance with the specified properties.
         *
         * @return The built [DSMPDFWidget] instance.
         * @throws DSMPDFException if the type, rect or page is not set, or the type is not supported.
         */
        @Throws(DSMPDFException::class)
        fun build(): DSMPDFWidget {

            // Checked in the order type, rect, page, and the first missing one throws, all with
            // code 920. doc needs no check because the Builder constructor requires it.
            val widgetType = this.type ?: throw DSMPDFException("920", "Widget type is not set")
            val widgetRect = this.rect ?: throw DSMPDFException("920", "Widget rect is not set")
            val widgetPage = this.page ?: throw DSMPDFException("920", "Widget page is not set")
            val widgetDoc = this.doc

            // Each type maps to its own subclass, and only DROP_DOWN alters the rect before
            // construction.
            val widget = when (widgetType) {
                DSMPDFWidgetType.TEXT -> DSMPDFTextWidget(widgetDoc, widgetRect, widgetPage)
                DSMPDFWidgetType.IMAGE -> DSMPDFImageWidget(widgetDoc, widgetRect, widgetPage)
                DSMPDFWidgetType.DROP_DOWN -> {
                    // enforce a minimum drop-down size
                    if (widgetRect.width() < 64) {
                        // Only the right and bottom edges move, and the Rect given to setRect is
                        // modified in place. Example: left=10, top=5, 30x20 becomes right=74,
                        // bottom=45, i.e. 64x40.
                        widgetRect.right = widgetRect.left + 64
                    }
                    if (widgetRect.height() < 40) {
                        widgetRect.bottom = widgetRect.top + 40
                    }
                    DSMPDFDropDownWidget(widgetDoc, widgetRect, widgetPage)
                }
                DSMPDFWidgetType.HIGHLIGHT -> DSMPDFHighlightWidget(widgetDoc, widgetRect, widgetPage)
                else -> throw DSMPDFException("920", "Widget type is not supported")
            }

            // The generated id is stored back in the builder, so a second build() from the same
            // builder reuses it, and that widget is then not added to the page.
            if (id == null) {
                id = UUID.randomUUID().toString()
            }
            widget.id = id

            // avoid duplicates
            val widgetsWithId = widgetPage.widgets?.filter { it.id == widget.id }
            if (widgetsWithId.isNullOrEmpty()) {
                widgetPage.addWidget(widget)
            }

            return widget
        }
    }
}
