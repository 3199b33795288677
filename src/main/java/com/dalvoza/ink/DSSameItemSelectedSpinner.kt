/*
 * A Spinner that reports each setSelection(Int) call to a separately stored listener, even when
 * the position does not change. The stock Spinner listener fires only when the selection actually
 * changes.
 */
package com.dalvoza.ink

import android.content.Context
import android.util.AttributeSet
import android.widget.AdapterView
import android.widget.Spinner

class DSSameItemSelectedSpinner : Spinner {

  private var onItemSelectedListener: AdapterView.OnItemSelectedListener? = null

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context,
      attrs, defStyleAttr)

  fun setOnItemSelectedEvenIfUnchangedListener(listener: AdapterView.OnItemSelectedListener) {
    onItemSelectedListener = listener
  }

  override fun setSelection(position: Int) {
    super.setSelection(position)
    onItemSelectedListener?.let {
      // The listener gets a null parent, a null view and id 0, so it must act on the position
      // alone. User taps and other setSelection overloads do not reach it.
      it.onItemSelected(null, null, position, 0)
    }
  }
}
