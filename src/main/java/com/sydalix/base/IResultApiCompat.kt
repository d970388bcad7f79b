/*
 * Exposes a presenter typed by T together with the receiver of fragment-result callbacks.
 */
package com.sydalix.base

interface IResultApiCompat<T> {
    fun getPresenter(): BasePresenter<T>
    fun getIFragmentResultApi(): IFragmentResultApi
}
