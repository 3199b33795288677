/*
 * Wraps a one-argument function as a LiveData Observer that passes each value to it, and compares
 * and hashes by that function, so two wrappers of one function are equal.
 */
package com.dalvoza.androidsdk.ui.activities

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(private val function: (Any?) -> Unit) :
    Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        // Matches any Observer that is also a FunctionAdapter with an equal delegate, not just
        // another FunctionObserver.
        if (other is Observer<*> && other is FunctionAdapter) return this.functionDelegate == other.functionDelegate
        return false
    }

    override fun hashCode() = functionDelegate.hashCode()
}
