/*
 * Wraps a lambda as a LiveData Observer. Equality and hash follow the wrapped function, so any
 * Observer that is also a FunctionAdapter over the same function compares equal to it.
 */
package com.sydalix.qoocam.ui.album.activity

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: (Any?) -> Unit): Observer<Any?>, FunctionAdapter {
    override fun onChanged(data: Any?) {
        function.invoke(data)
    }

    override fun getFunctionDelegate(): Function<*> = function
    override fun equals(other: Any?): Boolean = other is Observer<*> && other is FunctionAdapter &&
            this.getFunctionDelegate() == other.getFunctionDelegate()
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
