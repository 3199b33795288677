package com.dalvoza.framework.uicomponent

import android.content.Context
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class ScrollViewSwipeRefreshLayout(
  context: Context,
  private val scrollView: NestedScrollView
) : SwipeRefreshLayout(context) {

  companion object {
    private const val SCROLL_UP = -1
  }

  /**
   * Overridden to signal when a 'swipe-to-refresh' is possible.
   *
   * @return true if the [scrollView] can still scroll up.
   */
  override fun canChildScrollUp(): Boolean {
    // A negative direction checks upward scrolling. The refresh gesture can start only once the
    // scroll view is at its top.
    return scrollView.canScrollVertically(SCROLL_UP)
  }
}
