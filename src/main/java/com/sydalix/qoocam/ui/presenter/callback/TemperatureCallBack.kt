/*
 * Hooks for showing a loading dialog, dismissing it, refreshing temperature data and showing a
 * toast.
 */
package com.sydalix.qoocam.ui.presenter.callback

interface TemperatureCallBack {
    fun showLoadingDialog()

    fun dismissDialog()

    fun updateTemperateData()

    fun showToast()
}
