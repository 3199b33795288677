/*
 * Wraps a lambda as an Observer<Any?> that passes each value to it. Its equals and hashCode follow
 * the wrapped function, so wrappers of the same lambda are interchangeable.
 */
package com.dalvoza.ink.sending.review

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/** Converts lambdas to Observer*/
internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean{
        return other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
