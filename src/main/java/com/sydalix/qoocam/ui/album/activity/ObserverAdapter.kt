/*
 * Wraps a plain function as an androidx Observer, passing each changed value straight to the
 * function.
 */
package com.sydalix.qoocam.ui.album.activity

import androidx.lifecycle.Observer

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

private class ObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(@Suppress("ParameterName") value: Any?) {
        function(value)
    }

    @Suppress("EqualsAlwaysReturnsTrueOrFalse")
    override fun equals(other: Any?): Boolean {
        // Equal only to another object that is both an Observer and a FunctionAdapter wrapping an
        // equal function, so two adapters around one function compare equal.
        return (other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            )
    }

    override fun getFunctionDelegate(): Function<*> = function as Function<*>

    /**
     * Hashes by the wrapped function, which keeps hashing consistent with equals.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
