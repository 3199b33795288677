/*
 * Covers the activity's window with a full-size transparent layer that is attached through the
 * WindowManager as soon as it is constructed, and reports each touch-down to hideOverlayListener
 * so a tooltip can be dismissed. Callers must call removeWindow to detach it.
 */
package com.dalvoza.common

import android.app.Activity
import android.graphics.PixelFormat
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

class TransparentOverlayFrameLayout(val activity: Activity) : FrameLayout(activity), View.OnTouchListener {

    interface TransparentOverlayListener { fun hideTooltip() }

    var hideOverlayListener: TransparentOverlayListener? = null

    init {
        setOnTouchListener(this)
        // FLAG_NOT_FOCUSABLE keeps key input with the activity's own window, and TYPE_APPLICATION
        // ties this window to the activity.
        val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT
            )
        activity.windowManager.addView(this, params)
    }

    /**
     * Both branches return false, so no touch is ever reported as consumed here.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean =
        if (event?.action == MotionEvent.ACTION_DOWN) {
            hideOverlayListener?.hideTooltip()
            false
        } else {
            false
        }

    /**
     * Detaches synchronously; it needs the earlier addView from init.
     */
    fun removeWindow() { activity.windowManager.removeViewImmediate(this) }
}
