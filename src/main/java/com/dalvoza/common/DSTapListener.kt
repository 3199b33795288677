package com.dalvoza.common

import android.view.View

/**
 * Click listener that ignores further taps, across all instances, until [interval] milliseconds
 * have passed since the last accepted tap.
 */
class DSTapListener(private val interval: Long, private val onTap: (View) -> Unit) : View.OnClickListener {

    /**
     * The enabled flag is shared by every instance, so one accepted tap blocks taps on all views
     * until it is reset.
     */
    override fun onClick(v: View) {
        if (enabled) {
            enabled = false
            v.postDelayed(ENABLED_STATUS, interval)
            onTap(v)
        }
    }

    companion object {
        @JvmStatic
        var enabled = true
        private val ENABLED_STATUS = Runnable { enabled = true }
    }
}
