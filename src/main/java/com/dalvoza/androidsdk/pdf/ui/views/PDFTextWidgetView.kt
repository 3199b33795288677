/*
 * An editable text box for a PDF text field that resizes itself as the user types and reports its
 * new width to a listener. setRect stores the field bounds and zoom scale, and the zoom scale is
 * used to scale the padding and offset values. setTextLayout caps the width and height for a
 * single line. setTextChangeListener installs a watcher that measures the text, resizes the layout
 * params, may block further input, and then passes a rect to the listener. The watcher reads
 * newRect and newDefaultRect on every change, so a later setTextLayout call changes how it sizes
 * the box.
 */
package com.dalvoza.androidsdk.pdf.ui.views

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatEditText
import com.dalvoza.androidsdk.pdf.domain.utils.UIUtils

class PDFTextWidgetView : AppCompatEditText {

    var rect: Rect? = null
    var newRect: Rect = Rect()
    var newDefaultRect: Rect = Rect()
    var defaultRect: Rect? = null
    var fixedWidth = false
    var content: String = ""
    /**
     * Set only by setRect. It stays 1.0 until then, so both scaled getters use the unzoomed
     * constants.
     */
    private var zoomScale = 1.0f
    /**
     * Holds the same origin-anchored bounds as rect and is the reference for isRectSame.
     */
    private val originalRect = Rect()

    val defaultTextBoxPadding: Int
        get() = UIUtils().getValueAtCurrentScale(context, DEFAULT_TEXT_BOX_PADDING, zoomScale).toInt()
    val textBoxOffset: Int
        get() = UIUtils().getValueAtCurrentScale(context, TEXT_BOX_OFFSET, zoomScale).toInt()

    private var textChangedListener: TextWatcher? = null

    private var pdfTextWidgetViewListener: IPDFTextWidgetViewListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun isRectSame(oldRect: Rect): Boolean {
         // Only right and bottom are compared, because originalRect always starts at (0,0). A rect
         // moved without resizing can still fail to match if its right or bottom changes.
         return oldRect.right == originalRect.right && oldRect.bottom == originalRect.bottom
    }

    fun removeTextChangeListener() {
        // Removes only the watcher stored by the most recent setTextChangeListener call.
        textChangedListener?.let { removeTextChangedListener(it) }
    }

    /**
     * This method is used to draw border around the text box / text form field.
     *
     * @param borderColor the color to be used to draw the border.
     * @param strokeWidth the stroke width of the border.
     * @param cornerRadius the radius to use for the round rectangle corners.
     * @param fillColor the color to be used to fill the border.
     */
    fun setBorder(
        @ColorInt borderColor: Int,
        strokeWidth: Int,
        cornerRadius: Float,
        @ColorInt fillColor: Int
    ) {
        // A rectangle filled with fillColor and stroked with borderColor. It replaces any earlier
        // background.
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setCornerRadius(cornerRadius)
            setColor(fillColor)
            setStroke(strokeWidth, borderColor)
        }
        background = drawable
    }

    /**
     * This method is used to handle the width and height of the text box while typing.
     */
    fun setTextChangeListener(
        fixedWidth: Boolean,
        newRect: Rect,
        newDefaultRect: Rect,
        params: FrameLayout.LayoutParams
    ) {
        this.newDefaultRect = newDefaultRect
        this.newRect = newRect
        // Each call builds a new watcher and overwrites the stored reference before registering
        // it.
        textChangedListener = object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
            }
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                // Keeps the full current text in the content property; the local below shadows it.
                content = text.toString()
                val content = text.toString()
                val paint = paint
                // Measured pixel width of the whole text plus scaled padding. It drives every
                // sizing branch below.
                val textWidth = paint.measureText(content).toInt() + defaultTextBoxPadding
                val maxScreenWidth = context.resources.displayMetrics.widthPixels

                // The stored rects are read here, not the arguments, as they may be replaced later
                val currentNewRect = this@PDFTextWidgetView.newRect
                val currentNewDefaultRect = this@PDFTextWidgetView.newDefaultRect

                var textWidgetWidth = textWidth
                // With a default rect set, the box never shrinks below that default's width.
                // Otherwise the floor is newRect's width. The branches use the fixedWidth argument
                // captured when this watcher was made.
                if (defaultRect != null) {
                    if (textWidth < currentNewDefaultRect.width()) {
                        textWidgetWidth = currentNewDefaultRect.width()

                        params.apply {
                            width = textWidgetWidth
                            height = currentNewDefaultRect.height()
                        }
                        setLayoutParams(params)
                        setWidth(textWidgetWidth)
                        setHeight(params.height)
                        // An empty filter array lifts any earlier zero-length limit, so typing
                        // works again once the text fits.
                        filters = arrayOf()
                    } else if (currentNewRect.left + textWidth - textBoxOffset <
                        maxScreenWidth && !fixedWidth
                    ) {

                        params.apply {
                            width = textWidth
                            height = currentNewDefaultRect.height()
                        }
                        setLayoutParams(params)
                        setWidth(textWidth)
                        setHeight(params.height)
                        filters = arrayOf()
                    } else if (fixedWidth) {
                        textWidgetWidth = currentNewRect.width()
                        params.apply {
                            width = textWidgetWidth
                            height = currentNewRect.height()
                        }
                        setLayoutParams(params)
                        setWidth(textWidgetWidth)
                        setHeight(params.height)
                        val fArray = arrayOfNulls<InputFilter>(1)
                        // A LengthFilter of 0 rejects new characters, so the text cannot grow past
                        // the fixed box.
                        fArray[0] = InputFilter.LengthFilter(0)
                        filters = fArray
                    }
                } else {
                    // Without a default rect, newRect's width is the minimum. The height still
                    // comes from newDefaultRect in every branch.
                    if (textWidth < currentNewRect.width()) {
                        textWidgetWidth = currentNewRect.width()

                        params.apply {
                            width = textWidgetWidth
                            height = currentNewDefaultRect.height()
                        }
                        setLayoutParams(params)
                        setWidth(textWidgetWidth)
                        setHeight(params.height)
                        filters = arrayOf()
                    } else if (currentNewRect.left + textWidth < maxScreenWidth &&
                        !fixedWidth
                    ) {

                        params.apply {
                            width = textWidth
                            height = currentNewDefaultRect.height()
                        }
                        setLayoutParams(params)
                        setWidth(textWidth)
                        setHeight(params.height)
                        filters = arrayOf()
                    } else if (fixedWidth) {
                        textWidgetWidth = currentNewRect.width()
                        params.apply {
                            width = textWidgetWidth
                            // In this branch the fixed width comes from newRect but the height
                            // from newDefaultRect.
                            height = currentNewDefaultRect.height()
                        }
                        setLayoutParams(params)
                        setWidth(textWidgetWidth)
                        setHeight(params.height)
                        val fArray = arrayOfNulls<InputFilter>(1)
                        fArray[0] = InputFilter.LengthFilter(0)
                        filters = fArray
                    } else {
                        // Clamps the box to the screen edge. For example, with a 1080 px screen,
                        // left at 900, textBoxOffset at 50 and text 300 px wide, 900 + 300 ≥ 1080,
                        // so the width becomes 1080 − 900 − 50 = 130 and input is blocked.
                        textWidgetWidth = maxScreenWidth - currentNewRect.left - textBoxOffset

                        params.apply {
                            width = textWidgetWidth
                            height = currentNewDefaultRect.height()
                        }
                        setLayoutParams(params)
                        setWidth(textWidgetWidth)
                        setHeight(params.height)
                        setMaxWidth(textWidgetWidth)
                        val fArray = arrayOfNulls<InputFilter>(1)
                        fArray[0] = InputFilter.LengthFilter(0)
                        filters = fArray
                    }
                }

                // The listener is asked for its default rect on every change; a null answer means
                // the size is always reported.
                val listenerDefaultRect = pdfTextWidgetViewListener?.getDefaultRect()

                // If the listener returns no rect, nothing is reported.
                pdfTextWidgetViewListener?.getRect()?.let { tempRect ->
                    if (listenerDefaultRect == null || textWidth > listenerDefaultRect.width()) {
                        // Keeps the listener rect's left, top and bottom. The right edge becomes
                        // left plus textWidth converted through getActualValue at the zoom scale.
                        val applicableRect = Rect(
                            (tempRect.left),
                            (tempRect.top),
                            (tempRect.left +
                                UIUtils().getActualValue(context, textWidth.toFloat(), zoomScale)),
                            (tempRect.bottom)
                        )

                        pdfTextWidgetViewListener?.onSizeChanged(applicableRect)
                    }
                }
            }
            override fun afterTextChanged(s: Editable) {}
        }
        addTextChangedListener(textChangedListener)
    }

    /**
     * @param hasValue flag tells if the textAnchor has text already.
     *
     * This method is used to handle the maxWidth for the text box while drawing.
     */
    fun setTextLayout(hasValue: Boolean?, newRect: Rect) {
        this.newRect = newRect
        // Integer division gives the number of whole lines that fit. A 40 px rect with a 50 px
        // line gives 0, which is raised to 1.
        val availableLineCount = (newRect.height() / lineHeight).let {
            if (it == 0) 1 else it
        }

        var maxWidth = newRect.width()
        // A null hasValue is treated like false.
        maxWidth = if (hasValue == true) {
            newRect.width()
        } else {
            val padding = defaultTextBoxPadding
            if (availableLineCount == 1) {
                // An empty single-line box may extend to the screen's right edge, measured from
                // the view's x, less padding.
                context.resources.displayMetrics.widthPixels - x.toInt() - padding
            } else {
                maxWidth
            }
        }
        setMaxWidth(maxWidth)
        // The box is limited to one line whatever availableLineCount is. The count only chooses
        // the max width.
        setMaxLines(1)
        setMaxHeight(newRect.height())
    }

    fun setTextWidgetViewListener(pdfTextWidgetViewListener: IPDFTextWidgetViewListener) {
        this.pdfTextWidgetViewListener = pdfTextWidgetViewListener
    }

    /**
     * Stores the bounds given by rect, anchored at the origin, together with the zoom scale.
     */
    fun setRect(rect: Rect, zoomScale: Float = 1.0f) {
        // Also changes the scaled padding and offset used by later text changes.
        this.zoomScale = zoomScale
        // Anchored at the origin using right and bottom. Rect(20, 30, 120, 80) is stored as (0, 0,
        // 120, 80), so the width is 120, not 100.
        this.rect = Rect(0, 0, rect.right, rect.bottom)
        originalRect.set(0, 0, rect.right, rect.bottom)
    }

    interface IPDFTextWidgetViewListener {
        /**
         * Receives the recalculated field bounds after text changes that pass the default-width
         * check.
         */
        fun onSizeChanged(rect: Rect)
        /**
         * May return null, which skips the size report.
         */
        fun getRect(): Rect?
        fun getDefaultRect(): Rect?
    }

    companion object {
        /**
         * Raw values before scaling by zoomScale through UIUtils.
         */
        const val TEXT_BOX_OFFSET = 50
        const val DEFAULT_TEXT_BOX_PADDING = 10
    }
}
