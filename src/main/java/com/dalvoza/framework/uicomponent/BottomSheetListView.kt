package com.dalvoza.framework.uicomponent

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.AbsListView
import android.widget.ListView

/**
 * A custom [ListView] for the bottom sheet
 *
 * @param context the context
 * @param p_attrs the [AttributeSet]
 *
 * @constructor BottomSheetListView
 */
class BottomSheetListView(context: Context, p_attrs: AttributeSet) : ListView(context,
    p_attrs) {

  /**
   * Null or empty lists are never at an edge. The top counts as reached only when item 0 is
   * visible and its top is exactly 0.
   */
  private fun isAtEdge(listView: AbsListView?): Boolean {
    return if (listView == null || listView.childCount <= 0) {
      false
    } else {
      var isAtTop = false
      var isAtBottom = false
      if (listView.firstVisiblePosition == 0) {
        val topItemView = listView.getChildAt(0)
        val topItemTop = topItemView.top
        isAtTop = topItemTop == 0
      }
      if (!isAtTop) {
        if (listView.lastVisiblePosition == listView.childCount) {
          isAtBottom = true
        }
      }
      // isAtBottom is only set when the list is not at its top, so the result is true exactly when
      // the list is not at its top.
      !isAtTop || isAtBottom
    }
  }

  /**
   * Returning true routes every touch to this view's onTouchEvent instead of its item views.
   */
  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
    return true
  }

  override fun onTouchEvent(ev: MotionEvent): Boolean {
    // Away from the top, the parent is kept from taking the gesture, so the list scrolls. At the
    // top, the parent may take it.
    if (isAtEdge(this)) {
      // Disallow the touch request for parent scroll on touch of child view.
      this.parent.requestDisallowInterceptTouchEvent(true)
    }
    return super.onTouchEvent(ev)
  }
}
