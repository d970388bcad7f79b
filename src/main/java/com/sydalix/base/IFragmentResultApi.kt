/*
 * Receives fragment results two ways: every result through one callback, and results for specific
 * request keys through another.
 */
package com.sydalix.base

import android.os.Bundle

interface IFragmentResultApi {
    /**
     *  全局的请求返回
     */
    fun onGlobalFragmentResult(result: Bundle)

    /**
     *  指定requestKey的请求返回
     */
    fun onRequestKeysFragmentResult(requestKey: String, result: Bundle)
}
