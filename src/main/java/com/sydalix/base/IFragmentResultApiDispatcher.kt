/*
 * Routes fragment result bundles either by request key or globally, and reports which keys it
 * handles.
 */
package com.sydalix.base

import android.os.Bundle

interface IFragmentResultApiDispatcher {
    fun dispatch(requestKey: String?, bundle: Bundle?)

    fun getFragmentResultRequestKeys(): Set<String>

    fun dispatchGlobal(bundle: Bundle?)

}
