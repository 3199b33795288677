/*
 * Wraps a lambda as an Observer whose identity follows the wrapped function, so two wrappers
 * around the same lambda are equal and hash alike.
 */
package com.dalvoza.dh.ui.view

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapts a `(Any?) -> Unit` function to an [Observer].
 */
internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    override fun equals(other: Any?): Boolean {
        // The other side must be both an Observer and a FunctionAdapter before the delegates are
        // compared.
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun onChanged(t: Any?) {
        function.invoke(t)
    }
}
