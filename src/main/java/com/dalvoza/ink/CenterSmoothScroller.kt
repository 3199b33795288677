/*
 * Smooth-scrolls a RecyclerView so the target view's midpoint lands on the box's midpoint,
 * whatever the snap preference; box 0–100 and view 200–240 give 50 − 220 = −170.
 */
package com.dalvoza.ink

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    // This centers the target view within the box.
    override fun calculateDtToFit(
        viewStart: Int,
        viewEnd: Int,
        boxStart: Int,
        boxEnd: Int,
        snapPreference: Int
    ): Int  = boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
}
