@file:JvmName("ChildHierarchyStateKt")

package com.dalvoza.core.ui.view

import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

/**
 * Iterates through the children of [ViewGroup] that have an id and restores their saved instance states.
 *
 * @param childViewStates this ViewGroup's children states, usually obtained from [saveChildViewStates]
 */
fun ViewGroup.restoreChildViewStates(childViewStates: SparseArray<Parcelable>) {
  // Children without an id are skipped because states are keyed by id. Each child restores its
  // whole subtree.
  children.filter { it.id != View.NO_ID}.forEach {
    it.restoreHierarchyState(childViewStates)
  }
}

/**
 * Iterates through the children of [ViewGroup] that have an id and saves their instance states.
 *
 * @return [SparseArray<Parcelable>] containing the children's states
 */
fun ViewGroup.saveChildViewStates(): SparseArray<Parcelable> {
  val childViewStates = SparseArray<Parcelable>()
  // Children with NO_ID are left out. Children sharing an id write the same key, so the later one
  // wins.
  children.filter { it.id != View.NO_ID }.forEach {
    it.saveHierarchyState(childViewStates)
  }
  return childViewStates
}
