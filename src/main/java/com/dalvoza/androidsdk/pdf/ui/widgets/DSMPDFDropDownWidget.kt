package com.dalvoza.androidsdk.pdf.ui.widgets

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.children

import com.dalvoza.androidsdk.pdf.R
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidget
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidgetType
import com.dalvoza.androidsdk.pdf.domain.utils.BitmapUtils
import com.dalvoza.androidsdk.pdf.domain.utils.UIUtils
import com.dalvoza.androidsdk.pdf.ui.adapter.PDFDropdownSpinnerAdapter
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment
import com.dalvoza.androidsdk.pdf.ui.views.PDFDropdownWidgetView

/**
 * DSMPDFDropDownWidget represents a dropdown widget in the PDF document.
 */
class DSMPDFDropDownWidget(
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
) : DSMPDFWidget(DSMPDFWidgetType.DROP_DOWN, doc, rect, page) {
    /**
     * A list of strings representing the options available in the dropdown.
     */
    var options: List<String>? = mutableListOf()

    /**
     * A string representing the selected option in the dropdown.
     */
    var selectedOption: String? = null

    /**
     * Passed to ResourcesCompat.getColor as a resource id, so it holds a color resource id rather
     * than an ARGB value.
     */
    var borderColor : Int? = null

    /**
     * Used as both a color and a drawable resource id, so it must name a resource that resolves as
     * either.
     */
    var backgroundColor : Int? = null

    /**
     * When null, DEFAULT_TEXT_SIZE is used instead; either value is scaled by scaleFactor before
     * it is applied.
     */
    var fontSize : Double? = null

    /**
     * Color resource id for item text; android.R.color.black is used when null.
     */
    var itemColor : Int? = null
    /**
     * Set only through setBorderStyle; each null value falls back to its BitmapUtils default when
     * the border is drawn.
     */
    private var borderWidth : Int? = null
    private var borderHorizontalRadius: Int? = null
    private var borderVerticalRadius: Int? = null

    private var dropDownWidgetView: PDFDropdownWidgetView? = null
    private var iconView: ImageView? = null
    private var parentContainer : ViewGroup? = null
    private var lastScaleFactor = 1f
    /**
     * Remembered so renderWidget builds no views while hidden. If the views were never created,
     * visible(true) shows nothing until the next render.
     */
    private var visibility = true

    companion object {
        const val DEFAULT_TEXT_SIZE = 20F
        const val DEFAULT_DROPDOWN_MIN_WIDTH= 64
        const val DEFAULT_DROPDOWN_MIN_HEIGHT= 40
    }

    /**
     * Adds an option to the dropdown
     * @param option The option to add
     */

    @Suppress("unused")
    fun addOption(option: String) {
        // Returns a new list. A null options list stays null, so nothing is added.
        options = options?.plus(option)
    }

    /**
     * Adds multiple options to the dropdown
     * @param options An array of options to add
     */
    @Suppress("unused")
    fun addOptions(options: Array<String>) {
        // Replaces every existing option with a copy of the array rather than appending to it.
        this.options = options.toMutableList()
    }

    /**
     * Deletes an option from the dropdown
     * @param option The option to delete
     */
    @Suppress("unused")
    fun deleteOption(option: String) {
        // Removes only the first matching entry. A null list stays null.
        options = options?.minus(option)
    }

    /**
     * Deletes all options from the dropdown
     */
    @Suppress("unused")
    fun deleteOptions() {
        // A null list stays null; only a non-null list is emptied.
        if (options != null) {
            this.options = emptyList()
        }
    }

    /**
     * Deselects the widget and its associated view.
     */
    override fun deselect(view: View?) {
        doc.widgetListener?.onWidgetUnselected(this)
        // The view stays in its parent here; only destroyWidget removes it.
        dropDownWidgetView?.onDetachedFromWindow()
    }

    /**
     * Cleans up the dropdown view and its icon view from the provided ViewGroup,
     * and resets their references to null.
     *
     * @param parentView The ViewGroup from which the views should be removed.
     */
    override fun destroyWidget(parentView: ViewGroup?) {
        parentView?.removeView(dropDownWidgetView)
        parentView?.removeView(iconView)

        dropDownWidgetView = null
        iconView = null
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
        // A plain render is treated as a non-resize render.
        renderWidget(fragment, parentContainer, false, scaleFactor, isFinal)
    }

    /*
    * This function replace the existing options in the dropdown menu with the provided new options.
    *
    * @param options An array of strings representing the new options to be set in the dropdown menu.
    */
    fun replaceOptions(options: Array<String>) {
        this.options = options.toMutableList()
    }


    /**
     * Resizes the view based on the provided rect.
     *
     * @param rect The Rect object that specifies the new dimensions for the view.
     */
    override fun resize(rect: Rect) {
        dropDownWidgetView?.let {
            val utils = UIUtils()
            val newRect = Rect()
            // Uses the scale factor of the latest renderWidget call.
            utils.getRect(it.context, rect, newRect, lastScaleFactor)
            it.setRect(newRect, lastScaleFactor)
            it.translationX = newRect.left.toFloat()
            it.translationY = newRect.top.toFloat()
            it.layoutParams = FrameLayout.LayoutParams(
                newRect.width(),
                newRect.height()
            )
            it.invalidate()
        }

        iconView?.let {
            val utils = UIUtils()
            val newRect = Rect()
            utils.getRect(it.context, rect, newRect, lastScaleFactor)
            // The icon is a square whose side is the rect height, pinned to the right edge. For a
            // rect with left 100, right 300 and height 40, the icon is 40×40 at x = 260.
            it.translationX = (newRect.right - newRect.height()).toFloat()
            it.translationY = newRect.top.toFloat()
            it.layoutParams = FrameLayout.LayoutParams(
                newRect.height(),
                newRect.height()
            )
            it.invalidate()
        }

        // Stored so the next renderWidget lays out from the new rect.
        this.rect = rect
    }

    /**
     * This function sets the style of the borders in a dropdown element.
     *
     * @param width An integer representing the width of the borders.
     * @param horizontalRadius An integer representing the horizontal radius of the borders.
     * @param verticalRadius An integer representing the vertical radius of the borders.
     */
    fun setBorderStyle(width: Int, horizontalRadius: Int, verticalRadius: Int) {
        borderWidth = width
        borderHorizontalRadius = horizontalRadius
        borderVerticalRadius = verticalRadius
    }

    /**
     * Sets the visibility of the drop-down widget.
     *
     * @param visible A boolean indicating whether the drop-down widget should be visible or not.
     */
    override fun visible(visible: Boolean) {
        this.visibility = visible
        // GONE rather than INVISIBLE, so hidden views take no layout space.
        this.dropDownWidgetView?.visibility = if (visible) View.VISIBLE else View.GONE
        this.iconView?.visibility = if (visible) View.VISIBLE else View.GONE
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
    override fun renderWidget(
        fragment: DSMPdfViewerFragment,
        parentContainer: ViewGroup,
        isResize: Boolean,
        scaleFactor: Float,
        isFinal: Boolean
    ) {
        if (!this.visibility) {
            return
        }
        fragment.getPDFViewer()?.let {
            this.parentContainer = parentContainer
            this.lastScaleFactor = scaleFactor
            val previousView = dropDownWidgetView
            // Any earlier views are removed and dropped, so every render builds fresh views with
            // the current options, colors and scale.
            dropDownWidgetView?.let {
                (it.parent as? ViewGroup)?.removeView(it)
                iconView?.let {
                    (it.parent as? ViewGroup)?.removeView(it)
                }
                dropDownWidgetView = null
                iconView = null
            }

            if (dropDownWidgetView == null) {
                dropDownWidgetView = PDFDropdownWidgetView(parentContainer.context)
                iconView = ImageView(parentContainer.context).apply {
                    setImageResource(R.drawable.drop_down_arrow)
                }
            }

            val context = parentContainer.context
            val uiUtils = UIUtils()

            // Unscaled size; the adapter receives scaleFactor separately.
            val selectedViewTextSize = (fontSize?.toFloat() ?: DEFAULT_TEXT_SIZE)

            val adapter: ArrayAdapter<String> = PDFDropdownSpinnerAdapter(
                context,
                android.R.layout.simple_spinner_item,
                options.orEmpty().toMutableList(),
                selectedViewTextSize,
                scaleFactor)

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

            val newRect = Rect()
            uiUtils.getRect(context, rect, newRect, scaleFactor)

            val width = newRect.width()
            val height = newRect.height()

            val layoutParams = FrameLayout.LayoutParams(
                width,
                height
            )

            // Compared against the view from the previous render, before it was replaced.
            val isRectSame = previousView?.isRectSame(newRect) ?: false
            dropDownWidgetView?.let { dropDownView ->
                dropDownView.setRect(newRect, scaleFactor)
                dropDownView.adapter = adapter

                dropDownView.onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long,
                        ) {
                            // Restyles the selected item view with the same size and color rules
                            // used for the item views below, in dip units.
                            if (view is TextView) {
                                val selectedViewTextSize =
                                    fontSize?.toFloat() ?: DEFAULT_TEXT_SIZE
                                var size =
                                    selectedViewTextSize.toInt().let {
                                        uiUtils.getValueAtCurrentScale(
                                            dropDownView.context,
                                            it,
                                            scaleFactor
                                        )
                                    }
                                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())

                                view.setTextColor(
                                    ResourcesCompat.getColor(
                                        dropDownView.resources,
                                        itemColor ?: android.R.color.black,
                                        null
                                    )
                                )
                            }
                            // Computed before selectedOption is overwritten. The listener is
                            // notified even when the selection is unchanged, with selectionChanged
                            // = false.
                            val oldSelection = selectedOption
                            val newSelection = options?.get(position)
                            val selectionChanged = oldSelection != newSelection

                            selectedOption = options?.get(position)

                            doc.widgetListener?.onWidgetSelected(
                                this@DSMPDFDropDownWidget,
                                selectionChanged
                            )
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {
                            // Clears the stored value, so the next render restores no selection.
                            selectedOption = null
                        }
                    }
                // Set the default selection
                selectedOption?.let { selectedOption ->
                    val index = options?.indexOf(selectedOption)
                    // An option no longer in the list (index -1) is not restored.
                    if (index != null && index >= 0) {
                        dropDownView.setSelection(index)
                    }
                }
            }

            val menuItems = dropDownWidgetView?.children

            menuItems?.forEach { child ->
                // Style the text views currently shown by the dropdown
                if (child is TextView) {
                    val selectedViewTextSize =
                        fontSize?.toFloat() ?: DEFAULT_TEXT_SIZE
                    var size =
                        selectedViewTextSize.toInt().let {
                            uiUtils.getValueAtCurrentScale(
                                child.context,
                                it,
                                scaleFactor
                            )
                        }
                    // The one-argument setTextSize takes sp units, whereas the selected item view
                    // uses dip.
                    child.setTextSize(size.toFloat())

                    child.setTextColor(
                        ResourcesCompat.getColor(
                            child.resources,
                            itemColor ?: android.R.color.black,
                            null
                        )
                    )
                }
            }
            dropDownWidgetView?.let { dropDownView ->
                backgroundColor?.let {
                    // The same id colors the field and serves as the popup's background drawable.
                    dropDownView.setBackgroundColor(
                        ResourcesCompat.getColor(dropDownView.resources, it, null)
                    )
                    dropDownView.setPopupBackgroundDrawable(
                        ResourcesCompat.getDrawable(dropDownView.resources, it, null)
                    )
                }

                borderColor?.let {
                    // Read after the background color is set above, so the bitmap carries that
                    // color.
                    val drawable = dropDownView.background
                    // Uses the unscaled rect minus the border on both sides. For a 200×40 rect
                    // with border width 2, the bitmap is 196×36.
                    val width = rect.width() - (borderWidth ?: BitmapUtils.BORDER_DEFAULT_WIDTH) * 2
                    val height = rect.height() - (borderWidth ?: BitmapUtils.BORDER_DEFAULT_WIDTH) * 2
                    val bm : Bitmap = drawable.toBitmap(
                        width = width,
                        height = height)

                    val bitmap = BitmapUtils().setBorder(bm,
                        ResourcesCompat.getColor(dropDownView.resources, it, null),
                        borderWidth ?: BitmapUtils.BORDER_DEFAULT_WIDTH,
                        borderHorizontalRadius?.toFloat()
                            ?: BitmapUtils.DROP_DOWN_BORDER_DEFAULT_HORIZONTAL_RADIUS.toFloat(),
                        borderVerticalRadius ?: BitmapUtils.DROP_DOWN_BORDER_DEFAULT_VERTICAL_RADIUS,
                    )
                    // When setBorder returns null, the existing background is kept.
                    bitmap?.let {
                        val drawableFromImage = BitmapDrawable(dropDownView.resources, bitmap)
                        dropDownView.background = drawableFromImage
                    }
                }
            }

            iconView?.setImageResource(R.drawable.drop_down_arrow)

            val iconParams = FrameLayout.LayoutParams(
                newRect.height(),
                newRect.height()
            )

            dropDownWidgetView?.let {
                it.translationX = newRect.left.toFloat()
                it.translationY = newRect.top.toFloat()
            }

            iconView?.let {
                it.translationX = (newRect.right - newRect.height()).toFloat()
                it.translationY = newRect.top.toFloat()
            }

            // Added before the icon, so the arrow is drawn on top of the dropdown.
            parentContainer.addView(dropDownWidgetView, layoutParams)

            parentContainer.addView(iconView, iconParams)

            // The listener hears about a resize only when the laid-out rect differs from the
            // view's previous one.
            if (!isRectSame) {
                doc.widgetListener?.onWidgetResized(this, newRect)
            }
        }
    }
}
