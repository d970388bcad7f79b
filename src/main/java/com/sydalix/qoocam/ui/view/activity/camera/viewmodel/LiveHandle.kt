/*
 * Wraps an integer live state that starts at -1, which matches neither STATE_START nor STATE_STOP,
 * so both flags read false.
 */
package com.sydalix.qoocam.ui.view.activity.camera.viewmodel

data class LiveHandle(val state: Int = -1) {
    val isStart: Boolean
        get() = state == STATE_START
    val isStop: Boolean
        get() = state == STATE_STOP

    companion object {
        const val STATE_START = 0
        const val STATE_STOP = 1
    }
}
