/*
 * Wraps a lambda as a lifecycle Observer whose onChanged passes each value straight to it.
 */
package com.dalvoza.signing.ui.view.fragment

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserverWrapper<T : Any?>(
  private val function: Function1<T, Unit>,
) : Observer<T>, FunctionAdapter {
  override fun onChanged(value: T) {
    function.invoke(value) // Invokes original lambda.
  }

  override fun getFunctionDelegate(): Function<*> {
    return function
  }

  /**
   * Equal to any FunctionAdapter observer with the same delegate, so two wrappers of one lambda
   * match in lookups.
   */
  override fun equals(other: Any?): Boolean {
    return other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
  }

  override fun hashCode(): Int {
    return functionDelegate.hashCode()
  }
}
