/*
 * Builds a row of positive, neutral and negative buttons from an inflated binding, setting each
 * button's visibility, text and content description from XML attributes and letting callers change
 * them later. Every constructor runs initAttributes, so binding is set before any setter can be
 * reached. Through its base class, the buttons' saved states are stored inside this view's own
 * saved state rather than dispatched one by one.
 */
package com.dalvoza.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ui.binding2.BottomActionBinding
import extensions.isVisibleOrGone
import app.resources7.StyleableResources

class BottomActionView : BaseCustomConstraintLayout {
  private lateinit var binding: BottomActionBinding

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
   * Inflates the layout and attaches it to this view, so each call adds a fresh copy of the
   * buttons; the constructors call it once. With no attrs, as when the view is built in code, the
   * buttons keep their layout defaults.
   */
  fun initAttributes(context: Context, attrs: AttributeSet?) {
    binding = BottomActionBinding.inflate(LayoutInflater.from(context), this, true)

    attrs?.apply {
      val typedArray = context.obtainStyledAttributes(this, StyleableResources.BottomAction)
      binding.positiveButton.apply {
        // A missing visibility attribute reads as true, so a button shows unless the XML turns it
        // off; a missing text gives null, and a missing description becomes an empty string.
        isVisibleOrGone = typedArray.getBoolean(StyleableResources.BottomAction_positive_button_visibility, true)
        text = typedArray.getString(StyleableResources.BottomAction_positive_button_text)
        contentDescription =
            typedArray.getString(StyleableResources.BottomAction_positive_button_content_desc) ?: ""
      }
      binding.neutralButton.apply {
        isVisibleOrGone = typedArray.getBoolean(StyleableResources.BottomAction_neutral_button_visibility, true)
        text = typedArray.getString(StyleableResources.BottomAction_neutral_button_text)
        contentDescription =
            typedArray.getString(StyleableResources.BottomAction_neutral_button_content_desc) ?: ""
      }
      binding.negativeButton.apply {
        isVisibleOrGone = typedArray.getBoolean(StyleableResources.BottomAction_negative_button_visibility, true)
        text = typedArray.getString(StyleableResources.BottomAction_negative_button_text)
        contentDescription =
            typedArray.getString(StyleableResources.BottomAction_negative_button_content_desc) ?: ""
      }
      typedArray.recycle()
    }
  }

  fun setPositiveClickListener(uponClick: (View) -> Unit) {
    // Each call replaces the button's earlier listener, and the clicked view is passed through to
    // the callback.
    binding.positiveButton.setOnClickListener {
      uponClick(it)
    }
  }

  fun setPositiveContentDescription(contentDescriptionResId: Int) {
    // The resource is resolved at once, so an unknown id throws here rather than when the view is
    // shown.
    binding.positiveButton.contentDescription = context.getString(contentDescriptionResId)
  }

  fun setPositiveText(textResId: Int) {
    binding.positiveButton.setText(textResId)
  }

  fun setPositiveVisibility(visible: Boolean) {
    binding.positiveButton.isVisibleOrGone = visible
  }

  fun setNegativeClickListener(uponClick: (View) -> Unit) {
    binding.negativeButton.setOnClickListener {
      uponClick(it)
    }
  }

  fun setNegativeContentDescription(contentDescriptionResId: Int) {
    binding.negativeButton.contentDescription = context.getString(contentDescriptionResId)
  }

  fun setNegativeText(textResId: Int) {
    binding.negativeButton.setText(textResId)
  }

  fun setNeutralClickListener(uponClick: (View) -> Unit) {
    binding.neutralButton.setOnClickListener {
      uponClick(it)
    }
  }

  // Only checks the neutral button's layout params type; the given margin is not applied.
  fun ensureNeutralMarginLayout(marginEnd: Int) {
    binding.neutralButton.let {
      val hasMarginLayoutParams = it.layoutParams is ViewGroup.MarginLayoutParams
    }
  }

  fun setNeutralVisibility(visible: Boolean) {
    binding.neutralButton.isVisibleOrGone = visible
  }
}
