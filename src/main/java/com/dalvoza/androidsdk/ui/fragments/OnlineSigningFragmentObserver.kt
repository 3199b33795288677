/*
 * Adapts a Kotlin function that takes Any? into a LiveData Observer, passing each onChanged value
 * to that function. Equality and hash code follow the wrapped function, so two adapters around the
 * same function compare equal.
 */
package com.dalvoza.androidsdk.ui.fragments

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

internal class OnlineSigningFragmentObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    /**
     * Compares by the wrapped function
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(o: Any?) {
        function.invoke(o)
    }
}
