package com.dalvoza.androidsdk.pdf.domain.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Which pages of the viewer's list are on screen. */
internal object Extensions {

    /**
     * The adapter position and view of the first page, from the top, that reaches further down
     * than the page spacing; (-1, null) when no page does.
     */
    fun getTopDisplayedView(recyclerView: RecyclerView, pageSpacing: Int): Pair<Int, View?> {
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i) ?: continue
            if (child.bottom > pageSpacing) {
                return Pair(recyclerView.getChildAdapterPosition(child), child)
            }
        }
        return Pair(-1, null)
    }

    /** The page view of which the largest share of its height is visible; null when none is. */
    fun getViewWithMostPercentageShowing(recyclerView: RecyclerView): View? {
        var best: View? = null
        var bestShare = 0f
        val visible = Rect()
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i) ?: continue
            if (child.height == 0 || !child.getLocalVisibleRect(visible)) continue
            val share = visible.height().toFloat() / child.height
            if (share > bestShare) {
                bestShare = share
                best = child
            }
        }
        return best
    }
}
