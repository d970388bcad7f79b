/*
 * Adapts a lambda into a LiveData Observer for MediaFragment, passing every changed value to it
 * unchanged.
 */
package com.sydalix.qoocam.ui.album.fragment

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal
fun <T : Any?> MediaFragment.Observer(
    function: (value: T) -> Unit,
): Observer<T> {
    return object : Observer<T>, FunctionAdapter {
        override fun onChanged(value: T) {
            function.invoke(value)
        }

        override fun getFunctionDelegate(): Function<*> {
            return function
        }

        /**
         * Identity is taken from the wrapped lambda, not the wrapper object, so separate wrappers
         * of one function compare equal and hash alike.
         */
        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate()
        }

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }
    }
}
