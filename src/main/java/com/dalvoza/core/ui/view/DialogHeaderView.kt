package com.dalvoza.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import com.dalvoza.ink.R

/**
 * Top of an adaptive dialog: the drag handle that a bottom sheet shows and the close icon. The
 * dialog's binding decides which of the two are visible; the close icon's action is set by the
 * dialog.
 */
class DialogHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val dragHandle: View = View(context)
    private val closeButton: ImageButton = ImageButton(context)

    init {
        orientation = VERTICAL
        val density = resources.displayMetrics.density
        dragHandle.setBackgroundColor(ContextCompat.getColor(context, R.color.ds_more_darker_grey))
        addView(dragHandle, LayoutParams((32 * density).toInt(), (4 * density).toInt()).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = (8 * density).toInt()
        })
        closeButton.setImageResource(R.drawable.ic_close)
        closeButton.setBackgroundResource(android.R.color.transparent)
        closeButton.contentDescription = context.getString(R.string.General_Close)
        addView(closeButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.END
        })
    }

    /**
     * The listener receives the close icon that was tapped.
     */
    fun setOnCloseClickListener(onClose: (View) -> Unit) {
        closeButton.setOnClickListener { onClose(it) }
    }

    fun setCloseIconVisible(visible: Boolean) {
        closeButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setDragHandleVisible(visible: Boolean) {
        dragHandle.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The space below the header, given as a dimension resource. Applies only once the header has
     * margin layout parameters, that is once it sits in its parent.
     */
    fun setBottomMargin(@DimenRes marginRes: Int) {
        val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.bottomMargin = resources.getDimensionPixelSize(marginRes)
        layoutParams = params
    }
}
