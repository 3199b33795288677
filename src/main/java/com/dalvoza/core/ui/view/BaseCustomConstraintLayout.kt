package com.dalvoza.core.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.widget.LinearLayout

/**
 * A LinearLayout that saves and restores the states of its children itself, inside a
 * [ChildHierarchyState], instead of letting each child dispatch its own state.
 *
 * @see android.view.ViewGroup.dispatchFreezeSelfOnly
 * @see View.onSaveInstanceState
 * @see android.view.ViewGroup.dispatchThawSelfOnly
 * @see View.onRestoreInstanceState
 */
abstract class BaseCustomConstraintLayout @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
  /**
   * Only this view's own state is read from the container. Children are restored from the
   * ChildHierarchyState in onRestoreInstanceState instead.
   */
  override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
    dispatchThawSelfOnly(container)
  }

  /**
   * Only this view is frozen. Child states go into its own ChildHierarchyState, not the shared
   * container, where same-id children of two such layouts would clash.
   */
  override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
    dispatchFreezeSelfOnly(container)
  }

  @SuppressLint("MissingSuperCall")
  override fun onRestoreInstanceState(state: Parcelable?) {
    when (state) {
      is ChildHierarchyState -> {
        super.onRestoreInstanceState(state.superState)
        state.childrenStates?.let { restoreChildViewStates(it) }
      }
      else -> super.onRestoreInstanceState(state)
    }
  }

  override fun onSaveInstanceState(): Parcelable {
    // Super may return null, and EMPTY_STATE keeps the wrapped parent state non-null.
    return ChildHierarchyState(super.onSaveInstanceState() ?: View.BaseSavedState.EMPTY_STATE)
      .apply {
        childrenStates = saveChildViewStates()
      }
  }
}
