/*
 * Callbacks a countdown owner uses to report cancellation, completion and dismissal.
 */
package com.sydalix.qoocam.ui.view.activity.camera.listener

interface CountDownListener {
    fun cancelCountDown()
    fun countDownEnd()
    fun dismiss()
}
