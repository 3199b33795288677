/*
 * A text-entry widget placed on a PDF page, keeping its text in `content` and mirroring it in a
 * `PDFTextWidgetView` that it creates and owns. The five-argument `renderWidget` is the main path.
 * It saves any text already typed and detaches the old view when forced or visible. It then
 * offsets the model rect for the zoom and converts it to view coordinates with `UIUtils`, and
 * styles the view and wires its listeners. Finally it adds the view to the parent and reports the
 * resulting size to `doc.widgetListener`. `renderWidget` records `parentContainer` and
 * `lastZoomScaleFactor`, which `visible` and `resize` later rely on, so a render must come before
 * those calls can affect a view.
 */
package com.dalvoza.androidsdk.pdf.ui.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import com.dalvoza.androidsdk.core.extensions.Extensions
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidget
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidgetType
import com.dalvoza.androidsdk.pdf.domain.utils.UIUtils
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment
import com.dalvoza.androidsdk.pdf.ui.views.PDFTextWidgetView

class DSMPDFTextWidget(doc: DSMPDFDoc, rect: Rect, page: DSMPDFPage) :
    DSMPDFWidget(DSMPDFWidgetType.TEXT, doc, rect, page) {
    /**
     * Three states: null means never set, true and false come from `visible`. `renderWidget`
     * returns at once on false, and treats true like `forceRender` (detach, re-add and rewire).
     */
    private var visibility: Boolean? = null
    var defaultRect: Rect? = null

    /**
     * Hides the soft keyboard using the given view's window token, then notifies the document
     * listener. With a null view only the listener call has any effect.
     */
    override fun deselect(view: View?) {
        val imm =
            view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view?.windowToken, 0)
        doc.widgetListener?.onWidgetUnselected(this)
    }

    /**
     * Only the view is dropped; `content` keeps the last stored text.
     */
    override fun destroyWidget(viewGroup: ViewGroup?) {
        viewGroup?.removeView(textWidgetView)
        textWidgetView = null
    }

    var content = ""
    /**
     * Reading this also copies the view text into content; with no view, the stored content is
     * returned.
     */
    val textContent: String
        get() {
            val textViewContent = textWidgetView?.text?.toString() ?: content
            content = textViewContent
            return textViewContent
        }

    override fun renderWidget(
        fragment: DSMPdfViewerFragment,
        parentContainer: ViewGroup,
        zoomScaleFactor: Float,
        useFixedFontSize: Boolean
    ) {
        renderWidget(
            fragment = fragment,
            parentContainer = parentContainer,
            forceRender = false,
            zoomScaleFactor = zoomScaleFactor,
            useFixedFontSize = useFixedFontSize
        )
    }

    /**
     * These overrides keep the constructor values but make them reassignable, so `onSizeChanged`
     * and `resize` can replace `rect`.
     */
    override var doc: DSMPDFDoc = doc
    override var rect: Rect = rect
    override var page: DSMPDFPage = page

    var fontSize: Float = 14.0f
    var textColor: Int = Color.BLACK
    var borderColor: Int? = null
    var backgroundColor: Int? = null
    var borderWidth: Int = 2
    var borderCornerRadius: Float = 2.0f
    var readOnly: Boolean = false
    var placeholderText: String? = null
    /**
     * Floor for the zoom-scaled font size in `renderWidget`, in sp.
     */
    private val DEFAULT_FONT_SIZE = 8f
    var fixedWidth: Boolean = false
    var textWidgetView: PDFTextWidgetView? = null
    /**
     * When true, a re-render shows the stored `content` instead of the text read back from the
     * existing view.
     */
    var concealValue :Boolean?=null
    override fun visible(visible: Boolean) {
        visibility = visible
        textWidgetView?.visibility = if (visible) View.VISIBLE else View.GONE
        // The text is saved before the view is dropped, so a later render can restore it through
        // `content`.
        if (!visible) {
            content = textWidgetView?.text?.toString() ?: content
            parentContainer?.removeView(textWidgetView)
            textWidgetView = null
        }
    }

    override fun renderWidget(
        fragment: DSMPdfViewerFragment, parentContainer: ViewGroup, forceRender: Boolean, zoomScaleFactor: Float, useFixedFontSize: Boolean
    ) {
        // Hidden widgets are skipped entirely, so nothing is created or re-added until
        // `visible(true)` is called.
        if (visibility == false) return
        var immuTempContent = ""
        if (fragment.getPDFViewer() == null) return
        // Stored for `visible` and `resize`, which run outside a render and need the container and
        // zoom.
        this.parentContainer = parentContainer
        this.lastZoomScaleFactor = zoomScaleFactor
        var tempTextWidgetView: PDFTextWidgetView?
        if (textWidgetView != null) {
            tempTextWidgetView = textWidgetView
            if (!tempTextWidgetView!!.text.isNullOrEmpty()) {
                immuTempContent = tempTextWidgetView?.text.toString()
            } else {
                immuTempContent = content
            }
            // The view is detached from the parent only on a forced or visible render. Otherwise
            // it stays attached and the re-add at the end is also skipped.
            if (forceRender || visibility == true) {
                tempTextWidgetView?.apply {
                    DSMUtils.hideKeyboard(context, tempTextWidgetView)
                    removeTextChangeListener()
                }
                parentContainer.removeView(tempTextWidgetView)
            }
            tempTextWidgetView = null
        }
        if (textWidgetView == null) {
            textWidgetView = PDFTextWidgetView(parentContainer.context)
        }
        val actualRect = Rect()
        val actualDefaultRect = Rect()
        val uiUtils = UIUtils()
        textWidgetView?.let { instance ->
            // Offset the widget rect for the current zoom before converting it to view coordinates
            val adjustedRect = Rect(rect)
            // Example at zoom 1.5 for a 100×20 rect: the x offset is 100×0.5 = 50 and the y offset
            // is 20×0.75 = 15. An editable, non-fixed rect (0,0,100,20) becomes (2,−15,50,5).
            val fitToWidthXOffset = ((adjustedRect.width() * (zoomScaleFactor / 3)))
            val fitToHeightYOffset = ((adjustedRect.height() * (zoomScaleFactor / 2)))
            adjustedRect.left = adjustedRect.left + 2

            // Fixed-width and read-only fields keep their right edge and move the top up a flat 8,
            // while the bottom is still raised by the y offset.
            if (instance.fixedWidth || readOnly) {
                adjustedRect.top = (adjustedRect.top - 8)
            } else {
                adjustedRect.right = adjustedRect.right - fitToWidthXOffset.toInt()
                adjustedRect.top = (adjustedRect.top - fitToHeightYOffset.toInt())
            }

            adjustedRect.bottom = adjustedRect.bottom - fitToHeightYOffset.toInt()
            uiUtils.getRect(parentContainer.context, adjustedRect, actualRect, zoomScaleFactor)
            // `defaultRect` goes through the same offsets as `rect`, so both converted rects
            // handed to the view share one coordinate basis. Without a `defaultRect`,
            // `actualDefaultRect` stays empty.
            defaultRect?.let {
                val adjustedDefaultRect = Rect(it)
                val fitToWidthDefaultXOffset =
                    ((adjustedDefaultRect.width() * (zoomScaleFactor / 3)))
                val fitToHeightDefaultYOffset =
                    ((adjustedDefaultRect.height() * (zoomScaleFactor / 2)))
                adjustedDefaultRect.left = adjustedDefaultRect.left + 2
                if (instance.fixedWidth || readOnly) {
                    adjustedDefaultRect.top -= 8
                } else {
                    adjustedDefaultRect.right =
                        adjustedDefaultRect.right - fitToWidthDefaultXOffset.toInt()
                    adjustedDefaultRect.top = adjustedDefaultRect.top - fitToHeightDefaultYOffset.toInt()
                }
                adjustedDefaultRect.bottom =
                    adjustedDefaultRect.bottom - fitToHeightDefaultYOffset.toInt()
                uiUtils.getRect(
                    parentContainer.context, adjustedDefaultRect, actualDefaultRect, zoomScaleFactor
                )
            }
            // This is checked before `setRect`, so it compares the view's previous rect with the
            // new one. The result decides whether a resize is reported at the end.
            val sameRect = instance.isRectSame(actualRect)
            textWidgetView?.fixedWidth = fixedWidth
            instance.isCursorVisible = false
            instance.isEnabled = true
            textWidgetView?.setPadding(0, 0, 0, 0)
            instance.setRect(actualRect, zoomScaleFactor)
            instance.inputType = InputType.TYPE_CLASS_TEXT
            // Editable widgets with `useFixedFontSize` keep `fontSize` unscaled. Otherwise the
            // zoom-scaled size is halved and floored at `DEFAULT_FONT_SIZE`: a scaled 12 gives 6,
            // so 8 is used, while a scaled 30 gives 15.
            if (useFixedFontSize && !readOnly) {
                instance.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            } else {
                val scaleFactor = uiUtils.getValueAtCurrentScaleForFloat(
                    instance.context, fontSize, zoomScaleFactor
                )
                instance.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP, if (scaleFactor * 0.5f < DEFAULT_FONT_SIZE) {
                        DEFAULT_FONT_SIZE
                    } else {
                        scaleFactor * 0.5f
                    }
                )
            }
            // An editable widget with a borderColor but no backgroundColor gets a transparent
            // fill.
            borderColor?.let {
                if (!readOnly) {
                    instance.setBorder(it,
                        borderWidth,
                        borderCornerRadius,
                        fillColor = backgroundColor ?: Color.TRANSPARENT
                    )
                }
            }
            textWidgetView?.setTextColor(textColor)
            val layoutInfo = FrameLayout.LayoutParams(actualRect.width(), actualRect.height())
            // Read-only views are disabled, unfocusable and lose their background, which also
            // removes any border set above.
            if (readOnly) {
                instance.isEnabled = false
                instance.isFocusable = false
                instance.background = null
            }
            instance.translationX = (actualRect.left.toFloat())
            instance.translationY = (actualRect.top.toFloat())
            if (instance.fixedWidth) {
                layoutInfo.width = actualRect.width()
                instance.width = layoutInfo.width
            }
            placeholderText?.let {
                instance.hint = it
            }
            textWidgetView?.defaultRect = defaultRect
            // Listeners are attached only on a forced or visible render, the same condition under
            // which the view is re-added to the parent.
            if (forceRender || visibility == true) {
                instance.setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Reports a copy of the model rect so the listener cannot change this
                        // widget's rect through it.
                        doc.widgetListener?.onWidgetResized(this, Rect(rect))
                    }
                    false
                }
                textWidgetView?.setTextWidgetViewListener(object :
                    PDFTextWidgetView.IPDFTextWidgetViewListener {
                    override fun getDefaultRect(): Rect? {
                        return defaultRect
                    }

                    override fun getRect(): Rect? {
                        return rect
                    }

                    // Replaces the model rect and refills `actualRect` in place. This is the same
                    // `Rect` object later passed as `newRect` to `setTextChangeListener`.
                    override fun onSizeChanged(rect1: Rect) {
                        rect = rect1
                        uiUtils.getRect(
                            parentContainer.context, rect, actualRect, zoomScaleFactor
                        )
                    }
                })

                textWidgetView?.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                        if (event?.action == android.view.MotionEvent.ACTION_DOWN) {
                            doc.widgetListener?.onWidgetSelected(this@DSMPDFTextWidget)
                        }
                        // Returning true consumes every touch event, not just ACTION_DOWN.
                        return true
                    }
                })

            }
            // Text restore: if the old view held text that differs from `content`, the view text
            // wins and is saved, unless `concealValue` is true. For example, old text "ab" with
            // content "a" leaves "ab" in both places.
            if (!TextUtils.isEmpty(immuTempContent)) {
                if (content != immuTempContent) {
                    if (concealValue == true){
                        textWidgetView?.setText(content)
                    }else{
                        textWidgetView?.setText(immuTempContent)
                        content=immuTempContent
                    }

                }
            } else {
                // No prior text was found, as on a first render. The view is given the stored
                // `content` if it is non-empty.
                if (content != immuTempContent) {
                    textWidgetView?.setText(content)
                }
            }
            // On a plain re-render the view only receives new layout params and rects and is not
            // added to `parentContainer` here. On a forced or visible render it gets the
            // text-change listener and is added.
            if (!forceRender && visibility != true) {
                instance.layoutParams = layoutInfo
                textWidgetView?.apply {
                    this.newRect = actualRect
                    this.newDefaultRect = actualDefaultRect
                }
                instance.width = layoutInfo.width
                instance.height = layoutInfo.height
            } else {
                instance.apply {
                    setTextChangeListener(
                        fixedWidth = fixedWidth,
                        newRect = actualRect,
                        newDefaultRect = actualDefaultRect,
                        params = layoutInfo
                    )
                    setTextLayout(fixedWidth, actualRect)
                }
                parentContainer.addView(textWidgetView, layoutInfo)
            }
            // A null visibility counts as visible, so a widget that was never toggled is shown.
            if (visibility == true || visibility == null) {
                textWidgetView?.visibility = View.VISIBLE
            } else {
                textWidgetView?.visibility = View.GONE
            }
            // The reported rect keeps the model's left and top and derives the right and bottom
            // from the view's measured width and height. These are converted back through
            // `getActualValue` and `pxToDp` into model units.
            if (!sameRect || forceRender || visibility == true) {
                val x2 = rect.left + (Extensions.pxToDp(
                    uiUtils.getActualValue(
                        instance.context,
                        textWidgetView?.width?.toFloat(),
                        zoomScaleFactor
                    ), instance.context
                ))
                val y2 =
                    rect.top + (Extensions.pxToDp(
                        uiUtils.getActualValue(
                            instance.context,
                            textWidgetView?.height?.toFloat(),
                            zoomScaleFactor
                        ),
                        instance.context
                    ))
                doc.widgetListener?.onWidgetResized(
                    this, Rect(
                        rect.left, rect.top, x2, y2
                    )
                )
            }
        }
    }
    /**
     * Set only by `renderWidget`; `visible(false)` uses it to detach the view.
     */
    var parentContainer:ViewGroup?=null
    /**
     * The zoom of the latest render, reused by `resize`; it is 1 until the first render.
     */
    private var lastZoomScaleFactor = 1f

    /**
     * The zoom of the latest render is used here. The model rect is stored even when no view exists.
     */
    override fun resize(rect: Rect) {
        // The view's position and rect are updated first, and the width and layout params are
        // changed only for fixed-width widgets.
        textWidgetView?.let { actualTextView ->
            val uiUtils = UIUtils()
            val actualRect = Rect()
            uiUtils.getRect(actualTextView.context, rect, actualRect, lastZoomScaleFactor)
            actualTextView.setRect(actualRect, lastZoomScaleFactor)
            actualTextView.translationX = actualRect.left.toFloat()
            actualTextView.translationY = actualRect.top.toFloat()
            if (fixedWidth) {
                val layoutInfo = FrameLayout.LayoutParams(actualRect.width(), actualRect.height())
                actualTextView.width = layoutInfo.width
                actualTextView.layoutParams = layoutInfo
            }
            // defaultRect holds the model rect passed in, not the converted view coordinates.
            defaultRect = Rect(rect)
            actualTextView.invalidate()
        }
        this.rect = rect
    }
}
