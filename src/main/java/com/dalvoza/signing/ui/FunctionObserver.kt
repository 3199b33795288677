/*
 * Wraps a Kotlin function as a LiveData observer that forwards each value to it; two wrappers are
 * equal, with matching hash codes, when they wrap the same function.
 */
package com.dalvoza.signing.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(
  private val function: (T) -> Unit,
) : Observer<T>, FunctionAdapter {

  override fun onChanged(value: T) {
    function(value)
  }

  override fun equals(other: Any?): Boolean {

    if (other !is Observer<*>) return false

    if (other is FunctionAdapter) return functionDelegate == other.functionDelegate

    return false
  }

  override fun getFunctionDelegate(): Function<*> = function

  override fun hashCode(): Int = functionDelegate.hashCode()
}
