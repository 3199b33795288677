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
abstract class BaseCustomLinearLayout @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
  override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
    dispatchThawSelfOnly(container)
  }

  /**
   * Child states are kept out of the shared container and saved inside this view's
   * ChildHierarchyState, so same-id children in separate layouts stay apart.
   */
  override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
    dispatchFreezeSelfOnly(container)
  }

  @SuppressLint("MissingSuperCall")
  override fun onRestoreInstanceState(state: Parcelable?) {
    when (state) {
      is ChildHierarchyState -> {
        // Super gets the unwrapped parent state before the children are restored.
        super.onRestoreInstanceState(state.superState)
        state.childrenStates?.let { restoreChildViewStates(it) }
      }
      else -> super.onRestoreInstanceState(state)
    }
  }

  override fun onSaveInstanceState(): Parcelable {
    // EMPTY_STATE replaces a null super state, so the wrapper always has a parent state.
    return ChildHierarchyState(super.onSaveInstanceState() ?: View.BaseSavedState.EMPTY_STATE)
      .apply { childrenStates = saveChildViewStates() }
  }
}
