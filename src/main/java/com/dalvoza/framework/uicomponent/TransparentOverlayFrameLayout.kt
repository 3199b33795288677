package com.dalvoza.framework.uicomponent

import android.app.Activity
import android.graphics.PixelFormat
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

class TransparentOverlayFrameLayout(val activity: Activity) : FrameLayout(activity),
    View.OnTouchListener {
  /**
   * Touches arriving before a listener is set notify no one.
   */
  var hideOverlayListener: HideOverlayListener? = null
  /**
   * Remove the full screen overlay view that this class added through the window manager
   */
  fun removeOverlay() {
    // Adding is skipped while the activity is finishing; removal happens whenever the overlay was added.
    if (parent != null) {
      activity.windowManager.removeViewImmediate(this)
    }
  }

  init {
    setOnTouchListener(this)
    // FLAG_NOT_FOCUSABLE keeps key and keyboard focus with the activity window underneath this
    // full-screen overlay.
    val params = WindowManager.LayoutParams(
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.TYPE_APPLICATION,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSPARENT
    )
    if (!activity.isFinishing) {
      activity.windowManager.addView(this, params)
    }
  }

  override fun onTouch(view: View?, event: MotionEvent?): Boolean {
    // Only ACTION_DOWN notifies, so each gesture triggers at most one hideTooltip call.
    if(event?.action == MotionEvent.ACTION_DOWN) {
      hideOverlayListener?.hideTooltip()
    }
    // Returning false leaves the event unconsumed by this listener.
    return false
  }

  interface HideOverlayListener {
    fun hideTooltip()
  }
}
