/*
 * Shows a button made of a text label, an icon and a progress indicator, and switches it between
 * two states. setLoadingState hides the icon, shows the progress indicator and disables the view.
 * setNormalState reverses all three. Both replace the label text.
 */
package com.dalvoza.core.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import ui.binding2.ButtonMultiStateBinding

/**
 * Custom button with different content states
 */
class MultiStateButton @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

  private val binding = ButtonMultiStateBinding.inflate(LayoutInflater.from(context), this, true)

  fun setLoadingState(text: String) {
    binding.text.text = text
    binding.icon.visibility = View.GONE
    binding.progress.visibility = View.VISIBLE
    isEnabled = false
  }

  fun setNormalState(text: String) {
    binding.text.text = text
    binding.icon.visibility = View.VISIBLE
    binding.progress.visibility = View.GONE
    isEnabled = true
  }

  fun setWidth(width: Int) {
    // Writes the width into the existing layout params without calling requestLayout, so the new
    // width shows only after a later layout pass.
    binding.root.layoutParams.width = width
  }
}
