/*
 * An image view that is forced to be square after normal measuring. boundedBy picks the measured
 * side that sets both dimensions, and a positive sideDimension replaces the measured value.
 */
package com.dalvoza.androidsdk.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class SquareImageView : AppCompatImageView {
    enum class BoundedBy {
        WIDTH, HEIGHT
    }

    var boundedBy: BoundedBy? = null
    var sideDimension: Int = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Set a square layout
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A null boundedBy is treated as WIDTH; a sideDimension of zero or less falls back to the
        // measured size, so 300 by 200 becomes 300 by 300.
        if (boundedBy == null || boundedBy == BoundedBy.WIDTH) {
            val desiredDimension = if (sideDimension <= 0) measuredWidth else sideDimension
            setMeasuredDimension(desiredDimension, desiredDimension)
        } else {
            val desiredDimension = if (sideDimension <= 0) measuredHeight else sideDimension
            setMeasuredDimension(desiredDimension, desiredDimension)
        }
    }
}
