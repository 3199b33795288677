/*
 * A spinner that also reports a reselected item to its item-selected listener. Both inherited
 * setSelection overloads pass through one three-argument method, which checks whether the position
 * is unchanged before handing it to the base class.
 */
package com.dalvoza.profile.ui.adapters

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatSpinner

class DSSpinner : AppCompatSpinner {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun setSelection(position: Int) {
        setSelection(position, false)
    }

    override fun setSelection(position: Int, animate: Boolean) {
        setSelection(position, animate, true)
    }

    // Notifies the listener even when the already selected item is selected again
    fun setSelection(position: Int, animate: Boolean, notifyListener: Boolean) {
        // This must be read before super.setSelection updates selectedItemPosition, because
        // afterwards it would always equal position.
        val sameSelected = position == selectedItemPosition
        super.setSelection(position, animate)
        if (notifyListener && sameSelected) {
            // The base class already notifies when the position changes, so this call only covers
            // a repeated position. With notifyListener false, a repeated position stays silent.
            onItemSelectedListener?.onItemSelected(this, selectedView, position, selectedItemId)
        }
    }
}
