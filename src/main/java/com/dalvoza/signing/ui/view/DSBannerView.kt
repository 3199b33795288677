/*
 * Shows a coloured banner whose colour, text and action button come from the current display type,
 * and can hide itself after five seconds. Every constructor inflates the layout and leaves the
 * banner hidden. setBannerType swaps the type and shows the banner. Both the action button and the
 * timer hide it and notify the listener, which is held through a weak reference.
 */
package com.dalvoza.signing.ui.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import signing.databinding.SigningBannerBinding
import app.ui3.UiUtils.setVisibleOrGone
import java.lang.ref.WeakReference

class DSBannerView : LinearLayout {

  private lateinit var binding: SigningBannerBinding

  private lateinit var listener: WeakReference<ActionCallBackListener>

  private lateinit var type: DisplayType

  /**
   * Fires once after 5000 ms. Each refresh cancels it first, so setting a new type restarts the
   * full delay.
   */
  private val dismissTimer = object : CountDownTimer(5000, 1000) {

    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
      setLayoutVisibility(false)
      listener.get()?.onDismiss()
    }
  }

  constructor(context: Context): super(context) {
    initView(context, null)
  }

  constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
    initView(context, attrs)
  }

  constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
  ): super(context, attrs, defStyleAttr) {
    initView(context, attrs)
  }

  fun initView(context: Context, attrs: AttributeSet?) {

    binding = SigningBannerBinding.inflate(LayoutInflater.from(context), this, true)

    type = DisplayType.DEFAULT

    listener = WeakReference(null)

    // Renders the default type but keeps it hidden until a type is set.
    refreshBanner(false)
  }

  fun setActionCallBackListener(listener: ActionCallBackListener) {

    this.listener = WeakReference(listener)

    // A click reports the current type, then runs the timer's finish path directly to hide the
    // banner and report a dismiss, even for types without auto-dismiss.
    binding.actionButton.setOnClickListener {
      this.listener.get()?.onAction(type)
      dismissTimer.onFinish()
    }
  }

  fun setBannerType(newType: DisplayType) {
    type = newType
    refreshBanner()
  }

  private fun refreshBanner(toShow: Boolean = true) {

    // set background color
    val backgroundColor: Int = ContextCompat.getColor(context, type.backgroundColor)
    binding.root.setBackgroundColor(backgroundColor)

    binding.actionButton.apply {
      setVisibleOrGone(type.isActionVisible())
      setText(type.actionText)
    }

    // set string
    binding.bannerText.text = when (val displayType = type) {
      is DisplayType.AddFieldsSuccess -> {
        // For add-fields success the count is both the plural quantity and the format argument, so
        // a count of 3 picks the form for 3 and inserts 3. Other types use the plural text for
        // quantity 0, or fall back to the string resource.
        displayType.count.let {
          displayType.pluralRes?.let { plural -> context.resources.getQuantityString(plural, it, it) }
        }
      }
      else -> displayType.pluralRes?.let { context.resources.getQuantityText(it, 0) }
        ?: displayType.stringRes?.let(context::getString)
    }

    setLayoutVisibility(toShow)

    // Cancelling before the optional restart means a hidden or non-auto-dismissing banner never
    // keeps a pending timer from the previous type.
    dismissTimer.cancel()
    if (type.isAutoDismiss && toShow) {
      dismissTimer.start()
    }
  }

  private fun setLayoutVisibility(toShow: Boolean) {
    binding.bannerLayout.setVisibleOrGone(toShow)

    // Hiding also stops the timer, so a pending finish cannot later report a second dismiss.
    if (!toShow) dismissTimer.cancel()
  }

  interface ActionCallBackListener {
    fun onAction(type: DisplayType)

    fun onDismiss()
  }
}
