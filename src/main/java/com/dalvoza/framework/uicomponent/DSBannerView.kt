package com.dalvoza.framework.uicomponent

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalvoza.ink.R

/**
 * Custom Banner layout
 *
 * Usage:
 * - [setBannerType]  call this method with [BannerType] to set all parameters
 * (needs to be called to actually set the banner to show)
 *
 * Customization:
 * - Add a [BannerListener] to handle action button clicks and the dismissal of the banner
 *
 * @param context the [Context]
 * @param attrs the [AttributeSet]
 * @param defStyleAttr the [Int] defaulted
 */

class DSBannerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  enum class BannerType {
    DEFAULT,
    SUCCESS,
    ERROR
  }

  private var bannerType: BannerType = BannerType.DEFAULT
  private var autoDismiss: Boolean = false
  private var listener: BannerListener? = null

  private val rootView: View
  private val bannerView: LinearLayout
  private val bannerText: TextView
  private val actionButton: Button

  /**
   * Dismisses the banner after five seconds
   */
  private val dismissTimer = object : CountDownTimer(5000L, 1000L) {
    // Hiding also cancels the timer; the listener hears about it afterwards.
    override fun onFinish() {
      setLayoutVisibility(View.GONE)
      listener?.onDismiss()
    }

    // The 1000 ms tick interval is unused; only the 5000 ms total matters.
    override fun onTick(milliisUntilFinished: Long) {
      // do nothing, nothing should happen in between
    }
  }

  interface BannerListener {
    fun onDismiss()
    fun clickListener(source: BannerType)
  }

  init {
    rootView = LayoutInflater.from(context).inflate(R.layout.banner_layout, this, true)
    bannerView = rootView.findViewById(R.id.banner_view)
    bannerText = rootView.findViewById(R.id.banner_text)
    actionButton = rootView.findViewById(R.id.banner_action_button)
  }

  /**
   * ApplyBannerType shows the banner and sets up its colors
   *
   * Any type other than [BannerType.SUCCESS] or [BannerType.ERROR] falls back to
   * [BannerType.DEFAULT]
   */
  private fun applyBannerType() {
    setLayoutVisibility(View.VISIBLE)
    when (bannerType) {
      BannerType.SUCCESS ->
        bannerView.setBackgroundColor(ContextCompat.getColor(context, R.color.ds_banner_success))
      BannerType.ERROR ->
        bannerView.setBackgroundColor(ContextCompat.getColor(context, R.color.ds_banner_error))
      else -> {
        bannerType = BannerType.DEFAULT
        bannerView.setBackgroundColor(ContextCompat.getColor(context, R.color.ds_banner_default))
      }
    }
    // Cancelling first restarts the full five seconds when the banner is reapplied while already
    // counting down.
    if (autoDismiss) {
      dismissTimer.cancel()
      dismissTimer.start()
    }
  }

  /**
   * Updates the visibility of the action button
   *
   * @param visibility the [Int] updated for the button
   */
  fun setActionButtonVisibility(visibility: Int) {
    actionButton.visibility = visibility
  }

  /**
   * Sets the visibility for the layout
   *
   * @param visibility the [Int] updated for layout
   */
  private fun setLayoutVisibility(visibility: Int) {
    setVisibility(visibility)
    // A hidden banner must not fire onDismiss later from a timer that is still pending.
    if (visibility == View.INVISIBLE || visibility == View.GONE) {
      dismissTimer.cancel()
    }
  }

  /**
   * Sets all pieces for correct banner state
   *
   * If not called the banner wont not show or will show improperly
   *
   * @param displayText the [String] for text to display in banner
   * @param actionText the [String] for what the button should override to
   * @param newType the [BannerType] to set color of banner
   * @param dismiss the [Boolean] whether the banner hides itself after a timeout
   */
  fun setBannerType(displayText: String, actionText: String, newType: BannerType, dismiss: Boolean) {
    bannerText.text = displayText
    actionButton.text = actionText
    // Type and autoDismiss are stored before applyBannerType, because it reads both.
    bannerType = newType
    autoDismiss = dismiss
    applyBannerType()
  }

  /**
   * Sets the listener for the action button
   *
   * A click dismisses the banner and then notifies the listener
   *
   * @param listener the [BannerListener] for call back on button click
   */
  fun setActionCallBackListener(listener: BannerListener) {
    this.listener = listener
    actionButton.setOnClickListener {
      // The listener gets onDismiss first, then clickListener. bannerType is read at click time,
      // so it reflects the latest setBannerType.
      dismissTimer.onFinish()
      listener.clickListener(bannerType)
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // A banner still showing restarts its countdown when it comes back on screen.
    if (autoDismiss && visibility == View.VISIBLE) {
      dismissTimer.cancel()
      dismissTimer.start()
    }
  }

  override fun onDetachedFromWindow() {
    dismissTimer.cancel()
    super.onDetachedFromWindow()
  }

  companion object
}
