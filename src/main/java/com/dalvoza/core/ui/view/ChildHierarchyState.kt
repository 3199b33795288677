package com.dalvoza.core.ui.view

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import android.view.View

/**
 * Saved state of a container view that also carries the saved states of its children.
 *
 * A container view should return this from `onSaveInstanceState`, wrapping the result of
 * `super.onSaveInstanceState` and with [childrenStates] set to the result of
 * [com.dalvoza.core.ui.view.saveChildViewStates].
 *
 * On restoration, the container view should call [com.dalvoza.core.ui.view.restoreChildViewStates].
 *
 * @see BaseCustomConstraintLayout
 */
class ChildHierarchyState : View.BaseSavedState {

  /**
   * The parent state is read first by super, then the children, matching the write order in
   * writeToParcel.
   */
  constructor(source: Parcel) : super(source) {
    childrenStates = readChildrenStatesFromParcel(source)
  }

  constructor(superState: Parcelable?) : super(superState)

  /**
   * This starts empty. If it is set to null, a null array is written and reading it back yields an
   * empty array.
   */
  var childrenStates: SparseArray<Parcelable>? = SparseArray()

  // Falls back to an empty array when the parcel cannot be read.
  private fun readChildrenStatesFromParcel(parcel: Parcel): SparseArray<Parcelable> {
    return try {
      // API 33 added the typed overload, and older versions use the deprecated untyped one.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        parcel.readSparseArray(
          ChildHierarchyState::class.java.classLoader,
          Parcelable::class.java
        ) ?: SparseArray()
      } else {
        @Suppress("DEPRECATION")
        parcel.readSparseArray(ChildHierarchyState::class.java.classLoader) ?: SparseArray()
      }
    } catch (e: Exception) {
      SparseArray()
    }
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    super.writeToParcel(out, flags)
    // This must follow super so that reading returns the parent state before the children.
    out.writeSparseArray(childrenStates)
  }

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<ChildHierarchyState> =
      object : Parcelable.Creator<ChildHierarchyState> {
        override fun createFromParcel(parcel: Parcel): ChildHierarchyState {
          return ChildHierarchyState(parcel)
        }

        override fun newArray(size: Int): Array<ChildHierarchyState?> {
          return arrayOfNulls(size)
        }
      }
  }
}
