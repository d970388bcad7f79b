package com.sydalix.qoocam.ui.album.activity

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

private class ObserverFunctionAdapter(private val function: Function1<Any, Unit>) : Observer<Any>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(t: Any) {
        function.invoke(t)
    }

    /**
     * Adapters compare by wrapped function, so wrapping one function twice gives equal observers
     * with equal hashes.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
