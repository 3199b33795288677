package com.dalvoza.core.ui.common

import android.content.Context
import android.util.AttributeSet
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatSpinner

/**
 * Custom Spinner that provides ability to execute OnItemSelectedListener even if previous item is selected
 */
class DSSameItemSelectedSpinner : AppCompatSpinner {

  private var selectedListener: AdapterView.OnItemSelectedListener? = null

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  /*
   * Provide same implementation of OnItemSelectedListener.onItemSelected as AdapterView.OnItemSelectedListener
   */
  fun setOnItemSelectedEvenIfUnchangedListener(listener: AdapterView.OnItemSelectedListener) {
    selectedListener = listener
  }

  /**
   * Also fires when the position equals the current selection. Parent and view are passed as null
   * and the id as 0L.
   */
  override fun setSelection(position: Int) {
    super.setSelection(position)
    selectedListener?.onItemSelected(null, null, position, 0L)
  }
}
