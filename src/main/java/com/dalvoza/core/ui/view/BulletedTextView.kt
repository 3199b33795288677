/*
 * Shows a bullet marker beside a line of text, both inflated from a binding and styled from XML
 * attributes, with hideBullet and showBullet toggling only the marker's visibility flag.
 */
package com.dalvoza.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import ui.binding2.BulletTextViewBinding
import extensions.isVisibleOrGone
import app.resources7.AppResourceIds
import app.resources7.StyleableResources

class BulletedTextView : BaseCustomConstraintLayout {
  private lateinit var binding: BulletTextViewBinding

  constructor(context: Context) : super(context) {
    initAttributes(context, null)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    initAttributes(context, attrs)
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
          super(context, attrs, defStyleAttr) {
    initAttributes(context, attrs)
  }

  /**
   * Replaces any text set from the attributes, styling included.
   */
  fun setText(text: String) {
    binding.text.text = text
  }

  fun hideBullet() {
    binding.bullet.isVisibleOrGone = false
  }

  fun showBullet() {
    binding.bullet.isVisibleOrGone = true
  }

  fun initAttributes(context: Context, attrs: AttributeSet?) {
    binding = BulletTextViewBinding.inflate(LayoutInflater.from(context), this, true)
    attrs?.apply {
      val typedArray = context.obtainStyledAttributes(this, StyleableResources.BulletedTextView)
      // getText keeps any styling in the text, while the bullet is read as a plain string; either
      // is null when its attribute is absent.
      binding.text.text = typedArray.getText(
        StyleableResources.BulletedTextView_text
      )
      binding.bullet.text = typedArray.getString(
        StyleableResources.BulletedTextView_bullet_res,
      )
      // Text appearances fall back to bulleted_text_subtle and bullet_subtle when no style
      // attribute is given.
      binding.text.setTextAppearance(
        typedArray.getResourceId(
          StyleableResources.BulletedTextView_text_style,
          AppResourceIds.bulleted_text_subtle
        )
      )
      binding.bullet.setTextAppearance(
        typedArray.getResourceId(StyleableResources.BulletedTextView_bullet_style, AppResourceIds.bullet_subtle)
      )
      typedArray.recycle()
    }
  }
}
