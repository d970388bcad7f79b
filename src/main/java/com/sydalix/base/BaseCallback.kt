package com.sydalix.base

/**
 * The views a presenter talks to (the callback interfaces of the screens): each shows a loading
 * state and a toast.
 */
interface BaseCallback {
    fun setLoading(isShow: Boolean)

    fun showToast(msg: String)
}
